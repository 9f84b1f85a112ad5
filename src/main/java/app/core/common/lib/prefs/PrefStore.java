package app.core.common.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.lib.core.base.config.model.SettingsInfo;

/**
 * Preferences by section, one shared-preferences file per section. The instance handles the
 * AnyTime cloud settings: their defaults are the settings entries "pref.SECTION.KEY".
 */
public class PrefStore {

    // "" when absent.
    public static String getString(Context context, String section, String key) {
        return prefs(context, section).getString(key, "");
    }

    public static void putString(Context context, String section, String key, String value) {
        prefs(context, section).edit().putString(key, value).commit();
    }

    // Gives each cloud setting that is not stored yet its default.
    public void load(Context context) {
        for (Map.Entry<String, String> e : defaults(context).entrySet()) {
            int dot = e.getKey().indexOf('.');
            if (dot > 0 && !prefs(context, e.getKey().substring(0, dot)).contains(e.getKey().substring(dot + 1)))
                putString(context, e.getKey().substring(0, dot), e.getKey().substring(dot + 1), e.getValue());
        }
    }

    // Clears every section that holds cloud settings.
    public void reset(Context context) {
        Set<String> sections = new HashSet<String>();
        for (String key : defaults(context).keySet())
            if (key.indexOf('.') > 0)
                sections.add(key.substring(0, key.indexOf('.')));
        for (String section : sections)
            prefs(context, section).edit().clear().commit();
    }

    private static Map<String, String> defaults(Context context) {
        return new SettingsInfo(context, false).group("pref.");
    }

    private static SharedPreferences prefs(Context context, String section) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE);
    }
}
