package axis.custom.chart;

import android.graphics.Rect;

/**
 * Drawing area of a chart and the range of candles shown in it: [start, end), end exclusive.
 */
public class Region
{
    private Rect m_rtRegion;
    private int  m_nBaseSIndex;
    private int  m_nBaseEIndex;

    public Region(Rect rtRegion, int nBaseSIndex, int nBaseEIndex)
    {
        m_rtRegion = rtRegion;
        m_nBaseSIndex = nBaseSIndex;
        m_nBaseEIndex = nBaseEIndex;
    }

    public Rect GetRectRegion()
    {
        return m_rtRegion;
    }

    public int GetBaseSIndex()
    {
        return m_nBaseSIndex;
    }

    public int GetBaseEIndex()
    {
        return m_nBaseEIndex;
    }

    /** Width of one candle: the region width shared by the visible candles. */
    public int getBongWidth()
    {
        return Calculator.GetGridWidth(m_rtRegion, m_nBaseEIndex - m_nBaseSIndex);
    }
}
