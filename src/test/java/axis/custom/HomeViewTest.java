/*
 * Runs the home screen's list through the script methods its form calls: tab requests, sorting,
 * news rows, pushed quotes and row taps. Each test starts the app, takes the home form, asks for a
 * tab and reads rows through Forms as cell texts joined by bars. Taps are judged by the stock code
 * and screen number the app moves to, and after a tap screen 200 is opened again so the next tab
 * is asked of a new home form.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;
import axis.form.objects.axGrid;
import kr.co.cyvero.stockpoint.main.TestApp;

/** The home screen's list (screen 200, form RT020000) driven as its form script drives it. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    @Test
    public void tabsShowRowsAndTapsOpenTheStock() {
        TestApp.start();
        AxisForm home = TestApp.screen();
        Forms.run(home, "requestIntuition", "");
        ListView list = Forms.list(home);
        // The intuition tab gives five rows of name, price, rate, sector and date, then asks for
        // news on their five codes in row order.
        assertEquals(Arrays.asList("한빛전자|72400|+1.97%|반도체|03/12", "누리바이오|17900|-2.98%|바이오|03/11",
                "가람자동차|209500|+2.70%|전기차|03/10", "별빛게임즈|44950|+4.05%|게임|03/07", "미래통신|31150|-1.11%|5G|03/06"),
                Forms.rows(list));
        assertEquals("sendNewsList(100010;100020;100030;100050;100070)", Forms.last(home));
        // A quote for the first row's code replaces its price and rate in place, and the rate
        // gains a percent sign.
        Forms.push("100010", "73000", "+2.82");
        assertEquals("한빛전자|73000|+2.82%|반도체|03/12", Forms.rows(list).get(0));
        // Row indexes count from below the headers, so 1 is the second stock; its code is selected
        // and the stock screen 300 opens.
        Forms.tap(list, 1);
        assertEquals("100020", Forms.code());
        assertEquals("300", Forms.screen());

        home = Forms.open(200);
        Forms.run(home, "requestPopularity", "");
        list = Forms.list(home);
        // Popularity rows end in a single number instead of sector and date.
        assertEquals(10, Forms.rows(list).size());
        assertEquals("한빛전자|72400|+1.97%|1102680", Forms.rows(list).get(0));
        Forms.tap(list, 3);                                 // a fund
        assertEquals("100120", Forms.code());
        // A fund goes to screen 901 instead of 300.
        assertEquals("901", Forms.screen());

        home = Forms.open(200);
        Forms.run(home, "requestRecent", "");
        // Recent lists the two stocks tapped above, the last one first.
        assertEquals(Arrays.asList("한빛코스피200|35650|+0.71%|146172", "누리바이오|17900|-2.98%|43876"), Forms.rows(Forms.list(home)));
    }

    @Test
    public void sortFlipsOnTheSameColumnAndPushesUpdateVisibleRows() {
        TestApp.start();
        AxisForm home = TestApp.screen();
        Forms.run(home, "requestPopularity", "");
        ListView list = Forms.list(home);
        // The first sort on column 2 orders by rate from highest down, the second call on it flips
        // that, and column 1 then keeps the ascending direction.
        Forms.run(home, "sortCol", "2");
        assertEquals(Arrays.asList("새롬로봇", "별빛게임즈", "하늘항공", "가람자동차", "한빛전자", "바다조선", "한빛코스피200",
                "솔빛에너지", "미래통신", "누리바이오"), Forms.names(list));
        Forms.run(home, "sortCol", "2");
        assertEquals("누리바이오", Forms.names(list).get(0));
        Forms.run(home, "sortCol", "1");                     // a new column keeps the direction
        assertEquals("솔빛에너지", Forms.names(list).get(0));

        Forms.push("100060", "10100", "+2.33");
        assertEquals("솔빛에너지|10100|+2.33%|53318", Forms.rows(list).get(0));
        // pushTopRow scrolls to position 4 and quotes whatever row is on top, showing that rows
        // below the first screen take quotes too.
        assertTrue(Forms.pushTopRow(list, 4).contains("|99999|+1.00%|"));
    }

    @Test
    public void newsRowsFollowTheStockRowsAndOpenTheirViews() {
        TestApp.start();
        AxisForm home = TestApp.screen();
        Forms.run(home, "requestIntuition", "");
        axGrid news = (axGrid) home.getObject("grNews");
        String[][] cells = {{"1", "N1", "신고가 소식", "03/12", "경제", "", ""}, {"2", "N2", "시황 영상", "", "", "http://i", "http://v"}};
        // Each row's seven values go to grid columns 4, 3, 2, 7, 9, 11 and 12 in that order; the
        // first row fills the date and section values, while the second leaves them empty and
        // fills the two link values.
        int[] cols = {4, 3, 2, 7, 9, 11, 12};
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < cols.length; c++)
                news.setItemData(cells[r][c], r, cols[c], false);
        Forms.run(home, "setNewsList", "");
        Forms.run(home, "setNewsList", "");                 // no row twice
        ListView list = Forms.list(home);
        List<String> rows = Forms.rows(list);
        // Five stock rows plus two news rows make seven; the dated row shows title, date and
        // section, and the linked row gets a play mark before its title.
        assertEquals(7, rows.size());
        assertEquals(Arrays.asList("신고가 소식|03/12 경제", "\u25B6 시황 영상"), rows.subList(5, 7));

        // The first news row stores its key N1 under ITEM_SKEY and opens RT170100, while the
        // linked row shows a data charge alert.
        Forms.tap(list, 5);
        assertEquals("N1", AxisWizard.getInstance().getValue("ITEM_SKEY"));
        assertNotNull(AxisWizard.getInstance().findForm("RT170100"));
        Forms.tap(list, 6);
        assertEquals("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Forms.run(home, "requestPopularity", "");           // the news answer came: a new ask goes out
        // The new request lists the popularity codes, starting with 100010 and 100100.
        assertTrue(Forms.last(home).startsWith("sendNewsList(100010;100100;"));
    }

    @Test
    public void interestTabUsesTheGroupCodeThatReleaseSaves() {
        TestApp.start();
        Forms.open(300);                                    // nothing saved the group before
        assertNull(AxisWizard.getInstance().findForm("RT020010"));
        AxisForm home = Forms.open(200);
        Forms.run(home, "requestInterest", "");
        ListView list = Forms.list(home);
        // The interest tab adds a footer row for editing; names keeps only the first cell of each
        // row.
        assertEquals(Arrays.asList("한빛전자", "가람자동차", "미래통신", "바다조선", "관심종목 편집"), Forms.names(list));
        // The footer view is taken from the last adapter position and clicked as a view, not as a
        // list item, and the script hears clickFooter with 3.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertEquals("clickFooter(3)", Forms.last(home));
    }

    @Test
    public void aTabChangedWhileNewsIsAskedDropsTheOldNewsAndAsksForTheNewList() {
        TestApp.start();
        AxisForm home = TestApp.screen();
        Forms.run(home, "requestIntuition", "");
        // The late reply meant for the intuition list is dropped, the list keeps the ten
        // popularity rows, and a news request goes out for the popularity codes.
        Forms.run(home, "requestPopularity", "");           // the intuition news is still asked
        ((axGrid) home.getObject("grNews")).setItemData("1", 0, 4, false);
        Forms.run(home, "setNewsList", "");                 // the answer for the intuition list
        assertEquals(10, Forms.rows(Forms.list(home)).size());
        assertTrue(Forms.last(home).startsWith("sendNewsList(100010;100100;"));
    }

    @Test
    public void sortWithManyEmptyValuesPutsThemLast() {
        TestApp.start();
        AxisForm home = TestApp.screen();
        Forms.run(home, "requestPopularity", "");
        StringBuilder reply = new StringBuilder("0032");     // 32 rows, every other one without a trading value
        for (int i = 0; i < 32; i++)
            reply.append(String.format("%-12s%-12s%-40s%-72s%-9s%73s", "A" + (100200 + i), "" + (100200 + i), "S" + i, "100",
                    i % 2 == 0 ? "" + i : "", "1"));
        byte[] bytes = reply.toString().getBytes();
        // The reply goes straight to the form as message 1, with the byte length as the first
        // argument.
        home.deliver(1, Message.obtain(null, 0, bytes.length, 0x30, bytes));
        TestApp.idle(1);
        // Sorting column 0 puts the largest value first: the sixteen even rows run S30, S28 down
        // to S0 at index 15, and the blank rows follow.
        Forms.run(home, "sortCol", "0");
        List<String> names = Forms.names(Forms.list(home));
        assertEquals(Arrays.asList("S30", "S28"), names.subList(0, 2));
        assertEquals("S0", names.get(15));
    }
}
