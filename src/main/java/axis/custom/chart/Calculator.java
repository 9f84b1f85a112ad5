package axis.custom.chart;

import android.graphics.Rect;

public class Calculator
{
    /** Width of one of nCount equal slots across the rect; 0 when there are none. */
    public static int GetGridWidth(Rect rtRegion, int nCount)
    {
        if(nCount <= 0) return 0;
        return rtRegion.width() / nCount;
    }
}
