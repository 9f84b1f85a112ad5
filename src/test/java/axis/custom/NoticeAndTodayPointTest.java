/*
 * Covers two forms the home screen swaps in as its top form: the notice list and today's picks.
 * top starts the app, has the home script call topFormChange with a name and finds that form. The
 * notice tests check the grid filled from a reply, that setInfoNews reaches the script even for
 * short or bad replies, and that a second request writes from row 0. The picks tests check the
 * data string handed to the script, the dropping of a stale first reply, and the dialog that
 * NOWAIT leaves out.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;
import axis.form.objects.axGrid;
import kr.co.cyvero.stockpoint.main.MainActivity;
import kr.co.cyvero.stockpoint.main.TestApp;

/** The rolling notices and today's picks, forms the home screen shows as its top form. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndTodayPointTest {

    /** The home script swaps its top form for the named one. */
    private static AxisForm top(String name) {
        TestApp.start();
        Forms.run(TestApp.screen(), "topFormChange", name);
        return AxisWizard.getInstance().findForm(name);
    }

    @Test
    public void noticeRowsFillTheGridThenTheScriptIsTold() {
        AxisForm notice = top("RT020030");
        AxisForm home = TestApp.screen();
        // No BLANK form exists while the notice form is on top.
        assertNull(AxisWizard.getInstance().findForm("BLANK"));
        Forms.run(notice, "requestTR", "");
        axGrid grid = (axGrid) notice.getObject("grList");
        assertEquals(5, grid.getValidRowCount());
        String[] first = {"1", "3월 정기 점검 안내", "20240311", "090000", "notice/1"};
        // Row 0's five columns are compared one by one with the first notice.
        for (int c = 0; c < first.length; c++)
            assertEquals(first[c], grid.getItemData(0, c));
        assertEquals("봄맞이 이용권 할인", grid.getItemData(4, 1));
        assertEquals("setInfoNews()", Forms.last(notice));

        Forms.run(home, "refresh", "");                     // home passes refresh and pause on
        Forms.run(home, "pause", "");
        assertTrue(notice.getCalls().containsAll(Arrays.asList("refresh()", "pause()")));
        // The home form's RT020010 list also takes the refresh.
        assertEquals("refresh()", Forms.last(AxisWizard.getInstance().findForm("RT020010")));
    }

    @Test
    public void badNoticeRepliesStillNotify() {
        AxisForm notice = top("RT020030");
        // A ten-byte reply, a 37-byte reply of zeros and a blank-padded reply with a non-numeric
        // tail each still end in a setInfoNews call.
        byte[][] replies = {new byte[10], new byte[37], "                                     0x".getBytes()};
        for (byte[] reply : replies)
            notice.deliver(1, Message.obtain(null, 0, reply.length, 1, reply));
        TestApp.idle(1);
        assertEquals(3, Collections.frequency(notice.getCalls(), "setInfoNews()"));
    }

    @Test
    public void todayPicksReachTheScriptAndAStaleFirstReplyIsDropped() {
        AxisForm today = top("RT020020");
        Forms.run(today, "requestTR", "");
        String data = Forms.last(today);
        assertTrue(data, data.startsWith("setDispacthData(A100010;;한빛전자;;72400;;15230400;;반도체;;2;;03/12;;1102680;;+3.72;;+1.97\t"));
        // Fields of a pick are joined by ;; and each pick ends in a tab, so split gives the five
        // picks plus the closing parenthesis.
        assertEquals(6, data.split("\t").length);          // five picks, each ending in a tab

        int before = Collections.frequency(today.getCalls(), data);
        // trigger asks without idling, and refresh asks again before the first reply is handled;
        // only one more copy reaches the script, so the earlier reply was dropped.
        AxisWizard.getInstance().trigger(today.getViewId(), "requestTR", "");
        Forms.run(today, "refresh", "");
        assertEquals(before + 1, Collections.frequency(today.getCalls(), data));
        Forms.run(today, "requestTR", "");                  // a plain reply later is not dropped
        assertEquals(before + 2, Collections.frequency(today.getCalls(), data));
    }

    @Test
    public void nowaitRequestShowsNoLoading() {
        AxisForm today = top("RT020020");
        // Dialogs are counted before and after because earlier steps may already have shown some.
        int shown = ShadowDialog.getShownDialogs().size();
        Forms.run(today, "requestTR", "NOWAIT");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A NOWAIT request shows no dialog, and the controller still reports a form attached.
        assertTrue(MainActivity.getInfoHelper().getController().isFormAttached());
        Forms.run(today, "requestTR", "");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Forms.run(today, "requestTR", "NOWAIT");
        Forms.run(TestApp.screen(), "topFormChange", "BLANK");  // released: the flag goes with it
        assertTrue(!MainActivity.getInfoHelper().getController().isFormAttached());
    }

    @Test
    public void aSecondNoticeRequestWritesFromTheFirstRow() {
        AxisForm notice = top("RT020030");
        Forms.run(notice, "requestTR", "");
        // After two requests the grid still has five rows with the first notice at row 0, so the
        // second reply does not append below the first.
        Forms.run(notice, "requestTR", "");
        axGrid grid = (axGrid) notice.getObject("grList");
        assertEquals(5, grid.getValidRowCount());
        assertEquals("3월 정기 점검 안내", grid.getItemData(0, 1));
    }
}
