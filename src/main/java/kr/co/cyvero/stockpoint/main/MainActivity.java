package kr.co.cyvero.stockpoint.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import app.core.common.lib.alarm.AlarmService;
import app.core.common.lib.alarm.AnyTimeNotifier;
import app.core.common.lib.alarm.GridSender;
import app.core.common.lib.anytime.AnyTimeBridge;
import app.core.common.lib.anytime.AnyTimeManager;
import app.core.common.lib.anytime.PacketSender;
import app.core.common.lib.cache.CacheHelper;
import app.core.common.lib.config.ConfigHelper;
import app.core.common.lib.config.push.PushListStore;
import app.core.common.lib.dialog.DialogService;
import app.core.common.lib.dialog.EventHelper;
import app.core.common.lib.handler.CallbackHandler;
import app.core.common.lib.handler.MessageHandler;
import app.core.common.lib.menu.MenuBar;
import app.core.common.lib.prefs.PrefStore;
import app.core.common.lib.session.SessionService;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.services.login.axLogin;

import c.c.b.e_2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen that receives wizard, session, dialog, push, alarm and AnyTime events and routes
 * them to the form wizard.
 */
@SuppressLint({ "UseSparseArrays", "NewApi" })
public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener, SessionService.Listener,
        DialogService.Listener, AnyTimeManager.Listener, AlarmService.Listener,
        piAxisAnyTime.OnAnyTimeEventListener {
    // These static services are shared by every instance and outlive any one activity.
    private static AnyTimeManager anyTimeManager;
    public static ConfigHelper configHelper;
    private static AxisFormInterface formInterface;
    private static SessionService anyTimeHelper;
    private static PrefStore anyTimeCloudHelper;
    private static MenuBar menuBar;
    private static GridSender gridSender;
    private static PacketSender packetSender;
    private static AlarmService alarmService;
    private static DialogService dialogService;
    private static EventHelper eventHelper;

    private piAxisWizard wizard = null;
    private CacheHelper cacheHelper = null;
    private String pushSearchKey;
    private boolean hasNetwork;
    private String pushCode;
    private String pushView;
    private String deviceKey;
    private AnyTimeNotifier anyTimeNotifier;
    private String pushViewTab;
    private String pushLinkUrl;
    private String pushLabel;
    private String deviceId;
    private String forceTabParam;
    private String etcParam;
    private ArrayList<Object> objectList;
    private HashMap<Integer, Rect> rectCache;
    private MediaPlayer player;
    private AlertDialog alertDialog;
    private Message pendingMessage;
    private ViewGroup rootView;
    private int dialogCount;
    private int contentOffset;
    private int backState;
    private int activeCode;
    private int alarmCode;
    private int gridIndex;
    private Intent pendingIntent;
    // These are message codes, not durations.
    private final int pollInterval = 1001;
    private final int alarmWhat = 1002;
    private MessageHandler handlerB;
    private CallbackHandler handlerC;
    private AnyTimeBridge bridge;
    private String lastValue;
    private boolean ignoreMessages;
    @SuppressLint({ "HandlerLeak" })
    public Handler uiHandler;
    private String lastMessage;
    private String countText;
    private int errorCount;
    private boolean dataTracking;
    private Intent cachedIntent;
    private boolean isPaused;
    private boolean isBusy;
    private boolean formAttached;
    private boolean isDirty;
    private boolean isReady;
    private String gridDataJson;
    public MainActivity() {
        this.rectCache = new HashMap<>();
        this.objectList = new ArrayList<>();
        this.pushSearchKey = "";
        this.pushCode = "";
        this.pushView = "";
        this.pushViewTab = "";
        this.pushLinkUrl = "";
        this.pushLabel = "";
        this.deviceId = "";
        this.forceTabParam = "";
        this.etcParam = "";
        this.lastValue = "0";
        this.lastMessage = "";
        this.countText = "";
        this.gridDataJson = "";
        // -1 until setCurrentIndex stores an index.
        this.backState = -1;
        this.dataTracking = true;
        // Created with the no-argument constructor, so it runs on the looper of the thread that
        // constructs the activity.
        this.uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // 1001 and 1002 are the same codes held in pollInterval and alarmWhat.
                if (what == 1001) {
                    MainActivity.this.handleRadioMessage(2, null);
                } else if (what == 1002) {
                    MainActivity.this.refreshData();
                } else if (what == 1003) {
                    MainActivity.this.decrementDialogCount();
                    MainActivity.getPushService().getController().sendEvent(51, 0, message);
                } else if (what == 1005) {
                    MainActivity.getDialogService().getController().sendEvent(1, message.arg1);
                    // Busy is cleared only after the dialog event has been forwarded.
                    MainActivity.setBusy(MainActivity.this, false);
                } else if (what == 1004) {
                    // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
                    Toast toast = Toast.makeText(MainActivity.this, (String) message.obj, 1);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            }
        };
    }

    // Routes a message by its "what" code. Codes not listed are ignored.
    private void dispatchMessage(Message message) {
        int what = message.what;
        switch (what) {
            case 1 : {
                // A positive arg2 clears the push controller before event 50 is resent.
                if((message.arg2 > 0)) {
                    getPushService().getController().clear();
                    getPushService().getController().sendEvent(50, 0, message);
                }
                else {
                    this.handleRadioMessage(what, message);
                }
                break;
            }
            case 2 : {
                this.handleRadioMessage(what, message);
                break;
            }
            case 3 : {
                getPushService().getController().sendEvent(50, message.what, message);
                break;
            }
            case 4 : {
                getPushService().getController().sendEvent(50, 0, message);
                this.registerPushToken();
                break;
            }
            case 5 : {
                this.showErrorMessage(message);
                break;
            }
            case 6 : {
                this.handleProgress(((String)message.obj));
                break;
            }
            case 16 : {
                int refreshType = Integer.valueOf(message.arg2).intValue();
                // Type 10 refreshes every menu before the event is forwarded.
                if(refreshType == 10) {
                    this.wizard.trigger(MainActivity.menuBar.getMenuId(), "refreshAllMenu", "");
                }

                getPushService().getController().sendEvent(50, message.arg2, message);
                break;
            }
            case 18 : {
                this.handleNotification(((String)message.obj));
                break;
            }
            case 22 :
            case 23 :
            case 24 : {
                this.handleRadioMessage(what, message);
                break;
            }
            case 33 : {
                // obj must be a decimal string, or parseInt throws.
                int value = Integer.parseInt(((String)message.obj));
                getDialogService().getController().sendEvent(1, value);
                break;
            }
            case 34 : {
                this.onBackPressed();
                break;
            }
            case 64 : {
                // arg1 1 shows loading only when permission is missing. arg1 0 decrements the
                // dialog count. Other values do nothing.
                if(message.arg1 == 1) {
                    if(!this.isPermissionGranted()) {
                        this.showLoading();
                    }
                }
                else if(message.arg1 == 0) {
                    this.decrementDialogCount();
                }

                break;
            }
            default : {
                break;
            }
        }
    }

    private void requestRefresh() {
        // Reset comes before event 50, the same order used in sendAlarmRequest.
        MainActivity.anyTimeManager.getController().reset();
        MainActivity.anyTimeManager.getController().sendEvent(50, 0, null);
    }

    private void handleError() {
        this.decrementDialogCount();
        piAxisWizard currentWizard = this.wizard;
        // The error trigger is skipped when no wizard is attached.
        if(currentWizard != null) {
            currentWizard.trigger(this.activeCode, "onAnyTime", "whatError");
        }
    }

    private void handleNotice(Message message) {
        this.decrementDialogCount();
        this.loadGridData(((String)message.obj));
    }

    private void handlePushDelete() {
        this.decrementDialogCount();
        this.wizard.trigger(this.activeCode, "onAnyTime", "whatPushDelete");
    }

    // A malformed payload is logged and skipped, and the detail trigger still fires.
    private void handlePushDetail(Message message) {
        this.showLoading();
        String pushJson = (String)message.obj;
        try {
            JSONObject json = new JSONObject(pushJson);
            this.parsePushData(json.getString("PushData"));
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        this.wizard.trigger(this.activeCode, "onAnyTime", "whatPushDetail");
        // The alarm count is refreshed only when the pending alarm code differs from this
        // message's code. The code is then reset to 0 so the next detail is counted.
        if(this.alarmCode != message.what) {
            MainActivity.alarmService.getController().sendEvent(35, pushJson);
            this.wizard.trigger(this.activeCode, "refreshAlarmCount", "");
        }

        this.alarmCode = 0;
        this.decrementDialogCount();
        this.bringToFront();
        this.processNextGridItem();
    }

    // msgGubn picks the form to create. Null or blank input and unknown codes create nothing.
    // Every item is placed in tab 3's rect.
    private void parsePushData(String currentLog) {
        JSONObject json;
        String scancontent;
        int id;
        try {
            if((currentLog == null) || currentLog.trim().length() < 1) {
                return;
            }

            json = new JSONObject(currentLog);
            Rect rectRew = this.getTabRect(3);
            scancontent = AxisAnyTimeFunction.getJsonString(json, "msgGubn");
            if(scancontent.equals("100")) {
                id = this.createItem("RT190100", rectRew, -2);
                this.wizard.trigger(id, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                this.wizard.trigger(id, "setVol", AxisAnyTimeFunction.getJsonString(json, "gvol"));
                String time = AxisAnyTimeFunction.getJsonString(json, "time");
                // "HHmm" becomes "HH:mm"
                if(time.length() == 4) {
                    // Example: "0930" becomes "09:30" followed by the suffix. Any other length
                    // keeps the raw text before the suffix.
                    time = time.substring(0, 2) + ":" + time.substring(2) + " 현재";
                }
                else {
                    time += " 현재";
                }

                this.wizard.trigger(id, "setTime", time);
                return;
            }

            if(scancontent.equals("110")) {
                id = this.createItem("RT190110", rectRew, -2);
                this.wizard.trigger(id, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                return;
            }

            if(scancontent.equals("120")) {
                id = this.createItem("RT190120", rectRew, -2);
                this.wizard.trigger(id, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                this.wizard.trigger(id, "setOpen", AxisAnyTimeFunction.getJsonString(json, "siga"));
                this.wizard.trigger(id, "setHigh", AxisAnyTimeFunction.getJsonString(json, "koga"));
                this.wizard.trigger(id, "setLow", AxisAnyTimeFunction.getJsonString(json, "jega"));
                this.wizard.trigger(id, "setVol", AxisAnyTimeFunction.getJsonString(json, "gvol"));
                return;
            }

            if(scancontent.equals("400")) {
                id = this.createItem("RT190400", rectRew, -2);
                this.wizard.trigger(id, "setMsgBody", AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setLinkUrl", AxisAnyTimeFunction.getJsonString(json, "linkUrl"));
                return;
            }

            if(scancontent.equals("600")) {
                id = this.createItem("RT190600", rectRew, -2);
                // Tab-separated push fields
                scancontent = AxisAnyTimeFunction.getJsonString(json, "scod") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "hnam") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "sprc") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "stim") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "sbnd") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "ebnd") + "\t";
                // Field order is scod, hnam, sprc, stim, sbnd, ebnd, title. Each is followed by a
                // tab, including the last one.
                this.wizard.trigger(id, "setPushData", scancontent + AxisAnyTimeFunction.getJsonString(json, "title") + "\t");
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Runs only when alarmCode is 2. The reset and event 50 happen even when the hour check later
    // stops the request.
    private void sendAlarmRequest() {
        try {
            this.decrementDialogCount();
            if(this.alarmCode != 2) {
                return;
            }

            MainActivity.anyTimeManager.getController().reset();
            MainActivity.anyTimeManager.getController().sendEvent(50, 0, null);
            Calendar calendar = Calendar.getInstance();
            // Uses the device's default time zone.
            int hour = Integer.parseInt(new SimpleDateFormat("HH").format(calendar.getTime()));
            // Alarms are only requested between 08:00 and 20:00
            if((hour < 8) || (hour >= 20)) {
                return;
            }

            // The request is sent only when the stored ALRAM_RECV value is exactly "Y".
            if(!PrefStore.getString(this.getApplicationContext(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                return;
            }

            JSONObject request = new JSONObject();
            request.put("registrationInGubn", "l");
            request.put("userID", axLogin.sharedService().m_user);
            request.put("uniqueUserID", MainActivity.anyTimeHelper.getUserInfo().getUniqueUserId());
            request.put("continueKey", "");
            this.onStatusChange(5, request.toString(), "");
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns -10 when the target is not found.
    private int indexOfByte(byte[] data, int start, char target) {
        // The byte is compared to the char as an int, so only targets from 0 to 127 can ever
        // match.
        if(start < 0) {
            return -10;
        }

        while(start < data.length) {
            if(data[start] == target) {
                return start;
            }

            ++start;
        }

        return -10;
    }

    private void handlePushList(Message message) {
        this.decrementDialogCount();
        // The list is stored before the trigger fires.
        PushListStore.getInstance().setPushList(((String)message.obj));
        this.wizard.trigger(this.activeCode, "onAnyTime", "whatPushList");
    }

    private String decodeRange(byte[] bytes, int offset, int length, boolean isLocal) throws UnsupportedEncodingException {
        // "length" is an exclusive end index, not a count. For example, offset 2 and length 5 copy
        // bytes 2, 3 and 4. Offset must not exceed length, or the array size is negative.
        int len = length - offset;
        byte[] dst = new byte[len];
        int i = 0;
        while(i < len) {
            dst[i] = bytes[offset + i];
            ++i;
        }

        // Local text is decoded as MS949. Otherwise the platform default charset is used.
        if(isLocal) {
            return new String(dst, "MS949");
        }

        return new String(dst);
    }

    // Builds the same request as sendAlarmRequest but with no hour or alarmCode check. Nothing
    // happens, including the decrement, until session user info exists.
    private void sendAlarmRegistration() {
        try {
            if((MainActivity.anyTimeHelper != null) && (MainActivity.anyTimeHelper.getUserInfo() != null)) {
                this.decrementDialogCount();
                if(!PrefStore.getString(this.getApplicationContext(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                    return;
                }

                JSONObject request = new JSONObject();
                request.put("registrationInGubn", "l");
                request.put("userID", axLogin.sharedService().m_user);
                request.put("uniqueUserID", MainActivity.anyTimeHelper.getUserInfo().getUniqueUserId());
                request.put("continueKey", "");
                this.onStatusChange(5, request.toString(), "");
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    private int splitBytes(byte[] bytes, ArrayList<String> output, char sep) {
        int count = 0;
        try {
            int pos = this.indexOfByte(bytes, 0, sep);
            int start = 0;
            // Worked example: "a\tb\tc" gives ["a","b","c"] and a count of 3. Input with no
            // separator adds nothing and returns 0. Empty fields between separators are kept as
            // "", but an empty tail after the last separator is dropped.
            while(pos >= 0) {
                output.add(this.decodeRange(bytes, start, pos, true).trim());
                start = pos + 1;
                pos = this.indexOfByte(bytes, start, sep);
                // The last field has no separator after it, so it is picked up here once no
                // further separator is found.
                if((pos < 0) && (start < bytes.length)) {
                    String tail = this.decodeRange(bytes, start, bytes.length, true).trim();
                    if(tail.length() > 0) {
                        output.add(tail);
                        ++count;
                    }
                }

                ++count;
            }
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return count;
    }

    // Flag 2 is RECENT_IGNORE_UNAVAILABLE and move flag 1 is MOVE_TASK_WITH_HOME. The first task
    // from this package whose class name contains "MainActivity" wins.
    private void bringToFront() {
        if(Build.VERSION.SDK_INT >= 11) {
            final ActivityManager activityManager = (ActivityManager)this.getSystemService("activity");
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE, 2);
            ActivityManager.RecentTaskInfo taskInfo = null;
            if(recentTasks.size() > 0) {
                for(int i = 0; i < recentTasks.size(); ++i) {
                    if(recentTasks.get(i).baseIntent.getComponent().getPackageName().equals(this.getPackageName()) && recentTasks.get(i).baseIntent.getComponent().getShortClassName().contains("MainActivity")) {
                        taskInfo = recentTasks.get(i);
                        break;
                    }
                }
            }

            // An id of -1 means the task is not running, so only a live task is moved, and it is
            // moved by its persistentId.
            if((taskInfo != null) && (taskInfo.id > -1)) {
                activityManager.moveTaskToFront(taskInfo.persistentId, 1);
            }
        }
    }

    public static AnyTimeManager getPushService() {
        return MainActivity.anyTimeManager;
    }

    public static DialogService getDialogService() {
        return MainActivity.dialogService;
    }

    // Returns the value just assigned.
    public static boolean setBusy(MainActivity activity, boolean value) {
        activity.isBusy = value;
        return value;
    }

    public static int getCurrentIndex(MainActivity activity) {
        return activity.backState;
    }

    public static int setCurrentIndex(MainActivity activity, int value) {
        activity.backState = value;
        return value;
    }

    // Children are deleted first because File.delete fails on a non-empty directory. The result
    // reflects only the top path, and a missing path returns false.
    private boolean deleteRecursive(String parentPath) {
        File parent = new File(parentPath);
        if(parent.isDirectory()) {
            String[] children = parent.list();
            for(int i = 0; i < children.length; ++i) {
                this.deleteRecursive(parentPath + File.separator + children[i]);
            }
        }

        if(!parent.exists()) {
            return false;
        }

        return parent.delete();
    }

    public static piAxisWizard getWizard(MainActivity activity) {
        return activity.wizard;
    }

    // Returns deviceKey.
    public static String getPendingUrl(MainActivity activity) {
        return activity.deviceKey;
    }

    private void handleProgress(String dataString) {
        ArrayList<String> parts = new ArrayList<String>();
        this.splitBytes(dataString.getBytes(), parts, '\t');
        // Needs at least three tab-separated fields (label, current, total), with the last two
        // numeric. Otherwise the parse or list access throws.
        double currentStep = Double.parseDouble(parts.get(1));
        double totalStep = Double.parseDouble(parts.get(2));
        // Example: "Load\t3\t4" gives 3/4*100 = 75, and the label "Load[3/4]75%".
        int percent = (int)Math.round((currentStep / totalStep) * 100.0);
        String label = parts.get(0) + "[" + parts.get(1) + "/" + parts.get(2) + "]" + percent + "%";
        if(this.wizard != null) {
            this.wizard.trigger(this.activeCode, "onMessageEvent", label);
        }
    }

    public static SessionService getSessionService() {
        return MainActivity.anyTimeHelper;
    }

    private void sendSearchRequest(String searchKey) {
        try {
            // Null or blank keys send nothing. The user id comes from ConfigHelper, not the
            // session.
            if((searchKey == null) || searchKey.trim().length() < 1) {
                return;
            }

            JSONObject request = new JSONObject();
            request.put("registrationInGubn", "S");
            request.put("uniqueUserID", ConfigHelper.getUniqueUserId(this.getApplicationContext()));
            request.put("searchKey", searchKey);
            this.onStatusChange(6, request.toString(), "");
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns the live list, so changes made by callers affect this activity.
    public static ArrayList getObjectList(MainActivity activity) {
        return activity.objectList;
    }
}
