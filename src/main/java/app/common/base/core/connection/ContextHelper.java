package app.common.base.core.connection;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The app's names and folders. Files (forms, images, the device key, the PDFs copied from the
 * assets) live in the app's files folder; charts in the folder named after the package under the
 * storage root, where the legacy app kept its own.
 */
public class ContextHelper {
    private static final String APP_DIR = "kr.co.cyvero.stockpoint";
    private static final String LEGACY_DIR = "kr.co.cyvero.StockPredictor";

    public static Context getAppContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    // The application label.
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    // The palette (PALETTE.INI) comes with the forms.
    public static String getPalettePath(Context context) {
        return getFilesPath(context) + "/form";
    }

    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }

    // The storage root, ending in "/".
    public static String getStorageRoot(Context context) {
        return getExternalDir().getAbsolutePath() + "/";
    }

    public static String getAppDirName(Context context) {
        return APP_DIR;
    }

    // The chart folder under getExternalDir().
    public static String getExternalDirName() {
        return APP_DIR + "/Chart";
    }

    public static String getLegacyRoot() {
        return getExternalDir().getAbsolutePath();
    }

    // The legacy app's data root, ending in "/"; its folder there is getLegacyDirName().
    public static String getLegacyDataRoot() {
        return getLegacyRoot() + "/Android/data/";
    }

    public static String getLegacyDirName() {
        return LEGACY_DIR;
    }

    /**
     * The 36-character key of this installation, kept in deviceKey.txt in the files folder (where
     * the migration puts the legacy app's key) and made once from a random UUID.
     */
    public static synchronized String getDeviceKey(Context context) {
        File file = new File(getFilesPath(context), "deviceKey.txt");
        if (file.length() > 0) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int n = in.read(data);
                String key = new String(data, 0, Math.max(n, 0), "UTF-8").trim();
                if (key.length() > 0)
                    return key;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String key = UUID.randomUUID().toString();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(key.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return key;
    }

    // The first len bytes as hex pairs separated by spaces, e.g. "0A FF".
    public static String toHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; data != null && i < Math.min(len, data.length); i++) {
            if (i > 0)
                sb.append(' ');
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
