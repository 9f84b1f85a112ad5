/*
 * Checks how AxisLayout scales a 180 by 300 form to a 360 by 640 dp mdpi screen, where one dp is
 * one pixel. The usable height is the screen less the status bar, so the height ratio is computed
 * from the resources rather than fixed. The test then covers rect and width conversions both ways,
 * the landscape setters, and per-type margins and insets.
 */
package axis.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AxisLayoutTest {
    @Test
    public void scalesFormToScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AxisLayout.initializeLayout(activity, 180, 300);
        AxisLayout layout = AxisLayout.sharedLayout();

        int status = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(360, layout.getWidth());
        assertEquals(640 - status, layout.getHeight());
        // 360 / 180 gives a width ratio of 2.0; as the asserts show, the min ratio takes the
        // larger of the two ratios and the max ratio the smaller.
        assertEquals(2.0f, layout.getWidthRatio(), 0.001f);
        float h = (640 - status) / 300f;
        assertEquals(h, layout.getHeightRatio(), 0.001f);
        assertEquals(Math.max(2.0f, h), layout.getMinRatio(), 0.001f);
        assertEquals(Math.min(2.0f, h), layout.getMaxRatio(), 0.001f);
        assertEquals(h, AxisFont.getInstance().getFontSize(10) / 10, 0.001f);

        // Conversion multiplies x by 2 and y by h, truncating to int: (10, 10, 20, 20) becomes
        // (20, (int)(10h), 40, (int)(20h)).
        assertEquals(new Rect(20, (int) (10 * h), 40, (int) (20 * h)), layout.convertToRect(new Rect(10, 10, 20, 20)));
        // The reverse divides; adding one pixel to the truncated y values keeps the division from
        // landing just under 5 and 10.
        assertEquals(new Rect(5, 5, 10, 10), layout.convertToFormRect(new Rect(10, (int) (5 * h) + 1, 20, (int) (10 * h) + 1)));
        assertEquals(5f, layout.convertToFormWidth(layout.convertToWidth(5f)), 0.001f);

        // Landscape variants change one ratio and keep the other.
        layout.setFormLandWidthwithViewWidth(320, 640f);
        layout.setFormLandHeightwithViewHeight(100, 300f);
        // 640 / 320 keeps the width ratio at 2.0, 300 / 100 sets the height ratio to 3.0, and the
        // mid ratio 2.5 is their average.
        assertEquals(2.0f, layout.getWidthRatio(), 0.001f);
        assertEquals(3.0f, layout.getHeightRatio(), 0.001f);
        assertEquals(2.5f, layout.getMidRatio(), 0.001f);

        layout.setContentMargin(AxisLayout.AxClassType.axCheck, 7);
        assertEquals(7, layout.getContentMargin(AxisLayout.AxClassType.axCheck));
        // A type that was never given a margin reads back 0.
        assertEquals(0, layout.getContentMargin(AxisLayout.AxClassType.axEdit));
        layout.setInsetsOfObject(AxisLayout.AxClassType.axEdit, new Rect(1, 1, 2, 2));
        // Insets are kept scaled, left and right by the width ratio 2 and top and bottom by the
        // height ratio 3, so (1, 1, 2, 2) reads back as (2, 3, 4, 6).
        assertEquals(new Rect(2, 3, 4, 6), layout.getInsetsOfObject(AxisLayout.AxClassType.axEdit));
    }
}
