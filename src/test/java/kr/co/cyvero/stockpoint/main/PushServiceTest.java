/*
 * Tests push handling end to end: registration once the connection completes, restart of
 * PushService with no intent data, and alarm-list requests limited by the local hour and the
 * receive setting. It also tests the detail, delete and error answers routed to the forms. hour()
 * shifts the JVM default time zone so the app sees a chosen local hour, and restoreZone puts it
 * back after each test. push() sends a JSON push to this device's unique user id through
 * AnyTimeServer and idles one second so the app handles it before the assertions.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import app.core.common.lib.alarm.PushService;
import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.config.push.PushListStore;
import app.core.common.lib.prefs.PrefStore;
import axis.anytime.service.piAnyTimeService;
import axis.core.define.AxisWizard;
import axis.form.AxisForm;

import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AnyTimeServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * Captured once at class load, before any test moves the default zone, so restoreZone can undo
     * hour().
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * The entry the home form logs each time the alarm list is handed to it; counting it shows how
     * many lists were asked for.
     */
    private static final String LIST = "onAnyTime(whatPushList)";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Moves the default time zone so that the local hour (read through Calendar) is now h. */
    private static void hour(int h) {
        // The current UTC hour, 0 to 23, from epoch milliseconds.
        int utc = (int) (System.currentTimeMillis() / 3600000L % 24);
        // The offset is mapped into -11..12 hours so that UTC hour plus offset, modulo 24, equals
        // h; the extra +24 keeps Java's negative remainder positive. For h 7 at UTC 20: (-13 + 24
        // + 11) % 24 - 11 = 11, and 20 + 11 = 31 is hour 7.
        int offset = ((h - utc) % 24 + 24 + 11) % 24 - 11;
        // SimpleTimeZone without daylight rules keeps the offset fixed; the id only labels the
        // zone.
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "H" + h));
    }

    private static int count(AxisForm form, String call) {
        return Collections.frequency(form.getCalls(), call);
    }

    private String push(String... data) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < data.length; i += 2) {
            json.put(data[i], data[i + 1]);
        }
        // The returned key is the one the alarm list later reports as searchKey for this push.
        String key = AnyTimeServer.push(ConfigHelper.getUniqueUserId(app), json);
        TestApp.idle(1);
        return key;
    }

    @Test
    public void registeredAtConnectionAndAlarmListAskedAgainOnPush() throws Exception {
        hour(12);
        // Emptying the stored list first ensures the list parsed below was written during this
        // start.
        PushListStore.getInstance().setPushList("");
        MainActivity activity = TestApp.start();
        assertFalse(activity.getPushKey().isEmpty());
        // Push init asked for the alarm list (its answer came before the home screen opened).
        JSONObject list = new JSONObject(PushListStore.getInstance().getPushList());
        assertEquals("l", list.getString("registrationInGubn"));
        assertEquals(0, list.getJSONArray("pushList").length());

        // The system restarts the push service without its data: it connects with the remembered data.
        Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        piAnyTimeService.shared(app).disconnect();
        Robolectric.buildService(PushService.class).create().startCommand(0, 2);
        assertTrue(piAnyTimeService.shared(app).isConnected());

        // A push to the user asks for the list again; the home screen is told.
        AxisForm home = TestApp.screen();
        String key = push("msgGubn", "110", "code", "100020", "context", "도달");
        // Exactly one because the home form is newly attached in this test and the push is to this
        // user.
        assertEquals(1, count(home, LIST));
        list = new JSONObject(PushListStore.getInstance().getPushList());
        assertEquals(key, list.getJSONArray("pushList").getJSONObject(0).getString("searchKey"));
    }

    @Test
    public void alarmListOnlyFrom8To20AndReceiveSetting() throws Exception {
        hour(12);
        MainActivity activity = TestApp.start();
        AxisForm home = TestApp.screen();
        // Paired with asked: 7 and 20 ask nothing, while 8 and 19 ask once, so the window runs
        // from 8 up to but not including 20. At 12 nothing is asked because receiving is turned
        // off just before.
        int[] hours = {7, 8, 19, 20, 12};
        int[] asked = {0, 1, 1, 0, 0};
        for (int i = 0; i < hours.length; i++) {
            hour(hours[i]);
            if (hours[i] == 12) {
                PrefStore.putString(app, "ALRAM", "ALRAM_RECV", "N");
            }
            int before = count(home, LIST);
            // Status 2 with registrationInGubn R is the answer that may trigger an alarm-list
            // request.
            activity.onStatusChange(2, "{\"registrationInGubn\":\"R\"}", "");
            TestApp.idle(1);
            // The hour is the failure message, so a failing row names itself.
            assertEquals(hours[i] + ":00", before + asked[i], count(home, LIST));
        }
        // The receive setting (R, flags 3) asks for no list; turned off, the server keeps the user's pushes.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int lists = count(home, LIST);
        // Sent while ALRAM_RECV is still N; the following push then raises no notification.
        activity.sendAlarmSetting();
        TestApp.idle(1);
        push("msgGubn", "100", "code", "100020", "hnam", "A", "context", "x");
        assertEquals(0, shadowOf(manager).size());
        PrefStore.putString(app, "ALRAM", "ALRAM_RECV", "Y");
        activity.sendAlarmSetting();
        TestApp.idle(1);
        // Sending the setting with receiving on asks for no list, so the count is unchanged until
        // the push arrives.
        assertEquals(lists, count(home, LIST));
        push("msgGubn", "100", "code", "100020", "hnam", "A", "context", "x");
        assertEquals(1, shadowOf(manager).size());
        assertEquals(lists + 1, count(home, LIST));
    }

    @Test
    public void dayListOpensEachDetailThenDeleteAndError() throws Exception {
        MainActivity activity = TestApp.start();
        // One push for each message type 100, 110, 120, 400 and 600; each detail is expected in
        // form RT190 followed by that type.
        push("msgGubn", "100", "code", "100020", "hnam", "삼성전자", "context", "5% 상승", "time", "0930");
        push("msgGubn", "110", "code", "100030", "hnam", "LG", "context", "목표가");
        push("msgGubn", "120", "code", "100040", "hnam", "SK", "koga", "72000");
        String notice = push("msgGubn", "400", "context", "공지", "linkUrl", "http://localhost/n");
        push("msgGubn", "600", "scod", "100050", "hnam", "KT", "sprc", "31000", "stim", "0910", "sbnd", "1", "ebnd", "2", "title", "돌파");
        AxisForm home = TestApp.screen();
        // Clearing the log makes the counts below cover only the G answer and what follows.
        home.getCalls().clear();

        // Status 7 with G is expected to fetch one detail for each of the five stored pushes
        // without refreshing the alarm count.
        activity.onStatusChange(7, "{\"registrationInGubn\":\"G\"}", "");
        TestApp.idle(1);
        assertEquals(5, count(home, "onAnyTime(whatPushDetail)"));
        assertFalse(home.getCalls().contains("refreshAlarmCount()"));
        AxisWizard wizard = AxisWizard.getInstance();
        // The time 0930 is expected formatted as 09:30 followed by 현재.
        assertTrue(wizard.findForm("RT190100").getCalls().contains("setTime(09:30 현재)"));
        assertTrue(wizard.findForm("RT190110").getCalls().contains("setContext(목표가)"));
        assertTrue(wizard.findForm("RT190120").getCalls().contains("setHigh(72000)"));
        assertTrue(wizard.findForm("RT190400").getCalls().contains("setLinkUrl(http://localhost/n)"));
        // Type 600 fields are joined by tabs in the order scod, hnam, sprc, stim, sbnd, ebnd,
        // title, with a trailing tab.
        assertTrue(wizard.findForm("RT190600").getCalls().contains("setPushData(100050\tKT\t31000\t0910\t1\t2\t돌파\t)"));

        // A detail the form asks for itself refreshes the alarm count.
        String search = "{\"registrationInGubn\":\"S\",\"searchKey\":\"" + notice + "\"}";
        activity.onStatusChange(9, search, "");
        TestApp.idle(1);
        assertEquals(6, count(home, "onAnyTime(whatPushDetail)"));
        assertTrue(home.getCalls().contains("refreshAlarmCount()"));

        // D deletes the notice; the following S search for the same key is expected to give
        // whatError and leave the detail count at 6.
        activity.onStatusChange(8, search.replace("\"S\"", "\"D\""), "");
        TestApp.idle(1);
        assertEquals(1, count(home, "onAnyTime(whatPushDelete)"));
        activity.onStatusChange(9, search, "");
        TestApp.idle(1);
        assertEquals(1, count(home, "onAnyTime(whatError)"));
        assertEquals(6, count(home, "onAnyTime(whatPushDetail)"));
    }
}
