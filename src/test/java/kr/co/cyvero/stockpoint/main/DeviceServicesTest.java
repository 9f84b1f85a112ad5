package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 7: the device services forms call through the host. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    // Two notification tones in the media store.
    public static class Tones extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor tones = new MatrixCursor(new String[] {"_id", "title", "uri", "title_key"});
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                tones.addRow(new Object[] {1, "Beep ", uri.toString(), "beep"});
                tones.addRow(new Object[] {2, "Chime", uri.toString(), "chime"});
            }
            return tones;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void preferencesScreenOnAndAlarmCheck() {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        host.saveStringPref("VIEW_TYPE", "2");
        assertEquals("2", host.loadSetting("VIEW_TYPE", "0"));
        assertEquals("0", host.loadSetting("VIEW_MODE", "0"));
        activity.saveSetting("AXISANYTIME_PUSH_VERSION", "3");
        assertEquals("3", activity.getPrefString("AXISANYTIME_PUSH_VERSION", ""));

        PrefStore.putString(activity, "SETTING", "SETTING_ALWAYS_ON", "Y");
        host.changeAlarmAlwaysOn();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        PrefStore.putString(activity, "SETTING", "SETTING_ALWAYS_ON", "N");
        host.changeAlarmAlwaysOn();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);

        // Alarms on: no dialog. Off: the dialog's "change" opens the settings screen 1600.
        int screenView = TestApp.screen().getViewId();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        host.checkAlarmReceive();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        PrefStore.putString(activity, "ALRAM", "ALRAM_RECV", "N");
        host.checkAlarmReceive();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("RT160000", AxisWizard.getInstance().getForm(screenView).getName());
    }

    @Test
    public void ringtonesBatteryAndAudioPermission() {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        Uri internal = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        Robolectric.buildContentProvider(Tones.class).create("media");
        assertEquals("Beep\nChime", host.getRingtoneNames());

        ArrayList<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (int id = 1; id <= 2; id++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.withAppendedPath(internal, "" + id)), new ShadowMediaPlayer.MediaInfo(500, 0));
        host.playRingtone(1);
        host.playRingtone(2);
        assertEquals(2, players.size());
        assertEquals(Uri.withAppendedPath(internal, "2"), ((ShadowMediaPlayer) Shadow.extract(players.get(1))).getSourceUri());
        assertTrue(players.get(1).isPlaying());
        assertFalse(players.get(0).isPlaying());

        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), false);
        assertTrue(host.isBatteryOptimized());
        host.requestIgnoreBatteryOptimization();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        assertEquals("package:kr.co.cyvero.stockpoint", request.getDataString());
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertFalse(host.isBatteryOptimized());
        host.requestIgnoreBatteryOptimization();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Audio: asked for with request 1002; a denial is told in a toast.
        assertFalse(host.hasAudioPermission());
        host.requestRecordAudioPermission();
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1002, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("음성 검색을 이용하려면 먼저 마이크 권한을 허용해주세요.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).grantPermissions("android.permission.RECORD_AUDIO");
        assertTrue(host.hasAudioPermission());
    }

    @Test
    public void intentsNotificationsAndVoiceSearch() throws Exception {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        host.dialPhone("0212345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        host.openUrl("https://127.0.0.1/notice");
        assertEquals("https://127.0.0.1/notice", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent own = new Intent(Intent.ACTION_SEND).setType("text/plain");
        host.startIntent(own);
        assertSame(own, shadowOf(activity).getNextStartedActivity());

        // A PDF copied from the assets into the files folder's tab folder.
        File pdf = new File(ContextHelper.getFilesPath(activity) + "/tab/terms.pdf");
        pdf.getParentFile().mkdirs();
        pdf.createNewFile();
        host.openPdfFile("terms.pdf");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1111, new Notification.Builder(activity, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        host.cancelNotifications();
        assertEquals(0, notifications.getActiveNotifications().length);

        // Voice search: the spoken name becomes its stock code in store slot 21.
        Intent speech = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        MainActivity.getGridHelper().getStore().value(20, 4321);
        activity.startActivityForResult(speech, 4321);
        ArrayList<String> spoken = new ArrayList<>();
        spoken.add("누리 바이오");
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", spoken));
        assertEquals("100020", MainActivity.getGridHelper().getStore().value(21, ""));
    }

    @Test
    public void logoutClearsTheUserAndCloses() throws Exception {
        MainActivity activity = TestApp.start();
        File user = new File(ContextHelper.getFilesPath(activity), "user");
        user.mkdirs();
        new File(user, "interest.dat").createNewFile();
        assertEquals("Y", PrefStore.getString(activity, "ALRAM", "ALRAM_RECV"));
        assertTrue(MainActivity.getInfoHelper().getController().getPushKey().length() > 0);

        MainActivity.getInfoHelper().getController().onLogout("SP1");
        assertFalse(user.exists());
        assertEquals("", MainActivity.getInfoHelper().getController().getPushKey());
        assertEquals("", activity.getPrefString("AXISANYTIME_PUSH_VERSION", ""));
        assertEquals("", PrefStore.getString(activity, "ALRAM", "ALRAM_RECV"));
        assertEquals("app.core.common.lib.alarm.PushService", shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
