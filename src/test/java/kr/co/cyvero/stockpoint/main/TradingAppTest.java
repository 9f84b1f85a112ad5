/*
 * Tests openTradingApp, which reads the pending order from the ORDER_* engine variables and
 * chooses per package a deep link, a launcher intent carrying the link as data, or a launcher
 * intent carrying extras. Each hand-off records an order packet in LoginServer.orders and clears
 * the variables. A missing app instead gets its stored install address or its market page, with no
 * packet. setUp starts the app and drains the activities started meanwhile, and tearDown empties
 * the variables shared through the AxisWizard singleton.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.session.SessionService;
import axis.core.define.AxisWizard;
import axis.services.login.axLogin;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import server.LoginServer;

/** openTradingApp hands the pending order to a broker app, or sends the user to install it. */
@RunWith(RobolectricTestRunner.class)
public class TradingAppTest {
    /**
     * order() pairs its arguments with these keys by position, so the order of both must match.
     */
    private static final String[] KEYS = {"ORDER_CODE", "ORDER_VIEW", "ORDER_VIEW_TAB", "ORDER_PRICE"};
    private Application app;
    private SessionService.Listener host;
    private String account;

    @Before
    public void setUp() {
        TestApp.start();
        app = RuntimeEnvironment.getApplication();
        host = MainActivity.getInfoHelper().getController();
        account = ConfigHelper.getUniqueUserId(app);
        // Empties the started-activity queue so started() only sees what the test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        // Clears the variables so no order leaks into the next test.
        order("", "", "", "");
    }

    // The forms set the order as engine variables: navigateAxis(2, 9, "key\tvalue").
    private static void order(String... values) {
        for (int i = 0; i < KEYS.length; i++) {
            // navigateAxis(2, 9, "key\tvalue") sets an engine variable; value() reads one back
            // with (2, 10, key).
            AxisWizard.getInstance().navigateAxis(2, 9, KEYS[i] + "\t" + values[i], 0, 0);
        }
    }

    private static String value(String key) {
        return (String) AxisWizard.getInstance().navigateAxis(2, 10, key, 0, 0);
    }

    /**
     * Installs a bare package, enough for brokers reached by deep link. With launcher set, it also
     * registers a MAIN/LAUNCHER activity named pkg.Main so a launch intent can resolve.
     */
    private void install(String pkg, boolean launcher) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    // The next started activity, after the PIRORDER reply has come back.
    private Intent started() {
        // Idling first lets the order reply come back, since the start follows it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    private void assertCleared() {
        for (String key : KEYS) {
            assertEquals(key, "", value(key));
        }
    }

    @Test
    public void installedBrokerGetsDeepLinkOrderPacketAndClearedOrder() throws Exception {
        install("com.miraeasset.trade", false);
        order("005930", "1000", "0", "70000");
        // No message and no confirm flag, so no dialog is shown and the hand-off happens at once.
        host.openTradingApp("com.miraeasset.trade", "", false);

        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // ORDER_VIEW becomes menuId and ORDER_CODE becomes itemCd.
        assertEquals("miraeassetTrade://content?menuId=1000&itemCd=005930", link.getDataString());
        // The packet is joined by |: a number for the broker (1 here), the code, a further number
        // and the unique user id.
        assertEquals(Arrays.asList("1|005930|2|" + account), LoginServer.orders);
        assertCleared();
    }

