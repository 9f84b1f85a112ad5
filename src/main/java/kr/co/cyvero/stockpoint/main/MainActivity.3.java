package kr.co.cyvero.stockpoint.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import axis.anytime.piAxisAnyTime;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axTab;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;
import c.c.b.e_2;

import com.android.volley.VolleySingleton;

import d.a.c.u.i;

import app.common.base.core.util.AppLog;
import app.common.base.core.util.FileSync;
import app.common.base.core.util.ModuleHelper;
import app.common.base.core.controller.SchedulerHelper;
import app.common.base.core.connection.ContextHelper;
import app.common.base.core.service.RadioHelper;
import app.common.base.core.controller.GridHelper;
import app.common.base.core.controller.GridSender;
import app.common.base.core.config.ServiceStub;
import app.common.base.core.config.model.HistoryItem;
import app.common.base.core.service.Bridge;
import app.common.base.core.handler.ChartHandlerB;
import app.common.base.core.handler.ChartHandlerC;
import app.common.base.core.menu.MenuBar;
import app.common.base.core.connection.ConnectionHelper;
import app.common.base.core.navigation.NavigationModel;
import app.common.base.core.store.PrefStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends e_2
        implements piAxisWizard.OnWizardEventListener, ConnectionHelper.Listener, NavigationModel.Listener, RadioHelper.Listener,
        GridHelper.Listener, piAxisAnyTime.OnAnyTimeEventListener {

    // These helpers are static, so they are shared by every instance of this activity and outlive
    // a single one.
    private static ConnectionHelper connectionHelper;

    private static RadioHelper anyTimeManager;

    private static GridHelper alarmService;

    private static NavigationModel dialogService;

    public static ServiceStub configHelper;
    private static GridSender gridSender;
    private static MenuBar menuBar;
    private static AxisFormInterface formInterface;
    private static PrefStore anyTimeCloudHelper;
    private final int pollInterval;
    private HashMap<Integer, Rect> rectCache;
    private ArrayList<Object> itemList;
    private ViewGroup rootView;
    private boolean firstFlag;
    private boolean isPaused;
    private Bridge bridge;
    private piAxisWizard wizard;
    private String lastMessage;
    private String lastValue;
    private String pushCode;
    private ChartHandlerB handlerB;
    private ChartHandlerC handlerC;
    private boolean ignoreMessages;
    private Intent pendingIntent;
    private Intent cachedIntent;
    private Message pendingMessage;
    private boolean isBusy;
    private boolean hasNetwork;
    private MediaPlayer player;
    private ModuleHelper cacheHelper;
    private boolean dataTracking;
    private int activeCode;
    private int contentOffset;
    private int alarmCode;
    private int gridIndex;
    private int backState;
    private int errorCount;
    private boolean isDirty;
    private boolean formAttached;
    private SchedulerHelper anyTimeNotifier;
    @SuppressLint("HandlerLeak")
    public Handler uiHandler;

    private void initPaths() {
        // e is built from c and d, so both must be assigned before it. With d ending in "/Chart/",
        // e is the storage root followed by the app directory and "/Chart/".
        d.b.a.a.b.e.a.c = ContextHelper.getStorageRoot(this);
        d.b.a.a.b.e.a.d = ContextHelper.getAppDirName(this) + "/Chart/";
        d.b.a.a.b.e.a.e = d.b.a.a.b.e.a.c + d.b.a.a.b.e.a.d;
    }

    private void registerPushToken() {
        // Any failure registering the cache path is only printed, and startup continues.
        try {
            i.d().r(ContextHelper.getCachePath(getBaseContext()));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void initViews() {
        // rootView is looked up first. initLayout(3) uses the portrait base size and must run
        // before the layout rects and the wizard that depend on it.
        rootView = (ViewGroup) findViewById(kr.co.cyvero.stockpoint.R.id.main_root);
        initFont();
        initLayout(3);
        initLayoutRects();
        loadColorPalette();
        setupWizard();
        initManagers();
    }

    // Directories must exist before the paths are set and legacy files are moved into them.
    // Logging and the environment are configured before the form widgets and Volley are set up.
    private void initApp() {
        bridge = new Bridge();
        checkVersion();
        createDirectories();
        initPaths();
        copyDeviceKeyFiles();
        setupEnvironment();
        AppLog.setEnabled(true);
        AxisEnvironments.mapInMemory = false;

        axTab.setArrowImage("arrow_tab_pre.png", "arrow_tab_next.png", 32, 30, 3);

        AxGrid.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
        AxGridEx.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);

        VolleySingleton.initVolley(this);

        anyTimeNotifier = new SchedulerHelper(this);
    }

    // The base design size is 540x923, or 865x540 when flags is 4. Type 2 lays out against the
    // real display minus the status bar height, so content is not placed under that bar.
    private void initLayout(int flags) {
        int width = 540;
        int height = 923;

        if (flags == 4) {
            width = 865;
            height = 540;
        }
        int type = detectScreenType();
        int statusBarHeight = getStatusBarHeight();

        if(type == 1) {
            AxisLayout.initializeLayout(this, width, height);
        }
        else if(type == 2) {
            AxisLayout.setDisplaySize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels - statusBarHeight);

            AxisLayout.initializeLayout(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels - statusBarHeight, width, height);
        } else {
            AxisLayout.initializeLayout(this, width, height);
        }
    }

    // 1: short side of at most 2 (pixels per dpi), 2: status bar and navigation bar heights differ, 0: otherwise
    private int detectScreenType()
    {
        int myType = 0;
        int h = getResources().getDisplayMetrics().widthPixels;
        int w = getResources().getDisplayMetrics().heightPixels;

        // The division is between ints, so the result is truncated before it becomes a float. For
        // example, 1080 px / 420 dpi gives 2, which counts as type 1, while 1440 / 480 gives 3,
        // which does not. Taking the minimum makes it irrelevant that h and w hold width and
        // height the other way round.
        float inch = Math.min(w, h) / getResources().getDisplayMetrics().densityDpi;

        // A missing system dimension leaves its height at 0. If only one of the two exists, the
        // heights differ and the type becomes 2.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int type1 = 0;
        if(resourceId > 0)
            type1 = getResources().getDimensionPixelSize(resourceId);

        resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int type2 = 0;
        if(resourceId > 0)
            type2 = getResources().getDimensionPixelSize(resourceId);

        if(inch <= 2.0f)
        {
            myType = 1;
        }
        else {
            if(type1 != type2)
                myType = 2;

        }

        return myType;
    }

    private void createDirectories() {
        File formDir = new File(ContextHelper.getFilesPath(getApplicationContext()), "form");
        if (!formDir.exists())
            formDir.mkdirs();

        File layoutDir = new File(ContextHelper.getFilesPath(getApplicationContext()), "trlayout");
        if (!layoutDir.exists())
            layoutDir.mkdirs();

        File imageDir = new File(ContextHelper.getFilesPath(getApplicationContext()), "images");
        if (!imageDir.exists())
            imageDir.mkdirs();

        File nomediaFile = new File(imageDir.getAbsolutePath() + "/.nomedia");
        if (!nomediaFile.exists())
            nomediaFile.mkdir();

        File layoutDir2 = new File(ContextHelper.getFilesPath(getApplicationContext()), "tab");
        if (!layoutDir2.exists())
            layoutDir2.mkdirs();

        // The asset is copied only when the file is absent, so an existing copy is never
        // overwritten.
        File tokenFile = new File(ContextHelper.getFilesPath(getApplicationContext()), "infoRSC");
        if (!tokenFile.exists()) {
            try {
                InputStream is = getAssets().open("infoRSC");

                int size = is.available();
                byte[] buffer = new byte[size];

                File file = new File(tokenFile + "");
                FileOutputStream fos = new FileOutputStream(file);
                while (true) {
                    int count = is.read(buffer);
                    if (count == -1)
                        break;

                    fos.write(buffer, 0, count);
                }

                is.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        copyAssetDir("tab");
    }

    private void createChartDirectory() {
        File chartDir = new File(ContextHelper.getExternalDir(), ContextHelper.getExternalDirName() + "/");
        if (!chartDir.exists())
            chartDir.mkdirs();
    }

    private void copyDeviceKeyFiles() {
        if (FileSync.isMigrationNeeded()) {
            // The migration body runs on the UI thread. When this is called from the UI thread, it
            // runs immediately, before initApp continues.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileSync.moveDirectory(ContextHelper.getLegacyRoot() + "/kr.co.cyvero.StockPredictor/Chart",
                            ContextHelper.getFilesPath(getApplicationContext()) + "/Chart");
                    FileSync.moveDirectory(ContextHelper.getLegacyRoot() + "/user",
                            ContextHelper.getFilesPath(getApplicationContext()) + "/user");

                    FileSync.copyFile(ContextHelper.getLegacyDataRoot() + ContextHelper.getLegacyDirName() + File.separator + "deviceKey.txt",
                            ContextHelper.getFilesPath(getApplicationContext()) + File.separator + "deviceKey.txt");
                }
            });
        }
    }

    @Override
    public int getViewType() {
        return errorCount;
    }

    @Override
    public void onLogout(String userId) {
        if (gridSender != null)
            gridSender.cancel(cachedIntent);

        deleteRecursive(ContextHelper.getFilesPath(getApplicationContext()) + "/" + "User");

        if (anyTimeCloudHelper != null)
            anyTimeCloudHelper.reset(getApplicationContext());

        saveSetting("AXISANYTIME_PUSH_KEY", "");
        saveSetting("AXISANYTIME_PUSH_VERSION", "");

        finishApp();
    }

    @Override
    public String getPushKey() {
        return getPrefString("AXISANYTIME_PUSH_KEY", "");
    }

    @Override
    public void onNavigateRequest(int action, String path, int param) {
        // Action 2 navigates with code 4 and action 4 with code 7. Other actions, or a null
        // wizard, do nothing.
        switch (action) {
            case 2:
                if (wizard != null) {
                    wizard.navigateAxis(1, 4, path, param, 0);
                    return;
                }
                break;

            case 4:
                if (wizard != null) {
                    wizard.navigateAxis(1, 7, path, param, 0);
                    return;
                }
                break;
        }
    }

    @Override
    public void showUrl(String url, String title) {
        // The notifier is recreated if it was cleared.
        if (anyTimeNotifier == null)
            anyTimeNotifier = new SchedulerHelper(this);

        anyTimeNotifier.show(url, title);
    }

    // Reads state slot 9 with default 0. dialogService must be set, and the value must be an
    // Integer.
    @Override
    public int getUserLevel() {
        return ((Integer) dialogService.getState().get(9, 0)).intValue();
    }

    @Override
    public void setDataTracking(boolean enabled) {
        dataTracking = enabled;
    }

    @Override
    public Rect getMenuRect() {
        return (Rect) rectCache.get(Integer.valueOf(1));
    }

    @Override
    public String getDeviceName(int deviceId) {
        // Device ids 65 to 69 map to query codes 113 to 117. Any other id returns "".
        AppLog.log("connect", "getDevice[" + deviceId + "]");
        switch (deviceId) {
            case 65:
                return (String) configHelper.query(113, 0, null);

            case 66:
                return (String) configHelper.query(114, 0, null);

            case 67:
                return (String) configHelper.query(115, 0, null);

            case 68:
                return (String) configHelper.query(116, 0, null);

            case 69:
                return (String) configHelper.query(117, 0, null);
        }
        return "";
    }

    @Override
    public boolean getBoolSetting(int id) {
        // 0x12 is type 18. The result is unboxed, so a null setting throws here.
        return ((Boolean) getSetting(0x12, id)).booleanValue();
    }

    @Override
    public void resetRemoteDirVersion() {
        // The version is stored as a fixed string, together with a flag of "0".
        axStorage.setValue("RM_DIR_VER", "010005", false);
        axStorage.setValue("RM_DIR_FLAG", "0", false);
    }

    @Override
    public void dialPhone(String number) {
        Intent intent = new Intent("android.intent.action.DIAL");

        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void saveStringPref(String key, String value) {
        // The preferences file is named after the key. Mode 0 is private. commit writes
        // synchronously and returns whether the write succeeded.
        SharedPreferences prefs = getSharedPreferences(key, 0);

        AppLog.log("main", "View Type setIntSaveData");
        if (prefs != null) {
            AppLog.log("main", "View Type setIntSaveData1");
            SharedPreferences.Editor prefsEditor = prefs.edit();

            if (prefsEditor != null) {
                AppLog.log("main", "View Type setIntSaveData2");
                prefsEditor.putString(key, value);
                AppLog.log("main", "View Type setIntSaveData3 " + prefsEditor.commit());
            }
        }
    }

    // Ports for ids 33 to 37 use query codes 4, 5, 6, 18 and 20, matching the IP lookup. The cast
    // unboxes an Integer. Unknown ids return 0.
    @Override
    public int getDevicePort(int deviceId) {
        AppLog.log("connect", "getPort[" + deviceId + "]");

        switch (deviceId) {
            case 33:
                return (int) configHelper.query(4, 0, "");

            case 34:
                return (int) configHelper.query(5, 0, "");

            case 35:
                return (int) configHelper.query(6, 0, "");

            case 36:
                return (int) configHelper.query(18, 0, "");

            case 37:
                return (int) configHelper.query(20, 0, "");
        }

        return 0;
    }

    @Override
    public void onRadioPlay(boolean started, final String param) {
        AppLog.log("main", "onRadioPlay[" + started + "][" + param + "]");

        if (started) {
            // The dialog warns that data charges may apply off Wi-Fi. It cannot be cancelled, so
            // the user must choose to play or stop. Only "play" posts 23 and reports radio state
            // "1".
            new AlertDialog.Builder(this).setTitle("알림")
                    .setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
                    .setPositiveButton("실행", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            MainActivity.getGridHelper().getController().post(23, param);

                            if (getWizard(MainActivity.this) != null)
                                getWizard(MainActivity.this).trigger(getScreenMode(MainActivity.this), "onRadioState", "1");
                        }
                    })
                    .setNegativeButton("중지", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
        } else {
            // Stopping posts 24 and reports radio state "0" to the current view.
            alarmService.getController().post(24, "");

            if (wizard != null)
                wizard.trigger(activeCode, "onRadioState", "0");

        }
    }

    @Override
    public boolean isLockEnabled(int id) {
        // 0x13 is type 19. It is unboxed like getBoolSetting.
        return ((Boolean) getSetting(0x13, id)).booleanValue();
    }

    @Override
    public String getPrimaryDevice() {
        return getDeviceName(65);
    }


    @Override
    public boolean isBatteryOptimized() {
        // Battery optimization only exists from API 23, so older devices always report false.
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName()))
                return true;
        }

        return false;
    }

    @Override
    public String getDeviceInfo(int index, int type) {
        String result = "";

        switch (type) {
            case 3:
                result = (String) configHelper.query(7, index, "");
                break;

            case 4:
                result = (String) configHelper.query(9, index, "");
                break;
        }
        return result;
    }

    @Override
    public void navigateTo(String title, String issueDate) {
        // Title and issue date travel as a single tab-joined string.
        wizard.navigateAxis(2, 9, title + "\t" + issueDate, 0, 0);
    }

    @Override
    public boolean attachForm(int viewId, int flags, String path, int index) {
        boolean success = false;

        int type = getPacketType(path);

        if (wizard != null)
            success = wizard.attachForm(viewId, path, type);

        // activeCode and the menu bar change only when the wizard accepted the form.
        if (success) {
            activeCode = viewId;
            updateMenuBar(flags, index);
            return true;
        }

        return false;
    }

    // Every branch calls decrementDialogCount exactly once. Kind 22 and any other positive id also
    // send 53 and schedule message 1001, after 5 s for 22 and after 1 s otherwise. An id of 0 or
    // below only decrements.
    public void handleRadioMessage(int msgid, Message msg) {
        if (msgid == 2 || msgid == 23 || msgid == 1 || msgid == 24) {
            decrementDialogCount();
            anyTimeManager.getSender().send(51, 0, msg);

        } else if (msgid == 22) {
            decrementDialogCount();
            anyTimeManager.getSender().send(53, 0, null);

            uiHandler.sendEmptyMessageDelayed(1001, 5000L);

        } else if (msgid > 0) {
            decrementDialogCount();
            anyTimeManager.getSender().send(53, 0, null);

            uiHandler.sendEmptyMessageDelayed(1001, 1000L);
        } else {
            decrementDialogCount();
        }
    }

    @Override
    public void disconnect() {
        bridge.disconnect();
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // This one package name is replaced by another before the lookup.
        if (packageName.equals("kr.co.cyvero.StockWinShinhan")) {
            packageName = "com.shinhaninvest.nsmts";
        }


        PackageManager pm = getPackageManager();

        try {
            // Flag 1 is GET_ACTIVITIES. Only NameNotFoundException is taken to mean the package is
            // not installed.
            pm.getPackageInfo(packageName, 1);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    // The message is tab-separated. Fields 0 and 1 must be non-blank. Field 2 (key) and field 3
    // (time) are optional and default to "". For example, "WMSG\tHello" opens the popup with an
    // empty key and time. Any first field other than WOUT or WMSG is ignored.
    public void handleNotification(String message) {
        if (message == null || message.trim().length() < 1)
            return;

        String[] t = message.split("\\t");

        if (t == null || t.length < 2)
            return;

        if (t[0] == null || t[0].trim().length() < 1)
            return;

        if (t[1] == null || t[1].trim().length() < 1)
            return;

        String key = "";
        String time = "";

        if (t != null && t.length >= 3)
            key = t[2].trim();

        if (t != null && t.length >= 4)
            time = t[3].trim();

        // WOUT shows a dialog that cannot be cancelled, and the app finishes when it is dismissed.
        if (t[0].trim().equals("WOUT")) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle("알림");
            mAlertDialog.setMessage(t[1]);
            mAlertDialog.setNeutralButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishApp();
                }
            });
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        } else if (t[0].trim().equals("WMSG")) {
            // The three triggers address the view id returned by openPopup, so they need the popup
            // to be open first. t[1] is passed untrimmed.
            int viewId = openPopup("RT170004", getTabRect(3), -2);

            wizard.trigger(viewId, "setMessage", t[1]);
            wizard.trigger(viewId, "setKey", key);
            wizard.trigger(viewId, "setTime", time);
        }
    }

    // Types 17, 18 and 19 map to query codes 97, 98 and 99. Any other type returns null.
    @Override
    public Object getSetting(int type, int id) {
        switch (type) {
            case 17:
                return configHelper.query(97, id, null);

            case 18:
                return configHelper.query(98, id, null);

            case 19:
                return configHelper.query(99, id, null);
        }
        return null;
    }

    @Override
    public void handleUrlLoad(String url, String method) {
        lastMessage = url;

        // The URL is stored before dispatch. Bridge.useSecondary selects handler C, otherwise
        // handler B, and each is created on demand.
        if (Bridge.useSecondary) {
            if (handlerC != null)
                handlerC.load(this, method);
            else
                handlerC = new ChartHandlerC(this);
        } else if (handlerB != null)
            handlerB.process(url, method);
        else
            handlerB = new ChartHandlerB(this);
    }

    public void loadColorPalette() {
        AxisColor.loadPalette(getApplicationContext(), ContextHelper.getPalettePath(getApplicationContext()), "PALETTE.INI", "White");
    }

    @Override
    public boolean hasAudioPermission() {
        // Below API 23, permissions are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)
            return false;

        return true;
    }

    public void pauseWizard() {
        // State slot 8 holds the view id as a string. A non-numeric value throws
        // NumberFormatException. wizard must be non-null.
        if (dialogService != null && dialogService.getState() != null) {
            this.activeCode =
                    Integer.parseInt((String) dialogService.getState().get(8, 0));

            wizard.trigger(this.activeCode, "pause", "");
        }
    }

    @Override
    public void OnWizard(Message msg) {
        // Messages of kinds 2, 23 and 24 that arrive while ignoreMessages is false are not
        // dispatched. Only the newest is kept: the previous copy is recycled and replaced. A copy
        // is taken because the framework may reuse the incoming Message once this call returns.
        int mode = msg.what;

        // Until messages are accepted, keep only the latest message of these kinds
        if (!ignoreMessages &&
                (mode == 2 || mode == 24 || mode == 23)) {
            if (pendingMessage != null)
                pendingMessage.recycle();

            pendingMessage = new Message();
            pendingMessage.copyFrom(msg);
            return;
        }

        // Nothing is dispatched once the activity is finishing, so handlers never run against a
        // closing screen.
        if (!isFinishing())
            dispatchMessage(msg);
    }

    @Override
    public ArrayList<HistoryItem> getSubscriptions(int deviceId) {
        // Never returns null. A new empty list stands in when there is no config or history.
        if (configHelper != null && configHelper.getHistory() != null)
            return configHelper.getHistory().getItems(deviceId);

        return new ArrayList<>();
    }

    // IPs for ids 33 to 37 use query codes 1, 2, 3, 17 and 19, matching the port lookup. Unknown
    // ids return "".
    @Override
    public String getDeviceIp(int deviceId) {
        AppLog.log("connect", "getIP[" + deviceId + "]");
        switch (deviceId) {
            case 33:
                return (String) configHelper.query(1, 0, "");

            case 34:
                return (String) configHelper.query(2, 0, "");

            case 35:
                return (String) configHelper.query(3, 0, "");

            case 36:
                return (String) configHelper.query(17, 0, "");

            case 37:
                return (String) configHelper.query(19, 0, "");
        }

        return "";
    }

    @Override
    public void requestAppPermissions() {
        // From API 30, READ_PHONE_NUMBERS is requested in place of READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= 30) {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                    "android.permission.READ_PHONE_NUMBERS",
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        } else {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }

    public void refreshConnection(String param) {
        if (Bridge.useSecondary) {
            bridge.connectSecondary(wizard);
        } else {
            bridge.connectPrimary(wizard);
        }
    }

    @Override
    public boolean isDirty() {
        return dataTracking;
    }

    @Override
    public void reconnect() {
        if (Bridge.useSecondary) {
            bridge.connectSecondary(wizard);
        } else {
            bridge.connectPrimary(wizard);
        }
    }

    @Override
    public String queryWizard(String tag) {
        String result = (String) wizard.navigateAxis(2, 10, tag, 0, 0);

        // A null result from the wizard becomes "".
        if (result != null)
            return result;

        return "";
    }

    @Override
    public void onStatusChange(int flags, String code, String data) {
        alarmCode = flags;

        // The loading indicator is shown before the request goes out. flags is kept in alarmCode.
        showLoading();
        alarmService.getController().request(flags, code);
    }

    @Override
    public void updateMenuBar(int viewId, int index) {
        // The menu view is notified only when select returns true, with the id formatted in
        // decimal.
        if (menuBar != null && menuBar.select(viewId, index) &&
                wizard != null)
            wizard.trigger(menuBar.getViewId(), "updateMenuBar", String.format("%d", new Object[]{Integer.valueOf(viewId)}));
    }

    @Override
    public String getServerAddress() {
        return (String) configHelper.query(118, 0, null);
    }

    @Override
    public void setPendingToken(String token) {
        lastValue = token;
    }

    public void showExitDialog() {
        // "홈화면" closes the current popup, resets the index to -1 and finishes after 200 ms. "확인"
        // finishes the app immediately.
        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));

        ab.setTitle("종료하시겠습니까?")
                .setPositiveButton("홈화면", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getWizard(MainActivity.this).closePopup(getCurrentIndex(MainActivity.this));
                        setCurrentIndex(MainActivity.this, -1);
                        finishAfter(200);
                    }
                }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishApp();
            }
        });
        ab.show();
    }
}
