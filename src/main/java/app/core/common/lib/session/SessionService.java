/*
 * Holds the one Listener the host passes in and hands it back unchanged through getController, so
 * every call a form makes goes straight to the host's implementation. Login state is not stored
 * here: getUserInfo reads the login service's current user on each call and builds a new UserInfo,
 * which reads the unique user id back through the same listener.
 */
package app.core.common.lib.session;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;

import java.util.ArrayList;

import app.core.common.lib.handler.CallbackHandler;
import app.core.common.lib.handler.MessageHandler;
import app.lib.core.base.config.model.HistoryItem;
import app.lib.core.base.config.model.SettingsInfo;
import axis.custom.define.AxisFormInterface;
import axis.services.login.axLogin;

/**
 * The forms' way back into the host: getController() is the host itself, and getUserInfo() is
 * there only while a user is logged in.
 */
public class SessionService {
    // The host services that forms and helpers reach through getController().
    public interface Listener {
        int getViewType();
        void onLogout(String userId);
        String getPushKey();
        void showUrl(String url, String title);
        int getUserLevel();
        void setDataTracking(boolean enabled);
        Rect getMenuRect();
        boolean getBoolSetting(int id);
        void resetRemoteDirVersion();
        void dialPhone(String number);
        void saveStringPref(String key, String value);
        void onRadioPlay(boolean started, String param);
        boolean isLockEnabled(int id);
        String getPrimaryDevice();
        boolean isBatteryOptimized();
        String getDeviceInfo(int index, int type);
        void navigateTo(String title, String issueDate);
        void disconnect();
        boolean isPackageInstalled(String packageName);
        Object getSetting(int type, int id);
        void handleUrlLoad(String url, String method);
        boolean hasAudioPermission();
        ArrayList<HistoryItem> getSubscriptions(int kind);
        void requestAppPermissions();
        boolean isDirty();
        void reconnect();
        String queryWizard(String tag);
        void onStatusChange(int flags, String json, String data);
        void updateMenuBar(int screen, int index);
        String getServerAddress();
        void setPendingToken(String token);
        void setErrorCount(int errorCount);
        String getServiceInfo();
        void startIntent(Intent intent);
        void openUrl(String url);
        void playRingtone(int selectedIndex);
        CallbackHandler getControlHandler();
        String loadSetting(String preferenceFile, String defaultValue);
        void sendCommand(int screen);
        int openPopup(String formId, Rect rect, int mode);
        void closeView(int viewId);
        void closeApp();
        boolean isFormAttached();
        void changeAlarmAlwaysOn();
        void checkAlarmReceive();
        void openTradingApp(String packageName, String message, boolean showDialog);
        void sendToHandler(String text);
        void sendAlarmSetting();
        void requestIgnoreBatteryOptimization();
        String getRingtoneNames();
        boolean isOptionEnabled();
        Object getInterfaceValue(int key);
        void setPendingFlag(boolean flag);
        void closeForm();
        void cancelNotifications();
        void sendBytes(byte[] data);
        void showPopup(String text);
        String getLastValue();
        void refreshTrigger();
        void adjustContentMargin(int shift);
        String getUserKey();
        void logCrash(String text);
        String getUserInfo(int id, int index, Object arg);
        /**
         * Receives the link object through which a custom object and its form reach each other
         * (m_Listener and m_FormInterface).
         */
        void setAxisForm(AxisFormInterface axisFormInterface);
        // confirm asks the user first (data charges off Wi-Fi); flag is kept with the two urls.
        void showLandVideoView(String videoUrl, String imageUrl, boolean flag, boolean confirm);
        void openPdfFile(String name);
        MessageHandler getNavigationModel();
        void sendWizardEvent(String method, String arg);
        HistoryItem findItem(int kind, String code);
        void handleOrientationMessage(Message message);
        boolean isActivityFinishing();
        ArrayList<HistoryItem> getItemList(int kind);
        SettingsInfo getSettings();
        String getLabel(int number);
        void requestRecordAudioPermission();
    }

    /**
     * Non-static inner class, so each UserInfo is tied to the SessionService that made it and is
     * obtained only from getUserInfo; it keeps no fields of its own.
     */
    public class UserInfo {
        public String getUniqueUserId() {
            // The unique user id is whatever the host's getServiceInfo returns at call time, not a
            // value captured at login.
            return listener.getServiceInfo();
        }
    }

    /**
     * Set once in the constructor and never replaced; no null check is made, so a null listener
     * surfaces only when getController's result or a UserInfo is used.
     */
    private final Listener listener;

    public SessionService(Listener listener) {
        this.listener = listener;
    }

    public Listener getController() {
        return listener;
    }

    // Null until a user has logged in.
    public UserInfo getUserInfo() {
        // Read afresh on each call, so a logout shows on the next call with nothing cached here.
        String user = axLogin.sharedService().m_user;
        // Whitespace-only names count as logged out: "  " trims to length 0 and gives null, while
        // "u01" gives a new UserInfo.
        return user == null || user.trim().length() < 1 ? null : new UserInfo();
    }
}
