// Stand-in for the form engine's font settings (outside code): keeps the base size and the
// height ratio that AxisLayout hands it, so a form's text size follows the screen scaling.
package axis.common;

import android.content.Context;

public class AxisFont {
    private static AxisFont instance;

    private int baseSize = 0;
    private float heightRatio = 1.0f;

    public static AxisFont getInstance() {
        if (instance == null)
            instance = new AxisFont();
        return instance;
    }

    public static AxisFont getInstance(Context context, String appName) {
        return getInstance();
    }

    public void setFontBaseSize(int size) {
        baseSize = size;
    }

    public void setFontHeightRatio(float ratio) {
        heightRatio = ratio;
    }

    /** Text size in pixels of a form font of the given point size. */
    public float getFontSize(int size) {
        return (size > 0 ? size : baseSize) * heightRatio;
    }
}
