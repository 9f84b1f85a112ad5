package common.app.core.lib.config.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The config store's saved values (shared preferences "config"). Changes are held in memory and
 * written out together by close(), which the app calls when it ends.
 */
public class DataStore {
    private final SharedPreferences prefs;
    private final Map<String, String> changes = new HashMap<String, String>();

    public DataStore(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    // "" when absent.
    public synchronized String get(String key) {
        String value = changes.get(key);
        return value != null ? value : prefs.getString(key, "");
    }

    public synchronized void put(String key, String value) {
        changes.put(key, value);
    }

    public synchronized void close() {
        if (changes.isEmpty())
            return;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> e : changes.entrySet())
            editor.putString(e.getKey(), e.getValue());
        editor.commit();
        changes.clear();
    }
}
