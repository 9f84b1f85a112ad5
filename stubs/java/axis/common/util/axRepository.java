// Stand-in for the form engine's persistent repository: values kept in shared preferences by section.
package axis.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class axRepository {
    private static axRepository instance;
    private final Context context;
    private final SharedPreferences prefs;

    private axRepository(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("axRepository", Context.MODE_PRIVATE);
    }

    public static void setInstance(Context context) {
        instance = new axRepository(context);
    }

    // A repository made for another application context (an earlier run) is replaced.
    public static axRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            setInstance(context);
        return instance;
    }

    // null when nothing was stored.
    public String getValue(String group, String section, String key) {
        return prefs.getString(group + "/" + section + "/" + key, null);
    }

    public void setValue(String group, String section, String key, String value) {
        prefs.edit().putString(group + "/" + section + "/" + key, value).apply();
    }
}
