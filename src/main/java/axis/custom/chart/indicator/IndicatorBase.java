/*
 * Holds the state every indicator subclass reads: its region, the candle array, the value range
 * and the latest real-time price. The setters only store what they are given and compute nothing;
 * all calculation is left to the subclasses' Calculate and CalculateMaxMin.
 */
package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.ChartTradeSignalInfo;

/**
 * Base of a chart indicator drawn in a region over the candles: the chart sets the data, calls
 * CalculateMaxMin, then DrawGraph and DrawTick.
 */
public abstract class IndicatorBase
{
    protected Region        m_pRegion;
    protected CandleData[]  m_pCandleData;
    /**
     * Value range of the region, filled by a subclass's CalculateMaxMin; both stay 0 until then.
     */
    protected double        m_nMin;
    protected double        m_nMax;
    protected int           m_nRealTimePeriod;
    protected float         m_fDiffPer;         // 전일비 (%)
    protected float         m_fCurrPrice;       // 실시간 현재가
    protected int           m_nSign;            // 1 상승, 3 보합, 5 하락
    protected int           m_LegendHeight;
    protected ChartTradeSignalInfo m_ChartSignalData;

    public IndicatorBase(Region pRegion)
    {
        m_pRegion = pRegion;
    }

    public void SetCandleData(CandleData[] pCandleData, int nRealTimePeriod)
    {
        // Keeps the caller's array itself, not a copy, so later changes to its elements are seen
        // by the indicator.
        m_pCandleData = pCandleData;
        m_nRealTimePeriod = nRealTimePeriod;
    }

    public void SetSignalData(ChartTradeSignalInfo info)
    {
        m_ChartSignalData = info;
    }

    public void SetCurrPrice(float fCurrPrice, int nSign, float fDiffPer)
    {
        m_fCurrPrice = fCurrPrice;
        m_nSign = nSign;
        m_fDiffPer = fDiffPer;
    }

    public abstract void Calculate();
    public abstract void CalculateMaxMin();
    public abstract void DrawTick(Canvas canvas);
    public abstract void DrawGraph(Canvas canvas);
    public abstract String GetIndicatorId();
    public abstract Paint GetPaint();
}
