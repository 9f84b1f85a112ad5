package axis.custom.chart.data;

/**
 * Trade signal of one stock for the chart overlay. Prices are numeric strings, dates YYYYMMDD,
 * times HHMMSS; an empty string means no value.
 */
public class ChartTradeSignalInfo
{
    public String strPeriod = "";   // 차트 주기 (1..61 분, 361 일)
    public String strSupr   = "";   // 지지선 가격
    public String strPrpr   = "";   // 저항선 가격
    public String strSdpr   = "";   // 1차 손절가
    public String strHdpr   = "";   // 최종 손절가
    public String strCrat   = "";   // 수익률
    public String strSprc   = "";   // 매도 가격
    public String strSday   = "";   // 매도 일자
    public String strStime  = "";   // 매도 시간
    public String strAprc   = "";   // 매수 가격
    public String strAday   = "";   // 매수 일자
    public String strAtim   = "";   // 매수 시간
}
