/*
 * Builds a trade-line chart indicator over ten candles, of which only indexes 2 to 7 are visible,
 * and draws it onto a 320 by 220 bitmap. It checks the result by counting pixels of an exact
 * colour in bands of columns. Each test gets a fresh indicator from line(), which sets the
 * candles, then the signal, then computes the price range, because the range is asserted right
 * after. Candle k sits in the slot starting at (k - 2) * 40 px, so a marker's columns follow from
 * its date alone. Paid-only drawing depends on the user level held by MainActivity's static
 * services, which one test raises and then restores.
 */
package axis.custom.chart.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.data.ChartTradeSignalInfo;
import kr.co.cyvero.stockpoint.main.MainActivity;

/** The trade line overlay drawn on a bitmap over ten daily candles, six of them visible. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorTradeLineTest
{
    /**
     * Columns 240 to 320 lie outside AREA, and the current-price test looks for its box there.
     */
    private static final Rect AREA = new Rect(0, 0, 240, 200);     // 6 visible candles, 40 px each
    private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, CYAN = Color.CYAN;

    /**
     * Every draw within a test goes onto this one bitmap. Tests that draw more than once erase it
     * with eraseColor(0) in between wherever leftover pixels would spoil a count.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(320, 220, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);

    /** Candle i is dated 202401(10+i); lows 10000..10500 and highs 11000..11500 in the visible [2, 8). */
    private IndicatorTradeLine line(ChartTradeSignalInfo signal)
    {
        Context ctx = RuntimeEnvironment.getApplication();
        // The Region covers candle indexes 2 up to but not including 8, six candles over AREA's
        // 240 px. The only paints in green or cyan are the first four, and those are the colours
        // stopLossBandsAndSignalLinesNeedAPayingUser counts.
        IndicatorTradeLine line = new IndicatorTradeLine(new Region(AREA, 2, 8), paint(GREEN), paint(GREEN),
                paint(CYAN), paint(CYAN), paint(Color.WHITE), paint(Color.GRAY), paint(Color.BLACK),
                paint(Color.BLACK), paint(Color.BLACK), ctx);
        CandleData[] candles = new CandleData[10];
        for (int i = 0; i < 10; i++)
            candles[i] = new CandleData("202401" + (10 + i), null, 10400 + i * 100, 10800 + i * 100, 9800 + i * 100, 10600 + i * 100);
        // If the range scan read past the visible window, these extremes would turn the range into
        // 100..90000, and maxMinComeFromVisibleCandlesOnly would fail.
        candles[0].m_nHigh = 90000;     // outside the visible range
        candles[9].m_nLow = 100;
        // The period 361 matches the strPeriod "361" that the signal tests set.
        line.SetCandleData(candles, 361);
        line.SetSignalData(signal);
        // CalculateMaxMin is called last so that m_nMin and m_nMax reflect the candles just set.
        line.CalculateMaxMin();
        return line;
    }

    private static Paint paint(int color)
    {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    /** Pixels of exactly this colour in columns [x0, x1). */
    private int count(int color, int x0, int x1)
    {
        int n = 0;
        // Columns are clamped to the bitmap width, so a band that starts left of 0 or runs past
        // 320 is cut short rather than making getPixel throw. Every row is scanned. Matching is
        // exact ARGB, so blended edge pixels are not counted.
        for (int x = Math.max(0, x0); x < Math.min(bitmap.getWidth(), x1); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void maxMinComeFromVisibleCandlesOnly()
    {
        IndicatorTradeLine line = line(new ChartTradeSignalInfo());
        // A delta of 0 means the values must be exactly equal when compared as doubles.
        assertEquals(10000, line.m_nMin, 0);
        assertEquals(11500, line.m_nMax, 0);
    }

    @Test
    public void buyAndSellMarkersSitOnMatchingCandles()
    {
        ChartTradeSignalInfo s = new ChartTradeSignalInfo();
        s.strPeriod = "361";
        s.strAprc = "10700"; s.strAday = "20240113";      // buy: candle 3, slot 1 (x 40..80)
        s.strCrat = "7.5";                                  // a rate of 5 or more shows the sell point
        s.strSprc = "11200"; s.strSday = "20240116";      // sell: candle 6, slot 4 (x 160..200)
        line(s).DrawGraph(canvas);

        // The centre is slot * 40 + 20, so slot 1 gives 60 and the band [58, 63) covers five
        // columns around it. Blue may appear only in slot 1 and red only in slot 4.
        for (int slot = 0; slot < 6; slot++) {
            int centre = slot * 40 + 20;
            assertEquals("buy arrow in slot " + slot, slot == 1, count(BLUE, centre - 2, centre + 3) > 0);
            assertEquals("sell arrow in slot " + slot, slot == 4, count(RED, centre - 2, centre + 3) > 0);
        }
        // Gray is used only by the sixth paint, so any gray pixel means the badge was drawn.
        assertTrue("profit badge", count(Color.GRAY, 0, 320) > 0);
    }

    @Test
    public void sellMarkerNearTheBottomIsClippedWithoutShrinkingLaterIcons()
    {
        ChartTradeSignalInfo s = new ChartTradeSignalInfo();
        s.strPeriod = "361";
        s.strAprc = "11200"; s.strAday = "20240116";      // buy: candle 6, slot 4
        line(s).DrawGraph(canvas);
        // This is the reference count: the buy arrow at candle 6 drawn with no sell signal at all.
        int buyArrow = count(BLUE, 0, 320);

        s.strCrat = "7.5"; s.strSprc = "10100";
        // 20240113 is candle 3, whose low is 10100, and 20240112 is candle 2, whose low of 10000
        // is the visible minimum. A sell at 10100 therefore lands at or near the bottom edge.
        for (String day : new String[] { "20240113", "20240112" }) {   // sell low near, then at, the visible minimum
            // Erasing first means each iteration counts only the pixels of its own draw.
            bitmap.eraseColor(0);
            s.strSday = day;
            line(s).DrawGraph(canvas);
            assertEquals("buy arrow after a sell on " + day, buyArrow, count(BLUE, 0, 320));
        }
        // This is checked after the loop, so it covers only the last day, 20240112.
        assertEquals("sell arrow wholly below the region", 0, count(RED, 0, 320));
    }

    @Test
    public void nullCandleSlotsAreSkipped()
    {
        ChartTradeSignalInfo s = new ChartTradeSignalInfo();
        s.strPeriod = "361";
        s.strAprc = "10700"; s.strAday = "20240113";      // buy: candle 3, slot 1
        s.strCrat = "7.5";
        s.strSprc = "11200"; s.strSday = "20240116";      // sell: candle 6, slot 4
        IndicatorTradeLine line = line(s);
        // Slot 2 (candle 4) lies between the two markers, which must still appear at centres 60
        // and 180.
        line.m_pCandleData[4] = null;                      // a gap in the visible range
        line.DrawGraph(canvas);
        assertTrue(count(BLUE, 58, 63) > 0);
        assertTrue(count(RED, 178, 183) > 0);

        line.m_pCandleData[6] = null;                      // the candle before the last visible one
        // No assertion follows: the test only requires that DrawTick does not throw when the
        // candle next to the last visible one is null.
        line.DrawTick(canvas);
    }

    @Test
    public void tickBeforeCandleDataDrawsNothing()
    {
        IndicatorTradeLine line = line(new ChartTradeSignalInfo());
        line.SetCandleData(null, 361);
        line.DrawTick(canvas);
        // A new ARGB_8888 bitmap is all zeros, which equals Color.TRANSPARENT. All 320 * 220 =
        // 70400 pixels must therefore be untouched.
        assertEquals(320 * 220, count(Color.TRANSPARENT, 0, 320));
    }

    @Test
    public void stopLossBandsAndSignalLinesNeedAPayingUser()
    {
        // Creating MainActivity sets up the static services through which the user level below is
        // read and later raised.
        Robolectric.buildActivity(MainActivity.class).create();   // sets up the session; user level 0
        assertEquals(0, MainActivity.getInfoHelper().getController().getUserLevel());

        ChartTradeSignalInfo s = new ChartTradeSignalInfo();
        s.strPeriod = "361";
        s.strSdpr = "10600"; s.strHdpr = "10200";          // bands inside the price range
        s.strSupr = "10800"; s.strPrpr = "11300";          // support and resistance lines
        line(s).DrawGraph(canvas);

        assertEquals(0, count(CYAN, 0, 320));
        assertEquals(0, count(GREEN, 0, 320));

        MainActivity.getDialogService().set(9, 0, 1);                // a paying user, set by the test alone
        try {
            line(s).DrawGraph(canvas);
        } finally {
            // Resetting in finally keeps a failing draw from leaving the raised level in the
            // static services for later tests.
            MainActivity.getDialogService().set(9, 0, 0);
        }
        assertTrue(count(CYAN, 0, 320) > 0);
        assertTrue(count(GREEN, 0, 320) > 0);
    }

    @Test
    public void currentPriceBoxTakesTheRealTimeSignColour()
    {
        IndicatorTradeLine line = line(new ChartTradeSignalInfo());
        line.SetCandleData(java.util.Arrays.copyOf(line.m_pCandleData, 8), 361);   // range reaches the last candle
        // Sign 5 with a negative change must give a blue box; sign 1 with a positive change must
        // give a red one.
        line.SetCurrPrice(10900, 5, -1.2f);
        line.DrawTick(canvas);
        // The box is drawn beside the plot, so only columns from AREA.right (240) to 320 are
        // counted.
        assertTrue(count(BLUE, AREA.right, 320) > 0);
        assertEquals(0, count(RED, AREA.right, 320));

        bitmap.eraseColor(0);
        line.SetCurrPrice(10900, 1, 1.2f);
        line.DrawTick(canvas);
        assertTrue(count(RED, AREA.right, 320) > 0);
    }
}
