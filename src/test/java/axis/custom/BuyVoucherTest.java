/*
 * Drives the voucher purchase screen through its script methods and checks what lands in the
 * navigation session and which toast appears. ask runs method and value pairs in the given order,
 * session reads the session of the controller's navigation model, and page builds the pattern a
 * purchase page id must match: nine digits, the logged-in user and the controller's service info,
 * joined by underscores.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.core.common.lib.handler.MessageHandler;
import axis.form.AxisForm;
import axis.services.login.axLogin;
import kr.co.cyvero.stockpoint.main.MainActivity;
import kr.co.cyvero.stockpoint.main.TestApp;

/** Buying a voucher (screen 1600, form RT160000); the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyVoucherTest {

    private static void ask(AxisForm form, String... methodsAndValues) {
        // Arguments alternate method name and value, and each pair goes through Forms.run, which
        // idles the looper before the next one.
        for (int i = 0; i < methodsAndValues.length; i += 2)
            Forms.run(form, methodsAndValues[i], methodsAndValues[i + 1]);
    }

    private static MessageHandler.Session session() {
        return MainActivity.getInfoHelper().getController().getNavigationModel().getSession();
    }

    private static String page() {
        return "\\d{9}_" + axLogin.sharedService().m_user + "_" + MainActivity.getInfoHelper().getController().getServiceInfo();
    }

    @Test
    public void anOrderOpensThePurchasePageAndStartsPayment() {
        TestApp.start();
        AxisForm form = Forms.open(1600);
        // After these four values, the session holds the item as billCode and the product code as
        // product, and a page id has been made.
        ask(form, "getProductCode", "PREMIUM", "getItemCode", "VOUCHER01M", "getMethod", "1", "getGubn", "1");
        assertEquals("VOUCHER01M", session().billCode);
        assertEquals("PREMIUM", session().product);
        assertTrue(session().page, session().page.matches(page()));
        // The payment here ends unpaid, so the latest toast carries that message.
        assertEquals("결제가 완료되지 않았습니다.", ShadowToast.getTextOfLatestToast().trim());
        MainActivity.getInfoHelper().getController().closeForm();      // the form was handed to the host
        assertEquals("FormClose()", Forms.last(form));
    }

    @Test
    public void otherResultsShowTheCauseAndNoProductCodeSignsIn() {
        TestApp.start();
        AxisForm form = Forms.open(1600);
        // An unknown item, and kind 2 with method 3, each end in their own toast.
        ask(form, "getGubn", "1", "getItemCode", "VOUCHER99M", "getMethod", "1");
        assertEquals("판매하지 않는 이용권입니다.", ShadowToast.getTextOfLatestToast().trim());
        ask(form, "getGubn", "2", "getItemCode", "VOUCHER01M", "getMethod", "3");
        assertEquals("구매 내역이 없습니다.", ShadowToast.getTextOfLatestToast().trim());

        // No product code was sent in this test, so the session's product is empty, yet a purchase
        // page is still built.
        ask(form, "getGubn", "1", "getItemCode", "VOUCHER03M", "getMethod", "2");
        assertEquals("VOUCHER03M", session().billCode);
        assertEquals("", session().product);
        assertTrue(session().page, session().page.matches(page()));
    }
}
