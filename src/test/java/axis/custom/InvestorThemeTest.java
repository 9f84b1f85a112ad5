package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;
import kr.co.cyvero.stockpoint.main.TestApp;

/** Job 14: the investor theme screen (screen 2100, form RT210000), five rows a page. */
@RunWith(RobolectricTestRunner.class)
public class InvestorThemeTest {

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
        assertEquals("setVis(1)", Forms.last(AxisWizard.getInstance().findForm("RT210020")));
        Forms.push("100030", "211000", "+3.43");
        assertEquals("가람자동차|211000|+3.43%|전기차|+35,200|+41,800", Forms.rows(list).get(2));
        Forms.tap(list, 2);
        assertEquals("100030", Forms.code());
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
        Forms.run(form, "sortThemedata", "1");
        assertEquals("한빛전자", Forms.names(list).get(0));
        Forms.run(form, "sortThemedata", "1");
        assertEquals("별빛게임즈", Forms.names(list).get(0));
        Forms.tap(list, 0);
        assertEquals("100050", Forms.code());
    }
}
