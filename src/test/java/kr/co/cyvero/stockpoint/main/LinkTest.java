package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;
import axis.services.login.axLogin;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /** The form in the screen view. */
    private static AxisForm shown() {
        // Store cell (8, 0) holds the screen view's id as a string, so it is parsed before the
        // form attached there is looked up; a non-numeric cell throws NumberFormatException.
        return AxisWizard.getInstance().getForm(Integer.parseInt((String) MainActivity.getScreenHelper().getStore().get(8, 0)));
    }

    private static String value(String key) {
        return AxisWizard.getInstance().getValue(key);
    }

    private static Intent push(String view, String tab, String code, String url) {
        return new Intent().putExtra("PUSH_VIEW", view).putExtra("PUSH_VIEW_TAB", tab).putExtra("PUSH_CODE", code)
                .putExtra("PUSH_LINK_URL", url);
    }

    @Test
    public void launchLinksOpenAtConnectionComplete() {
        // The expected form names follow RT, the four-digit screen number and 00: scrno 901 gives
        // RT090100, and tabno 2 lands in FORCE_TAB.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("stockpoint://open?scrno=901&tabno=2&etc=x"));
        ActivityController<MainActivity> c = TestApp.launch(link);
        assertEquals("RT090100", shown().getName());
        assertEquals("2", value("FORCE_TAB"));
        // The fields were cleared: a later intent without link data opens nothing.
        c.get().sendCommand(200);
        TestApp.idle(1);
        c.newIntent(new Intent());
        TestApp.idle(1);
        assertEquals("RT020000", shown().getName());

        // The link URL is padded with spaces; the started view intent is expected to carry it
        // trimmed.
        MainActivity activity = TestApp.launch(push("0300", "1", "100020", " http://localhost/p.html ")).get();
        assertEquals("RT030000", shown().getName());
        assertEquals("1", value("STOCK_CURRENT_TAB"));
        assertEquals("100020", MainActivity.configHelper.query(145, 0, null));
        // getNextStartedActivity takes the intent off the queue, so a later call only sees newer
        // starts.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/p.html", opened.getDataString());
    }

    @Test
    public void newIntentAppliesOnceLoggedIn() {
        // Before login the push is kept, and connection complete applies it.
        LoginServer.reset();
        // With no user, the activity is not logged in when the new intent arrives. It is driven
        // through its life cycle by hand with no looper run, so connection has not yet completed.
        axLogin.sharedService().m_user = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TestApp.PERMISSIONS);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        MainActivity activity = c.get();
        c.newIntent(push("0320", "", "100030", ""));
        // Two seconds let the connection complete and apply the kept push; its empty tab and URL
        // set no tab and start nothing.
        TestApp.idle(2);
        assertEquals("RT032000", shown().getName());
        assertEquals("100030", value("CURRENT_CODE"));
        assertEquals("100030", MainActivity.configHelper.query(145, 0, null));

        // Logged in: applied at once.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("stockpoint://open?scrno=300&tabno=3")));
        TestApp.idle(1);
        assertEquals("RT030000", shown().getName());
        assertEquals("3", value("FORCE_TAB"));
        c.newIntent(push("0300", "2", "100040", "http://localhost/q.html"));
        TestApp.idle(1);
        assertEquals("2", value("STOCK_CURRENT_TAB"));
        assertEquals("100040", MainActivity.configHelper.query(145, 0, null));
        assertEquals("http://localhost/q.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // "LOOP" asks for the alarm list again; its answer reaches the active form.
        AxisForm form = shown();
        // The form's call log grows through the whole test, so the count is taken as a baseline
        // and the next check expects exactly one more.
        int lists = Collections.frequency(form.getCalls(), "onAnyTime(whatPushList)");
        c.newIntent(new Intent().putExtra("PUSH_SEARCH_KEY", "LOOP"));
        TestApp.idle(1);
        assertEquals(lists + 1, Collections.frequency(form.getCalls(), "onAnyTime(whatPushList)"));

        // Cleared after: an empty intent replays nothing.
        activity.sendCommand(200);
        TestApp.idle(1);
        c.newIntent(new Intent());
        TestApp.idle(1);
        assertEquals("RT020000", shown().getName());
        // Null here shows the earlier push's link URL was cleared and not started again.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
