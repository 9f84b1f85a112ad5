package app.stock.core.module.data.link;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Install addresses of partner apps, from the file install.txt shipped in the assets
 * ("package|address" lines).
 */
public class InstallUrlProvider {
    private final Context context;

    public InstallUrlProvider(Context context) {
        this.context = context;
    }

    // The address for packageId, or null when none is listed.
    public String getUrl(String packageId) {
        if (packageId == null)
            return null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("install.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                int bar = line.indexOf('|');
                if (!line.startsWith("#") && bar > 0 && line.substring(0, bar).trim().equals(packageId.trim()))
                    return line.substring(bar + 1).trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
