package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.common.lib.session.SessionService;
import axis.core.define.AxisWizard;
import axis.form.AxisForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens, popups, rotation, margins, Back and the life cycle of the active form. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static View layerOf(int viewId) {
        return (View) AxisWizard.getInstance().getForm(viewId).getFormView().getParent();
    }

    private static AxisForm rtView() {
        return AxisWizard.getInstance().findForm("RT170003");
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Back held down, as the window delivers it: down, the long-press repeat, then up.
    private static void longBack(MainActivity activity) {
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, 600, 1, KeyEvent.FLAG_LONG_PRESS));
        activity.dispatchKeyEvent(KeyEvent.changeAction(KeyEvent.changeTimeRepeat(down, 700, 0, 0), KeyEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formsAttachOpenAndCloseThroughTheHost() {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();
        int screenView = TestApp.screen().getViewId();

        // attachForm: the form replaces the screen's and the menu bar follows; a blank form is refused.
        assertTrue(activity.attachForm(screenView, 300, "RT030000", 0));
        AxisForm screen = AxisWizard.getInstance().getForm(screenView);
        assertEquals("RT030000 [updateMenuBar(300)]", screen.getName() + " " + screen.getCalls());
        assertFalse(activity.attachForm(screenView, 901, " ", 0));

        int popup = host.openPopup("RT170004", activity.getTabRect(3), -2);
        assertEquals("RT170004", AxisWizard.getInstance().getForm(popup).getName());
        assertEquals(-1, host.openPopup("", activity.getTabRect(3), -2));
        host.closeView(popup);
        host.closeView(-1);
        assertNull(AxisWizard.getInstance().getForm(popup));

        // Pause and refresh reach the active screen's form.
        screen.getCalls().clear();
        activity.onPause();
        activity.onResume();
        host.refreshTrigger();
        assertEquals("[pause(), refresh(), refresh()]", screen.getCalls().toString());

        // The content is pulled up by each positive amount and put back once.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.findViewById(kr.co.cyvero.stockpoint.R.id.main_root).getLayoutParams();
        host.adjustContentMargin(120);
        assertEquals(-120, params.topMargin);
        host.adjustContentMargin(30);
        assertEquals(-150, params.topMargin);
        host.adjustContentMargin(0);
        host.adjustContentMargin(-5);
        assertEquals(0, params.topMargin);
    }

    @Test
    public void rotationSwitchesLayoutsAndBackTurnsToPortrait() {
        ActivityController<MainActivity> controller = TestApp.startController();
        MainActivity activity = controller.get();
        int screenView = TestApp.screen().getViewId();

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, layerOf(screenView).getVisibility());
        int view = activity.createView(new Rect(0, 0, 100, 100));
        assertEquals(View.VISIBLE, layerOf(view).getVisibility());

        // Back in landscape asks for portrait and opens nothing; in portrait it opens the RT view.
        back(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(rtView());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, layerOf(screenView).getVisibility());
        back(activity);
        assertNotNull(rtView());

        // Forms ask for landscape with arg1 1; other values than 0 and 1 change nothing.
        MainActivity.getInfoHelper().getController().handleOrientationMessage(Message.obtain(null, 0, 1, 0));
        MainActivity.getInfoHelper().getController().handleOrientationMessage(Message.obtain(null, 0, 2, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void backClosesTheTopViewAndLongBackAsksToExit() {
        MainActivity activity = TestApp.start();

        back(activity);
        assertNotNull(rtView());
        back(activity);
        assertNull(rtView());

        // A long press opens the RT view (its release is no Back), a second one asks to exit.
        longBack(activity);
        int rt = rtView().getViewId();
        longBack(activity);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("종료하시겠습니까?", shadowOf(exit).getTitle().toString());
        assertNotNull(AxisWizard.getInstance().getForm(rt));

        // "홈화면" closes the RT view and the app 200 ms later.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AxisWizard.getInstance().getForm(rt));
        assertFalse(activity.isFinishing());
        TestApp.idle(1);
        assertTrue(activity.isFinishing());
    }
}
