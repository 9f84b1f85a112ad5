package app.core.common.lib.alarm;

import android.content.Context;
import android.content.Intent;

import app.common.base.core.util.AppLog;

/**
 * Starts and stops the push background service (PushService) with the connection intent the
 * activity builds (ip, port, userID, uniqueUserID).
 */
public class GridSender
{
    private final Context context;
    private final AlarmService alarmService;
    private Intent connection = null;

    public GridSender(Context context, AlarmService alarmService)
    {
        this.context = context;
        this.alarmService = alarmService;
    }

    /** Names the push service on the intent (so stopService(intent) stops it) and starts it with the data. */
    public void setConnection(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        intent.setClass(context, PushService.class);
        connection = intent;
        try
        {
            context.startService(intent);
        }
        catch (IllegalStateException e)
        {
            AppLog.log("anytime", "push service not started: " + e.getMessage());
        }
    }

    /** After push init: makes sure the push service runs, with this intent or the last one. */
    public void handleIntent(Intent intent)
    {
        setConnection(intent != null ? intent : connection);
    }

    /** Logout: stops the push service. */
    public void cancel(Intent intent)
    {
        Intent target = (intent != null ? intent : connection);
        if (target != null)
        {
            target.setClass(context, PushService.class);
            context.stopService(target);
        }
        connection = null;
    }

    /** The activity goes: its AnyTime client leaves; the push service runs on until stopped. */
    public void release()
    {
        alarmService.release();
        connection = null;
    }
}
