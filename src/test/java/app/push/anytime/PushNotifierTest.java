/*
 * Robolectric tests of the push path from server to screen. A test AnyTime server pushes JSON to
 * this app's user id, and the app fetches it and shows a notification. The tests check its title
 * and text, the extras of the intent a tap sends, and its channel. They also check the badge count
 * kept in preferences and broadcast to the launcher, the image download, the alarm settings each
 * group puts on its channel, and how device values fill blank link parameters.
 */
package app.push.anytime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import app.common.base.core.connection.ContextHelper;
import app.core.common.lib.alarm.PushService;
import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.prefs.PrefStore;
import axis.anytime.service.piAnyTimeService;
import axis.core.define.AxisWizard;
import com.sun.net.httpserver.HttpServer;
import kr.co.cyvero.stockpoint.external.anytime.ReceiverEX;
import kr.co.cyvero.stockpoint.main.MainActivity;
import kr.co.cyvero.stockpoint.main.TestApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowPowerManager;

import server.AnyTimeServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The server pushes {key, value, ...} to the app's user; returns the notification shown for it in group id. */
    private Notification push(int id, String... data) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < data.length; i += 2) {
            json.put(data[i], data[i + 1]);
        }
        // Android replaces a PendingIntent's extras on FLAG_UPDATE_CURRENT; Robolectric would merge them.
        ShadowPendingIntent.reset();
        // The server returns the search key of the push. The assert below ties the shown
        // notification to this push by finding that key in the tap intent as PUSH_SEARCH_KEY.
        String key = AnyTimeServer.push(ConfigHelper.getUniqueUserId(app), json);
        // Runs the queued fetch and notification work before the notification is read.
        TestApp.idle(1);
        // The id passed in is the notification id, and each group id is reused, so a later push in
        // the same group replaces the earlier notification.
        Notification notification = shadowOf(manager()).getNotification(id);
        assertEquals(key, tap(notification).getStringExtra("PUSH_SEARCH_KEY"));
        return notification;
    }

    /**
     * The intent the content PendingIntent was built from, read through its Robolectric shadow.
     */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * A null expectation asserts that the tap intent lacks that extra.
     */
    private static void assertShown(Notification n, String title, String text, String code, String view, String tab, String url) {
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tap(n);
        assertEquals(code, tap.getStringExtra("PUSH_CODE"));
        assertEquals(view, tap.getStringExtra("PUSH_VIEW"));
        assertEquals(tab, tap.getStringExtra("PUSH_VIEW_TAB"));
        assertEquals(url, tap.getStringExtra("PUSH_LINK_URL"));
    }

    @Test
    public void serverPushShownAndTapOpensItsScreen() throws Exception {
        ActivityController<MainActivity> controller = TestApp.startController();
        // Creates the PushService that starting MainActivity requested and sends it one start
        // command, so the push connection runs as it would on a device.
        Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The expected text shows curr "+71000" as "71,000원" and diff "21500" as "▲1,500", with
        // the rate followed by "%" and a trailing space.
        Notification n = push(3333, "msgGubn", "120", "code", "100020", "hnam", "삼성전자", "curr", "+71000", "diff", "21500", "rate", "0.71");
        assertShown(n, "종목알림", "삼성전자 71,000원 ▲1,500 0.71% ", "100020", "0300", null, null);
        // The channel id is the group id written as a string.
        assertEquals("3333", n.getChannelId());
        // Android 12+ refuses (target 34) a PendingIntent that does not declare its mutability.
        int flags = shadowOf(n.contentIntent).getFlags();
        assertTrue((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        // The screen stays on while the push is parsed, and not after.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());

        // A tap goes to MainActivity. Delivering the intent to the running controller should open
        // the stock form and store the pushed code.
        assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        controller.newIntent(tap(n));
        TestApp.idle(1);
        // Store entry (8, 0) holds the view key of the shown form as text, and that key must
        // resolve to form RT030000.
        String shown = (String) MainActivity.getScreenHelper().getStore().get(8, 0);
        assertEquals("RT030000", AxisWizard.getInstance().getForm(Integer.parseInt(shown)).getName());
        assertEquals("100020", MainActivity.configHelper.query(145, 0, null));
    }

    @Test
    public void eachKindItsTextTargetAndGroupAndBadgeCounts() throws Exception {
        // Kinds 100, 110, 400 and a blank kind are shown in group 3333, 600 in group 1111 and 401
        // in group 2222. In each expected text, "||" in context or title becomes a space.
        TestApp.start();
        assertShown(push(3333, "msgGubn", "100", "code", "100020", "hnam", "삼성전자", "context", "5%||상승"),
                "시세포착", "삼성전자 5% 상승", "100020", "0300", null, null);
        assertShown(push(3333, "msgGubn", "110", "code", "100030", "context", "목표가||도달"),
                "종목알림", "목표가 도달", "100030", "0300", null, null);
        assertShown(push(3333, "msgGubn", "400", "code", "100030", "title", "공지||안내", "linkUrl", "http://localhost/n"),
                "푸시플러스 알림서비스", "공지 안내", null, null, null, "http://localhost/n");
        assertShown(push(1111, "msgGubn", "600", "scod", "100040", "hnam", "LG", "title", "돌파||신호", "linkUrl", "http://localhost/s"),
                "푸시플러스 종목포착 알림", "LG 돌파 신호", "100040", "0300", "11", "http://localhost/s");
        assertShown(push(2222, "msgGubn", "401", "code", "100050", "title", "이벤트"), "푸시플러스 알림", "이벤트", null, "0200", null, null);
        assertShown(push(3333, "msgGubn", "", "title", "점검"), "푸시플러스 알림", "점검", null, "0200", null, null);
        // Three groups were used, so three notifications remain after the six pushes.
        assertEquals(3, shadowOf(manager()).size());

        // The badge counts 401, 601, 602 and 700 only, and tells the launcher.
        assertEquals("1", PrefStore.getString(app, "ALRAM", "ALRAM_COUNT"));
        // These three badge kinds raise the count from the single 401 above to 4.
        for (String kind : new String[]{"601", "602", "700"}) {
            push(3333, "msgGubn", kind, "title", kind);
        }
        assertEquals("4", PrefStore.getString(app, "ALRAM", "ALRAM_COUNT"));
        assertEquals(4, lastBadge());
        // The notifier is built with no receiver only to clear the badge, and is released after.
        PushNotifier notifier = new PushNotifier(app, (BroadcastReceiver) null, piAnyTimeService.shared(app), app.getPackageName(),
                MainActivity.class.getName(), ReceiverEX.class.getName());
        notifier.onPushBadgeClear();
        notifier.release();
        assertEquals("0", PrefStore.getString(app, "ALRAM", "ALRAM_COUNT"));
        assertEquals(0, lastBadge());
    }

    /**
     * Scans every broadcast sent so far and keeps the count of the last badge update, or -1 if
     * there was none. Each badge broadcast must name MainActivity as its class.
     */
    private int lastBadge() {
        int count = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                assertEquals(MainActivity.class.getName(), intent.getStringExtra("badge_count_class_name"));
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void imagePushShownWithItsPictureOnceDownloaded() throws Exception {
        // A 40 by 20 PNG is served from a local HTTP server. Port 0 lets the system pick a free
        // port.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/i.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            TestApp.start();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/i.png";
            AnyTimeServer.push(ConfigHelper.getUniqueUserId(app), new JSONObject().put("msgGubn", "400").put("title", "그림").put("imageURL", url));
            Notification n = null;
            // The download runs off the main looper, so this polls up to 100 times at 50 ms each,
            // about five seconds. It idles the main looper each round so posted notification work
            // can run.
            for (int i = 0; i < 100 && n == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                n = shadowOf(manager()).getNotification(3333);
            }
            assertNotNull(n);
            assertEquals("그림", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // A picture extra shows the downloaded image reached the notification.
            assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        } finally {
            server.stop(0);
        }
    }

    /** The device's notification sounds: one, with id 7. */
    public static class Sounds extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "uri", "title_key"});
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{7, "Chime", "", "chime"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void alarmModeAndSoundOfEachKindSetOnItsChannel() throws Exception {
        // Registering under the "media" authority lets MediaStore queries reach the Sounds
        // provider.
        Robolectric.buildContentProvider(Sounds.class).create("media");
        // As the asserts below check, ALRAM_SET_3 "1" gives group 3333 vibration only, ALRAM_SET_1
        // "3" gives group 1111 vibration and sound, and ALRAM_SET_2 "2" gives group 2222 sound
        // only. ALRAM_MUSIC "1" picks the sound with id 7.
        PrefStore.putString(app, "ALRAM", "ALRAM_SET_3", "1");
        PrefStore.putString(app, "ALRAM", "ALRAM_SET_1", "3");
        PrefStore.putString(app, "ALRAM", "ALRAM_MUSIC_1", "1");
        PrefStore.putString(app, "ALRAM", "ALRAM_SET_2", "2");
        PrefStore.putString(app, "ALRAM", "ALRAM_MUSIC_2", "1");
        TestApp.start();
        push(3333, "msgGubn", "110", "code", "100030", "context", "도달");
        push(1111, "msgGubn", "600", "scod", "100040", "hnam", "LG", "title", "돌파");
        // With a picture the channel is made before the download.
        AnyTimeServer.push(ConfigHelper.getUniqueUserId(app), new JSONObject().put("msgGubn", "401").put("title", "그림").put("imageURL", "x"));
        // One idle round is enough because the channel of the picture push exists before its
        // download finishes.
        TestApp.idle(1);

        NotificationChannel vibrate = manager().getNotificationChannel("3333");
        assertTrue(vibrate.shouldVibrate());
        // Vibration is a single 100 ms pulse.
        assertArrayEquals(new long[]{100}, vibrate.getVibrationPattern());
        assertNull(vibrate.getSound());
        Uri chime = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 7);
        NotificationChannel both = manager().getNotificationChannel("1111");
        assertTrue(both.shouldVibrate());
        assertEquals(chime, both.getSound());
        NotificationChannel sound = manager().getNotificationChannel("2222");
        assertFalse(sound.shouldVibrate());
        assertEquals(chime, sound.getSound());
    }

    @Test
    public void deviceParamsFilledIntoEmptyUrlParameters() {
        // A plain Activity serves as context. Granting the test permissions lets the line number
        // be read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(TestApp.PERMISSIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
        PrefStore.putString(app, "LOGIN", "LOGIN_NAME", "홍길동");
        PrefStore.putString(app, "LOGIN", "LOGIN_ID_NO", "0912");
        PushNotifier notifier = new PushNotifier(activity, piAnyTimeService.shared(app), app.getPackageName(),
                MainActivity.class.getName(), ReceiverEX.class.getName());
        // Only blank devk, nick, phno and ver are filled. The second devk keeps "k", a stays blank
        // and the input is trimmed. The nick value is URL-encoded as UTF-8, and the line number
        // "+821012345678" becomes "01012345678".
        assertEquals("http://h/e?devk=" + ContextHelper.getDeviceKey(app) + "&nick=%ED%99%8D%EA%B8%B8%EB%8F%99&phno=01012345678&ver=0912&devk=k&a=",
                notifier.appendDeviceParams(" http://h/e?devk=&nick=&phno=&ver=&devk=k&a= "));
        // Without a "?" nothing is filled; the string is only trimmed.
        assertEquals("devk=&nick=", notifier.appendDeviceParams(" devk=&nick= "));
        assertEquals("http://h/e?", notifier.appendDeviceParams("http://h/e? "));
        PrefStore.putString(app, "USER_INFO", "KEY_USER_PHONE", "01099998888");
        // A stored KEY_USER_PHONE is used for phno instead of the line number.
        assertEquals("http://h/e?phno=01099998888", notifier.appendDeviceParams("http://h/e?phno="));
        notifier.release();
    }
}
