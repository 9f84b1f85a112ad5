package app.common.base.core.util;

import android.util.Log;

/**
 * Debug logging, off until the app turns it on.
 */
public class AppLog {
    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, String msg) {
        if (enabled)
            Log.d(tag, String.valueOf(msg));
    }
}
