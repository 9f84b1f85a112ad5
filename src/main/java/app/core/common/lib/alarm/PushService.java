package app.core.common.lib.alarm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

import app.push.anytime.PushNotifier;
import axis.anytime.service.piAnyTimeService;
import kr.co.cyvero.stockpoint.external.anytime.ReceiverEX;
import kr.co.cyvero.stockpoint.main.MainActivity;

/**
 * The push background service: keeps the app's AnyTime connection open while the app is away, so the
 * server's pushes reach AxisPushReceiver and, through the live push object, ReceiverEX.
 */
public class PushService extends Service
{
    private PushNotifier notifier = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The service's own client only names the app's components to the connection.
        if (notifier == null)
        {
            notifier = new PushNotifier(this, (BroadcastReceiver) null, piAnyTimeService.shared(this), getPackageName(), MainActivity.class.getName(), ReceiverEX.class.getName());
        }

        // New connection data is used and remembered; a restart by the system reuses the remembered data.
        if (intent != null && intent.hasExtra("ip"))
        {
            notifier.processIntent(this, intent);
        }
        else
        {
            notifier.handleIntent(this, new Intent());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        if (notifier != null)
        {
            notifier.release();
            notifier = null;
        }
        piAnyTimeService.shared(this).disconnect();
        super.onDestroy();
    }
}