    @Test
    public void launchIntentBrokersCarryTheOrderAsDataOrExtras() throws Exception {
        // Yuanta: its launcher entry with the link as data.
        install("com.yuanta.tradarm", true);
        order("005930", "1000", "1", "");
        host.openTradingApp("com.yuanta.tradarm", "", false);
        Intent yuanta = started();
        assertEquals("com.yuanta.tradarm", yuanta.getComponent().getPackageName());
        assertEquals("yuanta://tradarm?menu=1000&code=005930", yuanta.getDataString());
        // The Yuanta packet starts with 5.
        assertEquals(Arrays.asList("5|005930|2|" + account), LoginServer.orders);
        assertCleared();

        // Any other installed app: its launcher entry with the ORDER_* extras and the user.
        install("com.example.broker", true);
        order("000660", "2000", "3", "120500");
        host.openTradingApp("com.example.broker", "", false);
        Intent other = started();
        assertEquals("com.example.broker", other.getComponent().getPackageName());
        assertEquals("000660", other.getStringExtra("ORDER_CODE"));
        assertEquals("2000", other.getStringExtra("ORDER_VIEW"));
        assertEquals("3", other.getStringExtra("ORDER_VIEW_TAB"));
        assertEquals("120500", other.getStringExtra("ORDER_PRICE"));
        // Besides the four ORDER_* extras, the logged-in user id goes out as ORDER_USERID.
        assertEquals(axLogin.sharedService().m_user, other.getStringExtra("ORDER_USERID"));
        assertCleared();
    }

    @Test
    public void shinhanIsCheckedAndInstalledUnderItsAppPackage() throws Exception {
        order("005930", "", "2", "");
        // This name is checked under the package com.shinhaninvest.nsmts; while that package is
        // absent, the market page for it opens and no packet is sent.
        host.openTradingApp("kr.co.cyvero.StockWinShinhan", "", false);
        assertEquals("market://details?id=com.shinhaninvest.nsmts", started().getDataString());
        assertTrue(LoginServer.orders.isEmpty());

        install("com.shinhaninvest.nsmts", false);
        host.openTradingApp("kr.co.cyvero.StockWinShinhan", "", false);
        // Once that package is installed, the code travels after scode^ in the link.
        assertEquals("newshinhanialpha://action?mw=&sno=5006&tabidx=0&param=scode^005930", started().getDataString());
        assertEquals(Arrays.asList("2|005930|1|" + account), LoginServer.orders);
        assertCleared();
    }

    @Test
    public void missingAppOpensItsInstallAddressElseTheMarket() {
        order("005930", "1000", "", "");
        host.openTradingApp("kr.co.cyvero.StockWin_hana", "", false);
        // This app has a stored install address, which opens in place of the market.
        assertEquals("http://127.0.0.1:8080/install/StockWin_hana.apk", started().getDataString());
        host.openTradingApp("com.linkzen.app", "", false);
        // Without a stored address, the market page for the package opens.
        assertEquals("market://details?id=com.linkzen.app", started().getDataString());
        assertTrue(LoginServer.orders.isEmpty());
    }

    @Test
    public void confirmDialogHandsOffOnlyOnConfirmAndAsWithoutIt() throws Exception {
        install("com.truefriend.neosmarta", false);
        order("005930", "", "", "");
        host.openTradingApp("com.truefriend.neosmarta", "주문 앱으로 이동합니다.", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("주문 앱으로 이동합니다.", shadowOf(dialog).getMessage().toString());
        // Cancelling starts nothing and leaves the order in place for a later try.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("005930", value("ORDER_CODE"));

        host.openTradingApp("com.truefriend.neosmarta", "주문 앱으로 이동합니다.", true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming hands off with menu 0806 and the code embedded in openData.
        String link = "eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^005930^SEP2^0";
        assertEquals(link, started().getDataString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertCleared();

        // The same broker without the dialog: the same link, and its order packet.
        order("005930", "", "", "");
        // Emptying the list keeps only the packet from the hand-off without a dialog.
        LoginServer.orders.clear();
        host.openTradingApp("com.truefriend.neosmarta", "", false);
        assertEquals(link, started().getDataString());
        assertEquals(Arrays.asList("11|005930|0|" + account), LoginServer.orders);

        // Not installed: the stored install address once confirmed.
        host.openTradingApp("kr.co.cyvero.StockWin_hana", "설치하시겠습니까?", true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://127.0.0.1:8080/install/StockWin_hana.apk", started().getDataString());
    }
}
