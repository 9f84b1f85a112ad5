package app.lib.core.base.config.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's settings, from the file settings.properties shipped in its assets (UTF-8). In dev
 * mode an entry "dev.KEY" replaces "KEY".
 */
public class SettingsInfo {
    private static final String FILE = "settings.properties";

    public final boolean dev;
    private final Properties values = new Properties();

    public SettingsInfo(Context context, boolean dev) {
        this.dev = dev;
        try (InputStream in = context.getAssets().open(FILE)) {
            values.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The value of key, "" when absent.
    public String get(String key) {
        String value = dev ? values.getProperty("dev." + key) : null;
        if (value == null)
            value = values.getProperty(key, "");
        return value.trim();
    }

    // Every entry whose key starts with prefix, keyed by the rest of the key.
    public Map<String, String> group(String prefix) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String key : values.stringPropertyNames())
            if (key.startsWith(prefix))
                map.put(key.substring(prefix.length()), get(key));
        return map;
    }
}
