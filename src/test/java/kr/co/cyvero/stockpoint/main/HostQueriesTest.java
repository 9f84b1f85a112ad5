/*
 * Starts the app and asks the SessionService.Listener host for server addresses, device and user
 * data, settings, labels, stock history and engine values. Each answer is compared with the
 * settings file, the signed-in axLogin user, or a value set just before. History entries are added
 * through the configure store and read back by the host, so those checks depend on the order in
 * which codes are added.
 */
package kr.co.cyvero.stockpoint.main;

import static org.junit.Assert.*;

import android.os.Build;

import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.session.SessionService;
import app.lib.core.base.config.model.HistoryItem;
import axis.services.login.axLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What forms ask of the host, answered from the settings file, the login and the engine. */
@RunWith(RobolectricTestRunner.class)
public class HostQueriesTest {

    @Test
    public void queriesAreAnsweredFromSettingsLoginAndEngine() {
        MainActivity activity = TestApp.start();
        SessionService.Listener host = MainActivity.getInfoHelper().getController();

        // Servers 33..37 of settings.properties, by id and by index.
        for (int i = 0; i < 5; i++) {
            assertEquals("127.0.0.1", activity.getDeviceIp(33 + i));
            assertEquals(7001 + i, activity.getDevicePort(33 + i));
            assertEquals("127.0.0.1", host.getDeviceInfo(i, 3));
            assertEquals(String.valueOf(7001 + i), host.getDeviceInfo(i, 4));
        }
        assertEquals("http://127.0.0.1:8080/", host.getServerAddress());
        assertEquals(Build.MODEL, host.getPrimaryDevice());
        // 66 gives the OS release and 69 the unique user id, which getServiceInfo also returns.
        assertEquals(Build.VERSION.RELEASE, activity.getDeviceName(66));
        assertEquals(ConfigHelper.getUniqueUserId(activity), activity.getDeviceName(69));
        assertEquals(activity.getDeviceName(69), host.getServiceInfo());

        // The signed-in user (stored at connection complete) and the numbered addresses.
        String user = axLogin.sharedService().m_user;
        assertTrue(user.startsWith("SP"));
        assertEquals(user, host.getUserKey());
        assertEquals(user, host.getUserInfo(82, 0, null));
        assertEquals(axLogin.sharedService().m_idNo, host.getUserInfo(81, 0, null));
        assertEquals("market://details?id=kr.co.cyvero.stockpoint", host.getUserInfo(83, 130, null));
        assertEquals(0, host.getUserLevel());

        // Settings, labels, history and engine values.
        assertEquals("", host.getSetting(17, 1));
        assertFalse(host.getBoolSetting(1));
        assertFalse(host.isLockEnabled(1));
        assertNull(host.getSetting(20, 1));
        assertEquals("설정", host.getLabel(1600));
        assertEquals("127.0.0.1:7001", host.getSettings().get("server.33"));

        // History of stock codes, newest first, named from the settings.
        for (String code : new String[] {"100020", " 100010 ", "100020"})
            MainActivity.getConfigureStore().query(145, 0, code);
        StringBuilder history = new StringBuilder();
        for (HistoryItem item : host.getSubscriptions(8))
            history.append(item.code).append('=').append(item.name).append(' ');
        // " 100010 " is trimmed, and the repeated 100020 moves to the front without a duplicate,
        // which leaves 100020 then 100010.
        assertEquals("100020=누리바이오 100010=한빛전자 ", history.toString());
        assertEquals("100010", host.getItemList(8).get(1).code);
        // findItem also trims " 100030" and names it from the settings, even though that code was
        // never added to the history.
        assertEquals("가람자동차", host.findItem(8, " 100030").name);

        host.navigateTo("ORDER_CODE", "100010");
        assertEquals("100010", host.queryWizard("ORDER_CODE"));
        // An unknown wizard key gives an empty string.
        assertEquals("", host.queryWizard("ORDER_NONE"));
        assertSame(activity, host.getInterfaceValue(17));
        assertEquals("real", host.getInterfaceValue(18));
        assertEquals("kr.co.cyvero.stockpoint", host.getInterfaceValue(36));
        // getViewType reads back the value that setErrorCount stored.
        host.setErrorCount(2);
        assertEquals(2, host.getViewType());
        // getLastValue is "0" until a pending token is set.
        assertEquals("0", host.getLastValue());
        host.setPendingToken("T1");
        assertEquals("T1", host.getLastValue());
        activity.saveSetting("AXISANYTIME_PUSH_KEY", "PK1");
        assertEquals("PK1", host.getPushKey());
        assertEquals(activity.getTabRect(6), host.getMenuRect());
    }
}
