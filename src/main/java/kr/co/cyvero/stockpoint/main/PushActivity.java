package kr.co.cyvero.stockpoint.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import app.push.anytime.PushIntentHandler;
import app.push.anytime.PushNotifier;
import axis.anytime.service.piAnyTimeService;
import kr.co.cyvero.stockpoint.external.anytime.ReceiverEX;

/**
 * Shows a push that arrived while no AnyTime connection was open. AxisPushReceiver starts it with
 * msgType, msgSkey and ISHOME; it asks the AnyTime server for the push, posts the notification and
 * closes.
 */
public class PushActivity extends Activity
{
    private PushNotifier notifier = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String request = PushIntentHandler.searchRequest(this, getIntent());
        if (request == null)
        {
            finish();
            return;
        }

        notifier = new PushNotifier(this, piAnyTimeService.shared(this), getPackageName(), MainActivity.class.getName(), ReceiverEX.class.getName());
        notifier.sendAnyTimeMessage(piAnyTimeService.WHAT_PUSH_DETAIL, request);
    }

    // PushNotifier.onAnyTime 전달: 푸시 상세는 알림으로, 오류는 종료
    public void onAnyTime(Message msg)
    {
        if (msg.what == piAnyTimeService.WHAT_PUSH_DETAIL)
        {
            notifier.showNotification((String) msg.obj, this);
            notifier.notifyPushActivity();
        }
        else if (msg.what == piAnyTimeService.WHAT_ERROR)
        {
            finish();
        }
    }

    // 알림 처리 완료
    public void onPushNotified()
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        if (notifier != null)
        {
            notifier.release();
            notifier = null;
        }
        super.onDestroy();
    }
}
