package kr.co.cyvero.stockpoint.external.anytime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.push.anytime.PushIntentHandler;
import app.push.anytime.PushNotifier;
import axis.anytime.service.piAnyTimeService;
import kr.co.cyvero.stockpoint.main.MainActivity;

/**
 * The app's push receiver. The live push object (AxisPush) hands it each received push (msgSkey);
 * it asks the AnyTime server for the push, and PushNotifier.onAnyTime hands the answer back here to
 * be shown as a notification.
 */
public class ReceiverEX extends BroadcastReceiver
{
    private Context context = null;
    private PushNotifier notifier = null;
    private PendingResult pendingResult = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String request = PushIntentHandler.searchRequest(context, intent);
        if (request == null)
        {
            return;
        }

        // One receiver object per push, as its answer comes after onReceive returns.
        ReceiverEX fetch = new ReceiverEX();
        fetch.context = context.getApplicationContext();
        fetch.pendingResult = goAsync();
        fetch.notifier = new PushNotifier(fetch.context, fetch, piAnyTimeService.shared(context), context.getPackageName(), MainActivity.class.getName(), ReceiverEX.class.getName());
        fetch.notifier.sendAnyTimeMessage(piAnyTimeService.WHAT_PUSH_DETAIL, request);
    }

    // 푸시 상세는 알림으로; 상세나 오류가 오면 끝
    public void onAnyTime(Message msg)
    {
        if (notifier == null || (msg.what != piAnyTimeService.WHAT_PUSH_DETAIL && msg.what != piAnyTimeService.WHAT_ERROR))
        {
            return;
        }

        if (msg.what == piAnyTimeService.WHAT_PUSH_DETAIL)
        {
            notifier.showNotification((String) msg.obj, context);
        }

        notifier.release();
        notifier = null;
        if (pendingResult != null)
        {
            pendingResult.finish();
            pendingResult = null;
        }
    }
}
