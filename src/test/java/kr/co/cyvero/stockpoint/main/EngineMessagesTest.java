/*
 * Posts Messages through AxisWizard and checks how MainActivity's OnWizard reacts: toasts and
 * dialogs, calls recorded on the active form, popups found by form name, the loading dialog and
 * reconnects. post() idles the main looper after each message, so every assertion sees that
 * message handled. Delayed effects additionally need TestApp.idle.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the engine posts to OnWizard, as the engine posts it. */
@RunWith(RobolectricTestRunner.class)
public class EngineMessagesTest {

    private static void post(int what, int arg1, int arg2, Object obj) {
        AxisWizard.getInstance().post(Message.obtain(null, what, arg1, arg2, obj));
        // Without idling, the handler would not yet have run when the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineMessagesReachTheActiveForm() {
        MainActivity activity = TestApp.start();
        AxisForm screen = TestApp.screen();

        // An error as toast: the active form is refreshed 3 s later, not before.
        post(5, 0, 0, " 서버 오류 ");
        assertEquals("서버 오류", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.getCalls().contains("refresh()"));
        TestApp.idle(3);
        assertTrue(screen.getCalls().contains("refresh()"));
        // arg1 1 shows the text in an alert dialog instead of a toast.
        post(5, 1, 0, "점검 중입니다");
        assertEquals("점검 중입니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Progress "label[cur/total]pct%" (labels are Korean text).
        post(6, 0, 0, "수신\t3\t4");
        assertTrue(screen.getCalls().toString(), screen.getCalls().contains("onMessageEvent(수신[3/4]75%)"));

        // arg2 3 leaves the menus alone, while arg2 10 refreshes them all.
        post(16, 0, 3, null);
        assertFalse(screen.getCalls().contains("refreshAllMenu()"));
        post(16, 0, 10, null);
        assertTrue(screen.getCalls().contains("refreshAllMenu()"));

        // 34 opens RT170003. 33 with "1600" puts RT160000 into the active screen's view, and the
        // app stays open.
        post(34, 0, 0, null);
        assertNotNull(AxisWizard.getInstance().findForm("RT170003"));
        post(33, 0, 0, "1600");
        assertEquals("RT160000", AxisWizard.getInstance().getForm(screen.getViewId()).getName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void woutClosesTheAppAndWmsgOpensItsPopup() {
        MainActivity activity = TestApp.start();

        // A WMSG with nothing after the tab opens no popup. The fields that follow go to RT170004
        // as message, key and time, in that order.
        post(18, 0, 0, "WMSG\t");
        assertNull(AxisWizard.getInstance().findForm("RT170004"));
        post(18, 0, 0, "WMSG\t새 알림\tK1\t0930");
        assertEquals("[setMessage(새 알림), setKey(K1), setTime(0930)]", AxisWizard.getInstance().findForm("RT170004").getCalls().toString());

        post(18, 0, 0, "WOUT\t다른 기기에서 접속하였습니다");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("다른 기기에서 접속하였습니다", shadowOf(dialog).getMessage().toString());
        // The WOUT dialog cannot be cancelled, and only its neutral button ends the app.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingIsShownAndHiddenByCount() {
        TestApp.start();

        post(64, 1, 0, null);
        // Two shows followed by a single hide still leave the dialog hidden, and the extra hide
        // does not stop later shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        post(64, 1, 0, null);
        post(64, 0, 0, null);
        assertFalse(loading.isShowing());
        post(64, 0, 0, null);

        // A form that asked NOWAIT gets no loading dialog.
        MainActivity.getInfoHelper().getController().setPendingFlag(true);
        post(64, 1, 0, null);
        assertFalse(loading.isShowing());
        MainActivity.getInfoHelper().getController().setPendingFlag(false);
        post(64, 1, 0, null);
        assertTrue(loading.isShowing());
    }

    @Test
    public void linkMessagesWaitWhileInTheBackground() {
        ActivityController<MainActivity> controller = TestApp.startController();
        AxisForm screen = TestApp.screen();

        // In front, a lost link (2) connects again at once (progress is reported again), kind 22 after 5 s.
        post(2, 0, 0, null);
        TestApp.idle(2);
        assertTrue(screen.getCalls().toString(), screen.getCalls().contains("onProgressEvent(0)"));
        screen.getCalls().clear();
        // Kind 22 waits: nothing has happened after 4 idles, and progress appears by 6.
        post(22, 0, 0, null);
        TestApp.idle(4);
        assertFalse(screen.getCalls().contains("onProgressEvent(0)"));
        TestApp.idle(2);
        assertTrue(screen.getCalls().contains("onProgressEvent(0)"));

        // In the background the newest is kept, and replayed once back in front.
        controller.pause().stop();
        screen.getCalls().clear();
        // Two link messages arriving while the activity is stopped must produce exactly one
        // onProgressEvent(0) after it resumes.
        post(24, 0, 0, null);
        post(2, 0, 0, null);
        TestApp.idle(2);
        assertFalse(screen.getCalls().contains("onProgressEvent(0)"));
        controller.restart().resume();
        TestApp.idle(2);
        assertEquals(screen.getCalls().toString(), 1, screen.getCalls().stream().filter(c -> c.equals("onProgressEvent(0)")).count());
    }
}
