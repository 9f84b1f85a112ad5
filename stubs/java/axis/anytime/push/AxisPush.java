// Stand-in for the AnyTime framework's push singleton (outside code): live while the app's AnyTime
// connection is open. It stores the registration result and hands received pushes on to the app's
// push receiver (the receiver class the AnyTime clients named), which fetches and shows them.
package axis.anytime.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import axis.anytime.service.piAnyTimeService;

public class AxisPush
{
    private static AxisPush shared = null;

    private final piAnyTimeService service;

    private AxisPush(piAnyTimeService service)
    {
        this.service = service;
    }

    /** The live push object, or null while no AnyTime connection is open. */
    public static synchronized AxisPush sharedAxisPush()
    {
        return shared;
    }

    public static synchronized void start(piAnyTimeService service)
    {
        shared = new AxisPush(service);
    }

    public static synchronized void stop(piAnyTimeService service)
    {
        if (shared != null && shared.service == service)
        {
            shared = null;
        }
    }

    /**
     * Keeps the push key and the app version it was issued for, each in the preference file of its
     * own name (AXISANYTIME_PUSH_KEY, AXISANYTIME_PUSH_VERSION), where the app reads them.
     */
    public void SetRegistrationID(String result, String registrationId)
    {
        if (!"SUCCESS".equals(result) || registrationId == null || registrationId.trim().isEmpty())
        {
            return;
        }
        Context context = service.getContext();
        String version;
        try
        {
            version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        }
        catch (PackageManager.NameNotFoundException e)
        {
            version = "0";
        }
        save(context, "AXISANYTIME_PUSH_KEY", registrationId.trim());
        save(context, "AXISANYTIME_PUSH_VERSION", version);
    }

    private static void save(Context context, String name, String value)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        editor.commit();
    }

    /** Hands a received push (msgType, msgSkey, msg, ...) to the app's push receiver. */
    public void onReceivePush(String msg, HashMap<String, String> extras)
    {
        if (service.getReceiverClass().isEmpty())
        {
            Log.d("anytime", "no push receiver for [" + msg + "]");
            return;
        }
        // Addressed by class name alone: no action, so no receiver of the push actions takes it again.
        Intent intent = new Intent();
        intent.setClassName(service.getReceiverPackage(), service.getReceiverClass());
        for (Map.Entry<String, String> entry : extras.entrySet())
        {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        service.getContext().sendBroadcast(intent);
    }
}
