package app.stock.core.lib.alarm.security;

import android.os.Build;

import java.io.File;

/**
 * Tells a rooted device: a test-keys build or a su binary in one of the usual places.
 */
public class RootChecker {
    private static final String[] PATHS = {"/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        for (String path : PATHS)
            if (new File(path).exists())
                return true;
        return false;
    }
}
