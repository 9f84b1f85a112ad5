// Stand-in for the form engine's key/value storage: values in memory, written to preferences by saveStorage.
package axis.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class axStorage {
    private static final HashMap<String, String> values = new HashMap<String, String>();
    private static SharedPreferences prefs;
    private static Activity activity;

    public static void initStorage(Context context) {
        if (context instanceof Activity)
            activity = (Activity) context;
        prefs = context.getSharedPreferences("axStorage", Context.MODE_PRIVATE);
        values.clear();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet())
            values.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public static Object getValue(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }

    // save writes the whole storage at once; otherwise the value is kept until saveStorage.
    public static void setValue(String key, String value, boolean save) {
        values.put(key, value);
        if (save)
            saveStorage();
    }

    public static void saveStorage() {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> e : values.entrySet())
            editor.putString(e.getKey(), e.getValue());
        editor.apply();
    }

    public static Activity getActivity() {
        return activity;
    }
}
