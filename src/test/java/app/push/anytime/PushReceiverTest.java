/*
 * Drives the push receiver with Robolectric broadcasts and checks where each push ends up. receive
 * sends the provider's receive action with a type and key, idles the looper, and returns the next
 * activity the application started. stored registers a push with AnyTimeServer for the device's
 * user id and returns its search key. top fakes the running task list so the receiver sees a
 * chosen top activity. The first test follows the disconnected path through PushActivity to a
 * notification; the second covers registration storage, the live connection, a blank key, the home
 * flag and the send action's log.
 */
package app.push.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import app.core.common.lib.config.ConfigHelper;
import axis.anytime.push.AxisPush;
import axis.anytime.push.AxisPushReceiver;
import axis.anytime.service.piAnyTimeService;
import kr.co.cyvero.stockpoint.main.PushActivity;
import kr.co.cyvero.stockpoint.main.TestApp;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.AnyTimeServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push provider's broadcast for a push; returns the activity it started, if any. */
    private Intent receive(String type, String key) {
        // setPackage keeps delivery to this app's own receivers; the msg extra is fixed because no
        // assertion reads it.
        app.sendBroadcast(new Intent(AxisPushReceiver.PUSH_RECEIVE_ACTION).setPackage(app.getPackageName())
                .putExtra("msgType", type).putExtra("msgSkey", key).putExtra("msg", "m"));
        // Delivery and any activity start run on the main looper, so it is idled first;
        // getNextStartedActivity returns null when nothing was started, which the second test
        // relies on.
        TestApp.idle(1);
        return shadowOf(app).getNextStartedActivity();
    }

    private String stored(String type) throws Exception {
        // The context text is what the notification body is later expected to show, and the
        // returned key is what the receiver must pass on as msgSkey.
        return AnyTimeServer.push(ConfigHelper.getUniqueUserId(app), new JSONObject().put("msgGubn", type).put("code", "100020").put("context", "목표가 도달"));
    }

    /** The task on top, as getRunningTasks reports it. */
    private void top(String pkg, String cls) {
        // Only topActivity is set, and the single-task list makes this task the top one whatever
        // the receiver reads from getRunningTasks.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void pushWithoutConnectionShownByPushActivity() throws Exception {
        // PushActivity is on top and the service is disconnected, so no shared AxisPush exists and
        // the receiver must start PushActivity itself.
        top(app.getPackageName(), PushActivity.class.getName());
        piAnyTimeService.shared(app).disconnect();
        assertNull(AxisPush.sharedAxisPush());
        String key = stored("110");
        Intent started = receive("110", key);
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("110", started.getStringExtra("msgType"));
        assertEquals(key, started.getStringExtra("msgSkey"));
        // The default of true makes a missing extra fail here, so this checks that ISHOME is
        // present and false.
        assertFalse(started.getBooleanExtra("ISHOME", true));

        // Setting the activity up with the started intent lets it post its notification and
        // finish; idling runs that work before the notification manager is read.
        ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class, started).setup();
        TestApp.idle(1);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3333);
        assertEquals("목표가 도달", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent carries the same key under PUSH_SEARCH_KEY, linking the notification
        // back to the stored push.
        assertEquals(key, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("PUSH_SEARCH_KEY"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void registrationHomeFlagLivePushAndSend() throws Exception {
        // The registration result is kept only when it succeeded, while the push object lives.
        piAnyTimeService.shared(app).connect("127.0.0.1", "7005", "u", ConfigHelper.getUniqueUserId(app));
        // The error broadcast is sent after the success and both are handled in one idle, so
        // reading K1 shows the later failure left the key in place.
        app.sendBroadcast(new Intent(AxisPushReceiver.PUSH_REGISTRATION_ACTION).setPackage(app.getPackageName()).putExtra("registration_id", "K1"));
        app.sendBroadcast(new Intent(AxisPushReceiver.PUSH_REGISTRATION_ACTION).setPackage(app.getPackageName()).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        TestApp.idle(1);
        assertEquals("K1", app.getSharedPreferences("AXISANYTIME_PUSH_KEY", 0).getString("AXISANYTIME_PUSH_KEY", ""));
        // With the live push object the push goes to the app's receiver, no activity is started.
        assertNull(receive("110", stored("110")));

        // Disconnecting drops the live push object, so the pushes below take the activity path of
        // the first test.
        piAnyTimeService.shared(app).disconnect();
        top(app.getPackageName(), PushActivity.class.getName());
        assertNull("no search key, nothing to show", receive("110", " "));
        // A home launcher on top: PushActivity is told so.
        top("com.home", "com.home.Launcher");
        // The top task's package is also made the answer to the home intent, and the started
        // intent then carries ISHOME true; the false default makes a missing extra fail.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        assertTrue(receive("110", stored("110")).getBooleanExtra("ISHOME", false));

        app.sendBroadcast(new Intent("kr.co.cyvero.StockTalk.push.SEND").setPackage(app.getPackageName()).putExtra("k", "v"));
        TestApp.idle(1);
        boolean logged = false;
        // All lines under the tag are scanned because others may come first, and OR-ing keeps the
        // flag once one line matches the bracketed key and value.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("anytime")) {
            logged |= item.msg.equals("getExtras[k][v]");
        }
        assertTrue(logged);
    }
}
