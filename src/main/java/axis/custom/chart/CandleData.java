package axis.custom.chart;

/**
 * One candle: prices and its date (YYYYMMDD) and time (HHMMSS, null for daily candles).
 */
public class CandleData
{
    public int    m_nOpen;
    public int    m_nHigh;
    public int    m_nLow;
    public int    m_nClose;
    public String m_strDate;
    public String m_strTime;

    public CandleData(String strDate, String strTime, int nOpen, int nHigh, int nLow, int nClose)
    {
        m_strDate = strDate;
        m_strTime = strTime;
        m_nOpen = nOpen;
        m_nHigh = nHigh;
        m_nLow = nLow;
        m_nClose = nClose;
    }
}
