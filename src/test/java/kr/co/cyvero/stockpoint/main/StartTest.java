/*
 * Tests the start sequence: the permission request, the progress steps up to the home screen, the
 * asset copies made at start, and the blocking dialog shown on a rooted or offline device.
 * create() drives the life cycle without running the main looper, so a test can look at the state
 * before any posted task runs. runToHome() then steps the looper task by task and collects each
 * progress step the screen view's form reports.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Created, started and resumed as Android does, before the main looper has run anything. */
    private static MainActivity create() {
        // Each start gets fresh login server data.
        LoginServer.reset();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // postCreate gets no saved state, as on a first launch.
        return c.create().start().postCreate(null).resume().get();
    }

    /** Runs the looper task by task until screen 200 is open; returns the progress the screen view got. */
    private static ArrayList<String> runToHome() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int view = Integer.parseInt((String) MainActivity.getScreenHelper().getStore().get(8, 0));
        ArrayList<String> progress = new ArrayList<>();
        // Bounded at 500 steps; the loop ends as soon as the home form is attached.
        for (int i = 0; i < 500 && TestApp.screen() == null; i++) {
            if (looper.isIdle()) {
                // With nothing due, the clock moves 100 ms so delayed tasks come due; otherwise
                // one task runs so each progress call is seen as it happens.
                looper.idleFor(Duration.ofMillis(100));
            } else {
                looper.runOneTask();
            }
            AxisForm form = AxisWizard.getInstance().getForm(view);
            for (String call : form.getCalls()) {
                // "onProgressEvent(" is 16 characters, so "onProgressEvent(3)" yields "3". The log
                // keeps every call, so repeats are dropped and first-seen order is kept.
                String p = call.startsWith("onProgressEvent(") ? call.substring(16, call.length() - 1) : null;
                if (p != null && !progress.contains(p)) {
                    progress.add(p);
                }
            }
        }
        return progress;
    }

    @Test
    public void startConnectsAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestApp.PERMISSIONS);
        create();
        // Steps 0 to 7, each once and in order.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"), runToHome());
        // Home must be attached in the screen view itself.
        assertEquals(MainActivity.getScreenHelper().getStore().get(8, 0), String.valueOf(TestApp.screen().getViewId()));
        // initApp's asset copies.
        assertTrue(new File(app.getFilesDir(), "infoRSC").length() > 0);
        File pdf = new File(app.getFilesDir(), "tab/AccessTerms2.pdf");
        assertTrue("PDF copied from the assets", pdf.length() > 0);
        // Palette entry 0 is expected to hold the White colour after start.
        assertEquals("palette White loaded", 0xFFDDDDDD, axis.common.AxisColor.getARGB(0));
    }

    @Test
    public void permissionsAskedWhenMissing() {
        // This test grants nothing before create, so the activity must ask.
        MainActivity denied = create();
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.READ_PHONE_NUMBERS"));
        TestApp.idle(1);
        assertNull("no connection before the answer", TestApp.screen());
        // A single denied result (-1) is enough to end the app.
        denied.onRequestPermissionsResult(1001, request.requestedPermissions, new int[] {0, 0, -1, 0});
        assertTrue(denied.isFinishing());

        MainActivity granted = create();
        request = shadowOf(granted).getLastRequestedPermission();
        // Granting before the result lets the activity's own permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        granted.onRequestPermissionsResult(1001, request.requestedPermissions, new int[] {0, 0, 0, 0});
        assertFalse(granted.isFinishing());
        assertEquals(8, runToHome().size());
        assertNotNull(TestApp.screen());
    }

    /** Rooted or offline: a dialog whose only button ends the app, and no connection. */
    @Test
    public void rootedOrOfflineDeviceEndsTheApp() {
        File info = new File(RuntimeEnvironment.getApplication().getFilesDir(), "infoRSC");
        // test-keys among the build tags marks the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        MainActivity rooted = TestApp.launch(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The root dialog is told apart from the offline one by its message not mentioning
        // Network.
        assertFalse(shadowOf(dialog).getMessage().toString().contains("Network"));
        // No infoRSC file shows initApp did not run.
        assertFalse("initApp skipped", info.exists());
        closeWith(dialog, rooted);

        ShadowBuild.setTags("release-keys");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = TestApp.launch(null).get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Network"));
        assertFalse(info.exists());
        closeWith(dialog, offline);
    }

    /**
     * Checks the dialog cannot be cancelled and shows no negative button, and that the app waits
     * with no home screen and without finishing. Only the positive button ends it.
     */
    private static void closeWith(AlertDialog dialog, MainActivity activity) {
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        TestApp.idle(5);
        assertNull(TestApp.screen());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
