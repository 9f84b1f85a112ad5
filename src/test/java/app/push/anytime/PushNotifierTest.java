package app.push.anytime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.core.common.lib.alarm.PushService;
import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.prefs.PrefStore;
import axis.form.AxisForm;
import kr.co.cyvero.stockpoint.main.MainActivity;
import kr.co.cyvero.stockpoint.main.TestApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AnyTimeServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    @Test
    public void explore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = TestApp.start();
        System.out.println("KEY " + app.getSharedPreferences("AXISANYTIME_PUSH_KEY", 0).getAll());
        Intent svc = shadowOf(app).getNextStartedService();
        System.out.println("SVC " + svc + " " + svc.getExtras());
        AxisForm home = TestApp.screen();
        System.out.println("CALLS " + home.getCalls());
        Robolectric.buildService(PushService.class, svc).create().startCommand(0, 1);
        String key = AnyTimeServer.push(ConfigHelper.getUniqueUserId(app), new JSONObject().put("msgGubn", "100").put("code", "100020").put("hnam", "Name").put("context", "a||b"));
        TestApp.idle(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("N " + n.extras + " " + n.getChannelId());
        }
        System.out.println("CALLS " + home.getCalls());
    }
}
