/*
 * Drives the investor theme screen after switching its middle form to RT210020 and asking for
 * index 0. A page holds up to five rows of name, price, rate, theme and two signed net figures.
 * next and Previous move between pages, refreshTR asks for the same page again, requestTR with
 * another index starts again from page one, and sortThemedata sorts by a figure column. The last
 * test feeds a ten-row reply by hand to check that quotes reach rows once the headers have
 * scrolled off.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.define.AxisWizard;
import axis.custom.list.base.ListItemInfo;
import axis.form.AxisForm;
import kr.co.cyvero.stockpoint.main.TestApp;

/** The investor theme screen (screen 2100, form RT210000), five rows a page. */
@RunWith(RobolectricTestRunner.class)
public class InvestorThemeTest {

    /**
     * Every test starts from the same state: app started, screen 2100 open, middle form RT210020
     * and index 0 requested.
     */
    private static AxisForm openTheme() {
        TestApp.start();
        AxisForm form = Forms.open(2100);
        Forms.run(form, "setMiddleFormChange", "RT210020");
        Forms.run(form, "requestTR", "0");                  // institution net buying
        return form;
    }

    @Test
    public void themeRowsTakeQuotesAndOpenTheStock() {
        AxisForm form = openTheme();
        ListView list = Forms.list(form);
        assertEquals(Arrays.asList("한빛전자", "새롬로봇", "가람자동차", "미래통신", "별빛게임즈"), Forms.names(list));
        assertEquals("한빛전자|72400|+1.97%|반도체|+120,500|-45,300", Forms.rows(list).get(0));
        // The middle form's last script call is setVis(1).
        assertEquals("setVis(1)", Forms.last(AxisWizard.getInstance().findForm("RT210020")));
        Forms.push("100030", "211000", "+3.43");
        assertEquals("가람자동차|211000|+3.43%|전기차|+35,200|+41,800", Forms.rows(list).get(2));
        Forms.tap(list, 2);
        assertEquals("100030", Forms.code());
        // Tapping a theme row also stores 3 under STOCK_CURRENT_TAB.
        assertEquals("3", AxisWizard.getInstance().getValue("STOCK_CURRENT_TAB"));
        assertEquals("300", Forms.screen());
    }

    @Test
    public void pagesForwardBackRefreshAndSort() {
        AxisForm form = openTheme();
        ListView list = Forms.list(form);
        Forms.run(form, "next", "");
        assertEquals("온누리식품", Forms.names(list).get(0));
        Forms.run(form, "next", "");
        assertEquals(Arrays.asList("솔빛에너지", "바다조선"), Forms.names(list));
        // The third page holds two rows, and a further next on it keeps them.
        Forms.run(form, "next", "");                        // the last page: nothing asked
        assertEquals(2, Forms.rows(list).size());
        Forms.run(form, "Previous", "");
        assertEquals("온누리식품", Forms.names(list).get(0));
        Forms.run(form, "refreshTR", "0");                  // the same page again, top form refreshed
        assertEquals("온누리식품", Forms.names(list).get(0));
        assertTrue(AxisWizard.getInstance().findForm("RT210010").getCalls().contains("refresh()"));

        Forms.run(form, "requestTR", "1");                  // foreign net buying, from page 1
        assertEquals("가람자동차", Forms.names(list).get(0));
        Forms.run(form, "requestTR", "0");
        // Sorting the same column twice reverses the order, so the first row changes from 한빛전자 to
        // 별빛게임즈.
        Forms.run(form, "sortThemedata", "1");
        assertEquals("한빛전자", Forms.names(list).get(0));
        Forms.run(form, "sortThemedata", "1");
        assertEquals("별빛게임즈", Forms.names(list).get(0));
        Forms.tap(list, 0);
        assertEquals("100050", Forms.code());
    }

    @Test
    public void netSellingSortsBelowNetBuying() {
        AxisForm form = openTheme();
        Forms.run(form, "sortThemedata", "2");              // foreign net trading, largest first
        // Negative net figures sort below positive ones, so 한빛전자, at -45,300, ends up last.
        assertEquals(Arrays.asList("가람자동차", "새롬로봇", "별빛게임즈", "미래통신", "한빛전자"), Forms.names(Forms.list(form)));
    }

    @Test
    public void aQuoteReachesTheTopRowBelowTheHeaders() {
        AxisForm form = openTheme();
        ListView list = Forms.list(form);
        // The header is ten blanks, 0010 and the row count as four digits; each row is 12, 40, 9,
        // 9, 40, 10 and 10 characters wide.
        StringBuilder reply = new StringBuilder(String.format("%10s0010%04d", "", 10));  // a page of 10 rows
        for (int i = 0; i < 10; i++)
            reply.append(String.format("%-12s%-40s%-9s%-9s%-40s%-10s%-10s", "A" + (100200 + i), "T" + i, "100", "+1.00", "", "0", "0"));
        byte[] bytes = reply.toString().getBytes();
        // The reply goes to the form as message 1, with the byte length and 49 as arguments.
        form.deliver(1, Message.obtain(null, 0, bytes.length, 49, bytes));
        TestApp.idle(1);
        list.setSelectionFromTop(3, 0);                     // both headers scrolled off
        TestApp.idle(1);
        int top = list.getFirstVisiblePosition();
        // The real-time code carries a leading letter, so substring(1) gives the plain code that
        // Forms.push prefixes with A again.
        Forms.push(((ListItemInfo) list.getItemAtPosition(top)).m_listItemCellInfo.m_strRTSCode.substring(1), "99999", "+2.00");
        // Two header views sit above the rows, so list position top holds row T(top - 2); both net
        // figures were 0 in the reply.
        assertEquals("T" + (top - 2) + "|99999|+2.00%|0|0", Forms.text(list.getAdapter().getView(top, null, list)));
    }
}
