/*
 * Checks the interest screen's list, which has the home list's tabs: popularity rows with sorting,
 * quotes and taps, the saved interest group, the market tabs that store their choice, and recent
 * stocks. The last test shows the interest tab falls back to the same four stocks both when
 * nothing saved a group and when the saved group code is set to null.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import axis.common.util.axRepository;
import axis.core.define.AxisWizard;
import axis.form.AxisForm;
import kr.co.cyvero.stockpoint.main.TestApp;

/** The interest screen's list (screen 201, form RT020100). */
@RunWith(RobolectricTestRunner.class)
public class InterestViewTest {

    @Test
    public void popularRowsSortTakeQuotesAndOpenTheStock() {
        TestApp.start();
        AxisForm form = Forms.open(201);
        Forms.run(form, "requestPopularity", "");
        ListView list = Forms.list(form);
        assertEquals(10, Forms.rows(list).size());
        assertEquals("한빛전자|72400|+1.97%|1102680", Forms.rows(list).get(0));
        // Sorting by rate puts 새롬로봇 first and 누리바이오 last of the ten.
        Forms.run(form, "sortCol", "2");
        assertEquals("새롬로봇|16850|+8.01%|130088", Forms.rows(list).get(0));
        assertEquals("누리바이오", Forms.names(list).get(9));
        // The quote changes the top row's price and rate but keeps its last cell.
        Forms.push("100100", "17200", "+10.26");
        assertEquals("새롬로봇|17200|+10.26%|130088", Forms.rows(list).get(0));
        Forms.tap(list, 0);
        assertEquals("100100", Forms.code());
        assertEquals("300", Forms.screen());
    }

    @Test
    public void recentInterestAndMarketTabs() {
        TestApp.start();
        AxisForm form = Forms.open(201);                    // the home screen released saves group "00"
        ListView list = Forms.list(form);
        Forms.run(form, "requestInterest", "");
        assertEquals(Arrays.asList("한빛전자", "가람자동차", "미래통신", "바다조선"), Forms.names(list));
        // requestKos takes a market number, lists that market's stocks and stores the number under
        // INTER_KOSPI.
        Forms.run(form, "requestKos", "4");
        assertEquals(Arrays.asList("새롬로봇", "솔빛에너지", "별빛게임즈", "누리바이오"), Forms.names(list));
        assertEquals("4", AxisWizard.getInstance().getValue("INTER_KOSPI"));
        Forms.run(form, "requestKos", "3");
        // In market 3 the fourth row is a fund, so tapping it opens 901.
        assertEquals("한빛코스피200", Forms.names(list).get(3));
        Forms.tap(list, 3);                                 // a fund
        assertEquals("901", Forms.screen());

        form = Forms.open(201);
        Forms.run(form, "requestRecent", "");
        // Only the fund tapped above shows as recent.
        assertEquals(Arrays.asList("한빛코스피200|35650|+0.71%|146172"), Forms.rows(Forms.list(form)));
    }

    @Test
    public void interestTabWithNoSavedGroupShowsTheDefaultGroup() {
        TestApp.start();
        AxisForm home = TestApp.screen();                   // nothing saved the group yet
        Forms.run(home, "requestInterest", "");
        assertEquals(Arrays.asList("한빛전자", "가람자동차", "미래통신", "바다조선", "관심종목 편집"), Forms.names(Forms.list(home)));
        AxisForm form = Forms.open(201);
        // The saved group code is cleared to null, and the interest tab still shows the same four
        // stocks.
        axRepository.getInstance(RuntimeEnvironment.getApplication()).setValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE", null);
        Forms.run(form, "requestInterest", "");
        assertEquals(Arrays.asList("한빛전자", "가람자동차", "미래통신", "바다조선"), Forms.names(Forms.list(form)));
    }
}
