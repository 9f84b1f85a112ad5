/*
 * Drives MainActivity through its launch and connection flow against the test LoginServer, whose
 * static fields (state, version, oldest, notice, info) choose how the server answers. Each test
 * resets the server, sets some fields, launches, and reads the outcome from the latest alert
 * dialog, the next started activity or service, and TestApp.screen(). Several launches often
 * follow a single reset, so a field set earlier keeps applying until it is changed. Clicks idle
 * the main looper, so the work they post has run before the next assertion.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.core.common.lib.alarm.PushService;
import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.prefs.PrefStore;
import axis.core.define.AxisWizard;
import axis.form.AxisForm;
import axis.services.login.axLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * The update dialog must show this message for both optional and forced updates.
     */
    private static final String UPDATE = "업데이트 버전이있습니다.";

    /** Launches on the server data the test has set (TestApp.launch would reset it). */
    private static MainActivity launch() {
        // Grants TestApp.PERMISSIONS first, then builds the activity with setup(), which takes it
        // through create, start and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestApp.PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialog(String message) {
        // Only the dialog shown last is checked; dialogs left over from earlier launches in the
        // same test are ignored.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets whatever the click posted (a new screen, a finish, a started activity)
        // happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(MainActivity activity) {
        // Returns null when nothing was started, which loginFailureAndInfoEndTheApp relies on for
        // the decline button.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void connectsCreatesKeyAndReconnects() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = TestApp.start();
        String key = ConfigHelper.getUniqueUserId(app);
        // The device's unique user id must have been registered with the server as a key during
        // the first connection.
        assertTrue("key created", LoginServer.keys.contains(key));
        String user = axLogin.sharedService().m_user;
        assertEquals(user, PrefStore.getString(app, "LOGIN", "LOGIN_ID"));
        assertEquals("cloud preferences loaded", "Y", PrefStore.getString(app, "ALRAM", "ALRAM_RECV"));
        // The AnyTime push step starts the push service with the push server's address.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        assertEquals("127.0.0.1", push.getStringExtra("ip"));
        assertEquals("7005", push.getStringExtra("port"));
        assertEquals(user, push.getStringExtra("userID"));

        // A dropped link connects again: the screen stays and is refreshed (17).
        AxisForm home = TestApp.screen();
        home.getCalls().clear();
        activity.OnWizard(Message.obtain(null, 1, 0, 0, "closed"));
        TestApp.idle(1);
        // The same form object must remain. The reconnect reports progress 6 but not 7, and the
        // form's last recorded call must be a refresh.
        assertSame(home, TestApp.screen());
        assertTrue(home.getCalls().contains("onProgressEvent(6)"));
        assertFalse(home.getCalls().contains("onProgressEvent(7)"));
        assertEquals("refresh()", home.getCalls().get(home.getCalls().size() - 1));
    }

    @Test
    public void updateDialogs() {
        LoginServer.reset();
        // With only a version set, the update is optional: declining still reaches a screen, and
        // accepting opens the store page and finishes.
        LoginServer.version = "1.00.06";
        launch();
        click(dialog(UPDATE), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull("declining goes on", TestApp.screen());

        // The server fields are not reset between these launches, so the same optional dialog
        // appears again, and this time it is accepted.
        MainActivity optional = launch();
        click(dialog(UPDATE), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.co.cyvero.stockpoint", started(optional).getDataString());
        assertTrue(optional.isFinishing());

        // Setting oldest as well makes the update forced: the decline button is not shown, and no
        // screen exists while the dialog waits.
        LoginServer.oldest = "1.01";
        LoginServer.version = "2.0";
        MainActivity forced = launch();
        AlertDialog dialog = dialog(UPDATE);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertNull(TestApp.screen());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=kr.co.cyvero.stockpoint", started(forced).getDataString());
        assertTrue(forced.isFinishing());

        // An empty version yields the update-error dialog instead, and accepting it ends the app
        // without a screen.
        LoginServer.version = "";
        MainActivity error = launch();
        click(dialog("업데이트 오류입니다."), DialogInterface.BUTTON_POSITIVE);
        assertNull(TestApp.screen());
        assertTrue(error.isFinishing());
    }

    @Test
    public void noticePopupUnlessDismissedToday() {
        LoginServer.reset();
        // The notice is a URL, a date and a sequence number separated by commas; the popup
        // receives the whole string through setURL.
        LoginServer.notice = "http://localhost/n.html,20240311,7";
        launch();
        AxisForm popup = AxisWizard.getInstance().findForm("RT150001");
        assertTrue(popup.getCalls().contains("setURL(http://localhost/n.html,20240311,7)"));
        assertNotNull(TestApp.screen());

        Context app = RuntimeEnvironment.getApplication();
        // These three preferences mark that notice as dismissed for today. SEQN holds the date and
        // the sequence number run together: 20240311 followed by 7 gives 202403117. The popup must
        // then stay closed while the main screen still opens.
        PrefStore.putString(app, "CONNECTNOTICE", "CONNECTNOTICE_NOTODAY", "1");
        PrefStore.putString(app, "CONNECTNOTICE", "CONNECTNOTICE_URL", "http://localhost/n.html");
        PrefStore.putString(app, "CONNECTNOTICE", "CONNECTNOTICE_SEQN", "202403117");
        launch();
        assertNull(AxisWizard.getInstance().findForm("RT150001"));
        assertNotNull(TestApp.screen());
    }

    @Test
    public void refusedConnectionRetriesOrExits() {
        String text = "통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.";
        LoginServer.reset();
        LoginServer.state = "refuse";
        launch();
        AlertDialog dialog = dialog(text);
        // The dialog cannot be cancelled, so only its buttons move the flow on.
        assertFalse(shadowOf(dialog).isCancelable());
        // The server is opened before the retry click so that the retry can succeed.
        LoginServer.state = "open";
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotNull("retry reconnects", TestApp.screen());

        LoginServer.state = "refuse";
        MainActivity refused = launch();
        click(dialog(text), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void busyServerRetriedEachSecondThenComeLater() {
        LoginServer.reset();
        LoginServer.state = "busy";
        launch();
        // No screen appears while the server is busy; after it reopens, one more idle is enough
        // for a retry to connect.
        TestApp.idle(2);
        LoginServer.state = "open";
        TestApp.idle(1);
        assertNotNull("a retry connects", TestApp.screen());

        LoginServer.state = "busy";
        MainActivity busy = launch();
        // Captured to show that no new dialog appears during the first idle(2). The come-later
        // dialog appears only after a second idle(2).
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TestApp.idle(2);
        assertSame("still retrying", before, ShadowAlertDialog.getLatestAlertDialog());
        TestApp.idle(2);
        click(dialog("잠시후 접속하세요!"), DialogInterface.BUTTON_POSITIVE);
        assertNull(TestApp.screen());
        assertTrue(busy.isFinishing());
    }

    @Test
    public void loginFailureAndInfoEndTheApp() {
        LoginServer.reset();
        LoginServer.state = "fail";
        MainActivity failed = launch();
        // LoginServer.fail is the server's failure text, which the dialog must show unchanged.
        click(dialog(LoginServer.fail), DialogInterface.BUTTON_POSITIVE);
        assertNull(TestApp.screen());
        assertTrue(failed.isFinishing());

        LoginServer.state = "open";
        // A non-empty info text ends the app after its dialog. Accepting opens a link containing
        // StockWin_hana; declining starts nothing.
        LoginServer.info = "하나 앱에서 이용하세요.";
        MainActivity elsewhere = launch();
        click(dialog(LoginServer.info), DialogInterface.BUTTON_POSITIVE);
        assertTrue(started(elsewhere).getDataString().contains("StockWin_hana"));
        assertTrue(elsewhere.isFinishing());
        // info is still set, so this launch shows the same dialog again.
        MainActivity exited = launch();
        click(dialog(LoginServer.info), DialogInterface.BUTTON_NEGATIVE);
        assertNull(started(exited));
        assertNull(TestApp.screen());
        assertTrue(exited.isFinishing());
    }
}
