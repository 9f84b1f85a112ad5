/*
 * Exercises the host calls that forms use for device features: preferences, keep-screen-on, the
 * alarm prompt, ringtones, battery optimisation, the microphone permission, intents,
 * notifications, voice search and logout. Each test starts the app with TestApp.start() and takes
 * the SessionService.Listener from MainActivity.getInfoHelper().getController(). Results are read
 * back through Robolectric shadows: started activities and services, the latest dialog or toast,
 * media players, window flags, preferences and files.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.WindowManager;

import app.common.base.core.connection.ContextHelper;
import app.core.common.lib.prefs.PrefStore;
import app.core.common.lib.session.SessionService;
import axis.core.define.AxisWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The device services forms call through the host. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    // Two notification tones in the media store.
    public static class Tones extends ContentProvider {
        /**
         * Returns two rows only for the internal audio URI and an empty cursor for any other URI.
         * The uri column holds the queried URI itself. The first title carries a trailing space,
         * which must not show up in getRingtoneNames.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor tones = new MatrixCursor(new String[] {"_id", "title", "uri", "title_key"});
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                tones.addRow(new Object[] {1, "Beep ", uri, "beep"});
                tones.addRow(new Object[] {2, "Chime", uri, "chime"});
            }
            return tones;
        }
        /**
         * The remaining provider methods are stubs: creation succeeds and writes change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void preferencesScreenOnAndAlarmCheck() {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        // A string saved through the host is seen both by loadSetting and by the activity's
        // getPrefString, while an unset key returns the given default.
        host.saveStringPref("VIEW_TYPE", "2");
        assertEquals("2", host.loadSetting("VIEW_TYPE", "0"));
        assertEquals("0", host.loadSetting("VIEW_MODE", "0"));
        assertEquals("2", activity.getPrefString("VIEW_TYPE", ""));

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // changeAlarmAlwaysOn reads SETTING_ALWAYS_ON on each call: Y adds FLAG_KEEP_SCREEN_ON to
        // the window and N clears it. Only that bit of the flags is compared.
        PrefStore.putString(activity, "SETTING", "SETTING_ALWAYS_ON", "Y");
        host.changeAlarmAlwaysOn();
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        PrefStore.putString(activity, "SETTING", "SETTING_ALWAYS_ON", "N");
        host.changeAlarmAlwaysOn();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        // Alarms on: no dialog. Off: the dialog's "change" opens the settings screen 1600.
        int screenView = TestApp.screen().getViewId();
        // ALRAM_RECV is still Y from the cloud preferences loaded at start, so the latest dialog
        // must remain the same object.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        host.checkAlarmReceive();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        PrefStore.putString(activity, "ALRAM", "ALRAM_RECV", "N");
        host.checkAlarmReceive();
        // Accepting the prompt replaces the form in the current screen's view with RT160000.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RT160000", AxisWizard.getInstance().getForm(screenView).getName());
    }

    @Test
    public void ringtonesBatteryAndAudioPermission() {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        Uri internal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        // Registers Tones under the media authority so that the host's media store queries reach
        // it.
        Robolectric.buildContentProvider(Tones.class).create("media");
        assertEquals("Beep\nChime", host.getRingtoneNames());

        // Play by 1-based index; a new tone stops the one before.
        ArrayList<MediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order, so index 0 holds the first tone played and
        // index 1 the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each tone URI gets media info (500 ms long, no preparation delay) so that the shadow
        // player can load it.
        for (int id = 1; id <= 2; id++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.withAppendedPath(internal, "" + id)), new ShadowMediaPlayer.MediaInfo(500, 0));
        host.playRingtone(1);
        host.playRingtone(2);
        // Index 2 plays the URI ending in 2, the _id of Chime.
        assertEquals(Uri.withAppendedPath(internal, "2"), shadowOf(players.get(1)).getSourceUri());
        assertTrue(players.get(1).isPlaying());
        assertFalse(players.get(0).isPlaying());

        PowerManager power = activity.getSystemService(PowerManager.class);
        // An app that is not exempt counts as optimised, and the request opens the system screen
        // for this package.
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), false);
        assertTrue(host.isBatteryOptimized());
        host.requestIgnoreBatteryOptimization();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:kr.co.cyvero.stockpoint", request.getAction() + " " + request.getDataString());
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertFalse(host.isBatteryOptimized());
        // Once the app is exempt, a request starts nothing.
        host.requestIgnoreBatteryOptimization();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Audio: asked for with request 1002; a denial is told in a toast.
        assertFalse(host.hasAudioPermission());
        host.requestRecordAudioPermission();
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED. The denial toast is posted, so the looper is
        // idled before reading it.
        activity.onRequestPermissionsResult(1002, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("음성 검색을 이용하려면 먼저 마이크 권한을 허용해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentsNotificationsVoiceSearchAndLogout() throws Exception {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        // ACTION_DIAL with a tel: URI opens the dialer without placing a call.
        host.dialPhone("0212345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0212345678", dial.getAction() + " " + dial.getDataString());
        host.openUrl("https://127.0.0.1/notice");
        assertEquals("https://127.0.0.1/notice", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent own = new Intent(Intent.ACTION_SEND);
        // The host must start the caller's own Intent object.
        host.startIntent(own);
        assertSame(own, shadowOf(activity).getNextStartedActivity());

        // A PDF the app copied from its assets into the files folder's tab folder.
        File pdf = new File(ContextHelper.getFilesPath(activity) + "/tab/terms.pdf");
        // Only the file's existence matters; the view intent must point at it with the PDF MIME
        // type.
        pdf.createNewFile();
        host.openPdfFile("terms.pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(pdf) + " application/pdf", view.getData() + " " + view.getType());

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // A notification is posted with id 1111 on the "push" channel, and cancelNotifications
        // must leave no active ones.
        notifications.notify(1111, new Notification.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        host.cancelNotifications();
        assertEquals(0, notifications.getActiveNotifications().length);

        // Voice search: the spoken name becomes its stock code in store slot 21.
        Intent speech = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // Slot 20 is set to the same request code, 4321, that startActivityForResult uses below.
        MainActivity.getGridHelper().getStore().value(20, 4321);
        activity.startActivityForResult(speech, 4321);
        // The spoken name has a space that the settings name 누리바이오 lacks, yet it must still map to
        // 100020.
        ArrayList<String> spoken = new ArrayList<>(Arrays.asList("누리 바이오"));
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", spoken));
        assertEquals("100020", MainActivity.getGridHelper().getStore().value(21, ""));

        // Logout clears the user folder, the push keys and the cloud store, and closes the app.
        File user = new File(ContextHelper.getFilesPath(activity), "user");
        user.mkdirs();
        new File(user, "interest.dat").createNewFile();
        // These preconditions (alarms Y, a push key present, keep-screen-on set) make each reset
        // below observable.
        assertEquals("Y", PrefStore.getString(activity, "ALRAM", "ALRAM_RECV"));
        assertTrue(host.getPushKey().length() > 0);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        activity.getWindow().addFlags(keepOn);

        // The cleared cloud store shows as ALRAM_RECV reading empty. The push version, PushService
        // and the keep-screen-on flag are undone as well.
        host.onLogout("SP1");
        assertFalse(user.exists());
        assertEquals("", host.getPushKey());
        assertEquals("", activity.getPrefString("AXISANYTIME_PUSH_VERSION", ""));
        assertEquals("", PrefStore.getString(activity, "ALRAM", "ALRAM_RECV"));
        assertEquals("app.core.common.lib.alarm.PushService", shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}
