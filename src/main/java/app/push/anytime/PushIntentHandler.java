/*
 * Keeps the four connection values in one preferences section through PrefStore. handle takes each
 * value from the intent extra, else from what was stored, and passes them to the AnyTime connect.
 * complete writes the extras that are present back. searchRequest builds a JSON request from the
 * intent's search key.
 */
package app.push.anytime;

import android.content.Context;
import android.content.Intent;

import app.common.base.core.util.AppLog;
import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.prefs.PrefStore;
import axis.anytime.service.piAnyTimeService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the push service's connection intent (ip, port, userID, uniqueUserID). handle() opens the
 * app's AnyTime connection with it, taking what it lacks from the data remembered earlier;
 * complete() remembers its data for a later restart.
 */
public class PushIntentHandler
{
    private static final String SECTION = "AXISANYTIME_CONNECTION";
    /**
     * Order matters: handle passes values[0..3] to connect as ip, port, user id and unique user
     * id.
     */
    private static final String[] KEYS = {"ip", "port", "userID", "uniqueUserID"};

    private final Context context;
    private final Intent intent;

    public PushIntentHandler(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    public void handle()
    {
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++)
        {
            values[i] = intent.getStringExtra(KEYS[i]);
            if (values[i] == null)
            {
                // The stored value is "" if complete never saved this key, so connect may receive
                // empty strings.
                values[i] = PrefStore.getString(context, SECTION, KEYS[i]);
            }
        }

        boolean connected = piAnyTimeService.shared(context).connect(values[0], values[1], values[2], values[3]);
        AppLog.log("anytime", "push connection " + values[0] + ":" + values[1] + (connected ? " open" : " failed"));
    }

    public void complete()
    {
        for (String key : KEYS)
        {
            String value = intent.getStringExtra(key);
            if (value != null)
            {
                // Only extras that are present overwrite; a key this intent lacks keeps its
                // earlier stored value.
                PrefStore.putString(context, SECTION, key, value);
            }
        }
    }

    // 푸시 조회 요청 (msgSkey 로 지정된 푸시), 키가 없으면 null
    public static String searchRequest(Context context, Intent intent)
    {
        String searchKey = (intent == null ? null : intent.getStringExtra("msgSkey"));
        // A null intent, a missing extra or a blank key such as "  " gives null before any JSON is
        // built.
        if (searchKey == null || searchKey.trim().length() < 1)
        {
            return null;
        }

        try
        {
            JSONObject request = new JSONObject();
            request.put("registrationInGubn", "S");
            request.put("uniqueUserID", ConfigHelper.getUniqueUserId(context));
            request.put("searchKey", searchKey.trim());
            return request.toString();
        }
        catch (JSONException e)
        {
            // A JSON failure also gives null, so the caller cannot tell it apart from a missing
            // key.
            return null;
        }
    }
}
