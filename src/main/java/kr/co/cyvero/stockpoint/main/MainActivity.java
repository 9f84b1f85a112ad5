/*
 * Hosts the main screen of the app. It builds a form wizard inside the root view, creates the
 * service objects kept in static fields, and routes wizard, connection and push traffic between
 * them. Startup runs through onCreate and a permission check to handleLaunchIntent, which records
 * deep-link and push extras and, on a connected device that is not rooted, prepares files and
 * services and asks for the first data. The login sequence reports through onConnectionEvent,
 * whose final step opens the requested or default screen and consumes the saved push and link
 * values. Push requests go out through onStatusChange, which remembers their flag in alarmCode,
 * and replies come back through onAnyTime, while a counter pairs showLoading with
 * decrementDialogCount.
 */
package kr.co.cyvero.stockpoint.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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

import app.common.base.core.connection.ContextHelper;
import app.common.base.core.util.AppLog;
import app.common.base.core.util.FileSync;
import app.lib.core.base.config.model.HistoryItem;
import app.lib.core.base.config.model.SettingsInfo;
import app.stock.core.lib.alarm.security.RootChecker;
import app.stock.core.lib.anytime.NetworkChecker;
import app.stock.core.module.data.link.InstallUrlProvider;
import common.app.core.lib.config.store.DataStore;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxBannerView;
import axis.form.customs.AxCodeObj;
import axis.form.objects.axTab;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import com.android.volley.VolleySingleton;

import d.a.c.u.i;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kr.co.cyvero.stockpoint.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wizard, session, dialog, push, alarm and real-time listener interfaces, so each
 * of those services calls back into this activity. The service fields below are static, so every
 * instance shares them, and onDestroy nulls them.
 */
@SuppressLint({ "UseSparseArrays", "NewApi" })
public class MainActivity extends AppCompatActivity implements piAxisWizard.OnWizardEventListener, SessionService.Listener,
        DialogService.Listener, AnyTimeManager.Listener, AlarmService.Listener,
        piAxisAnyTime.OnAnyTimeEventListener {
    // Static service objects are reached by other classes through the static getters. initManagers
    // creates most of them, and handleLaunchIntent creates alarmService and gridSender. They are
    // null before that and again after onDestroy.
    private static AnyTimeManager anyTimeManager;
    public static ConfigHelper configHelper;
    private static AxisFormInterface formInterface;
    private static SessionService sessionService;
    private static PrefStore prefStore;
    private static MenuBar menuBar;
    // Created in handleLaunchIntent right after alarmService, which it receives. It is given the
    // connection intent in connection step 9 and is released and nulled in onDestroy.
    private static GridSender gridSender;
    private static PacketSender packetSender;
    private static AlarmService alarmService;
    private static DialogService dialogService;
    private static EventHelper eventHelper;

    // The form host created in setupWizard. Nearly every screen action, trigger and packet passes
    // through it. It is null before setupWizard and after onDestroy, so code that runs outside
    // that window checks it first.
    private piAxisWizard wizard = null;
    // The loading dialog. It is created lazily by the first showLoading, and decrementDialogCount
    // dismisses it once the count drops below 1.
    private CacheHelper cacheHelper = null;
    // The push fields, together with linkScreen, forceTabParam and etcParam, hold values from the
    // launch intent or a later intent until they are acted on. Connection step 16 and a logged-in
    // onNewIntent reset all of them to empty after use. The deep-link values can become null,
    // because getQueryParameter returns null for an absent key, so every later check allows for
    // null.
    private String pushSearchKey;
    private boolean hasNetwork;
    private String pushCode;
    private String pushView;
    // The package id sent to the install URL lookup or the store when a trading app is missing.
    // openTradingApp sets it just before the install dialog reads it back through
    // getInstallPackage.
    private String installPackage;
    private AnyTimeNotifier anyTimeNotifier;
    private String pushViewTab;
    private String pushLinkUrl;
    private String pushLabel;
    private String linkScreen;
    private String forceTabParam;
    private String etcParam;
    // Reused argument list for showLandVideoView, holding the video URL, the image URL and the
    // flag in that order. The same list object is sent to alarmService, so it is cleared and
    // refilled on every call.
    private ArrayList<Object> objectList;
    // Layout rectangles by key, filled in initLayoutRects: 0 is the portrait content area, 1 the
    // bottom menu strip, 2 an empty rect, 3 the landscape content area, and 4 a small square near
    // the right edge. getTabRect and getMenuRect map outside requests onto these keys.
    private HashMap<Integer, Rect> rectCache;
    // At most one notification ringtone plays at a time, because playRingtone stops and releases
    // the previous player before creating the next.
    private MediaPlayer player;
    // The network error dialog. It is dismissed before a new one is built, so showNetworkError
    // never leaves two open.
    private AlertDialog alertDialog;
    // The latest wizard message of kind 2, 23 or 24 that arrived while the activity was stopped.
    // onResume replays it, and onDestroy recycles it.
    private Message pendingMessage;
    private ViewGroup rootView;
    // The number of showLoading calls that actually opened the dialog and have not yet been
    // matched by decrementDialogCount. It is clamped so it never drops below zero.
    private int dialogCount;
    // The total upward shift, in pixels, that adjustContentMargin currently applies to rootView's
    // top margin. It is 0 when no shift is active.
    private int contentOffset;
    // View id of the RT view opened by openRtView, or -1 when none is open. onBackPressed,
    // closeTopView and the exit dialog branch on it and reset it.
    private int backState;
    // Id of the view that receives wizard triggers such as refresh, onAnyTime and onProgressEvent.
    // attachForm, pauseWizard and refreshTrigger update it. The last two read it from dialog store
    // key 8.
    private int activeCode;
    // Flag of the most recent onStatusChange request. sendAlarmRequest acts only when it is 2, and
    // handlePushDetail compares it with the reply kind. handlePushDetail also resets it to 0.
    private int alarmCode;
    // Index of the next gridData entry in gridDataJson that processNextGridItem will turn into a
    // search request. It returns to 0 whenever the queue is cleared.
    private int gridIndex;
    // Connection details built in connection step 9 and shared with gridSender. onAnyTime kind 2
    // hands it to gridSender, onLogout cancels with it, and onDestroy stops the service it names.
    private Intent pendingIntent;
    // What codes for uiHandler. 1001 replays handleRadioMessage(2), and 1002 calls refreshTrigger.
    // onDestroy removes both so a delayed one cannot run after teardown.
    private final int reconnectWhat = 1001;
    private final int refreshWhat = 1002;
    // Only one of these handlers is used, chosen by AnyTimeBridge.useSecondary. Each is created on
    // first need in handleLaunchIntent, handleUrlLoad or showPopup, and released in onDestroy.
    private MessageHandler handlerB;
    private CallbackHandler handlerC;
    private AnyTimeBridge bridge;
    // Token stored by setPendingToken and returned by getLastValue. It is "0" until the first
    // token arrives.
    private String lastValue;
    private boolean inForeground;
    // Messages for the main thread. onDestroy sets it to null after removing its delayed reconnect
    // and refresh messages.
    @SuppressLint({ "HandlerLeak" })
    public Handler uiHandler;
    // The latest text given to handleUrlLoad or showPopup. It is stored whether or not a handler
    // existed to receive it at that moment.
    private String lastMessage;
    private String countText;
    // The count stored by setErrorCount and returned unchanged by getViewType.
    private int errorCount;
    // True on a first run or whenever the stored remote directory version is not the expected one,
    // as set in checkVersion. setDataTracking can overwrite it, and isDirty reports it.
    private boolean dataTracking;
    private boolean isPaused;
    // Set by sendCommand and cleared when uiHandler handles message 1005, or by clearSession on a
    // new login. While it is true, refreshTrigger does nothing.
    private boolean isBusy;
    // Stored through setPendingFlag. When it is true, dispatch case 64 with arg1 1 skips the
    // loading dialog.
    private boolean formAttached;
    // Gates the first call to handleLaunchIntent in onCreate and the storage save in closeApp. It
    // becomes true once every requested startup permission is held.
    private boolean permissionsGranted;
    private boolean isReady;
    // JSON text with a gridData array that loadGridData queued for one-at-a-time searches. It is
    // empty when nothing is queued.
    private String gridDataJson;
    private boolean firstFlag;
	// Request codes for onRequestPermissionsResult. Group 0 is the startup permission set, and
	// group 1 is the microphone for speech input.
	private static final int PERMISSIONS_GROUP_0 = 1001;
	private static final int PERMISSIONS_GROUP_1 = 1002;
    // Strings start empty rather than null, so length and equals checks work before any intent has
    // been read. backState -1 means no RT view is open, and lastValue starts at "0".
    public MainActivity() {
        this.rectCache = new HashMap<>();
        this.objectList = new ArrayList<>();
        this.pushSearchKey = "";
        this.pushCode = "";
        this.pushView = "";
        this.pushViewTab = "";
        this.pushLinkUrl = "";
        this.pushLabel = "";
        this.linkScreen = "";
        this.forceTabParam = "";
        this.etcParam = "";
        this.lastValue = "0";
        this.lastMessage = "";
        this.countText = "";
        this.gridDataJson = "";
        this.backState = -1;
        this.dataTracking = true;
        // True while the activity is in front (from creation, and again from onRestart until onStop).
        this.inForeground = true;
        // A Handler built without a Looper argument binds to the thread that constructs the
        // activity, which is the main thread, so its cases may show toasts and touch views. It
        // serves the delayed reconnects and refreshes and the messages posted by sendCommand and
        // sendToHandler. Other what values are ignored.
        this.uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // Scheduled by handleRadioMessage after it sends event 53, 5 seconds later for
                // kind 22 and 1 second later for other positive kinds. Replaying kind 2 with a
                // null message closes a loading step and sends event 51.
                if (what == reconnectWhat) {
                    MainActivity.this.handleRadioMessage(2, null);
                } else if (what == refreshWhat) {
                    MainActivity.this.refreshTrigger();
                } else if (what == 1003) {
                    MainActivity.this.decrementDialogCount();
                    MainActivity.getPushService().getController().sendEvent(51, 0, message);
                } else if (what == 1005) {
                    MainActivity.getDialogService().getController().sendEvent(1, message.arg1);
                    MainActivity.setBusy(MainActivity.this, false);
                } else if (what == 1004) {
                    Toast toast = Toast.makeText(MainActivity.this, (String) message.obj, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };
    }

    // Routes wizard messages by kind. OnWizard calls it for live messages, and onResume calls it
    // for a replayed one. Kinds not listed fall to the default case and are ignored.
    private void dispatchMessage(Message message) {
        int what = message.what;
        switch (what) {
            // With arg2 above 0, the push controller is cleared and asked for event 50. Otherwise
            // kind 1 goes to handleRadioMessage, which closes a loading step and forwards the
            // message as event 51.
            case 1 : {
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
                // Event 50 here carries this kind's number, 3, as its second argument instead of
                // 0.
                getPushService().getController().sendEvent(50, message.what, message);
                break;
            }
            case 4 : {
                // After event 50, the push token registration call runs. Its exceptions are caught
                // inside registerPushToken, so this case always completes.
                getPushService().getController().sendEvent(50, 0, message);
                this.registerPushToken();
                break;
            }
            case 5 : {
                // arg1 chooses toast or alert, and obj carries the text. Blank text shows nothing.
                this.showErrorMessage(message);
                break;
            }
            case 6 : {
                // obj is the tab-separated progress text that handleProgress turns into a
                // "label[current/total]percent%" line.
                this.handleProgress(((String)message.obj));
                break;
            }
            case 16 : {
                // An arg2 of 10 first asks the menu view to refresh all menus. Every arg2 value is
                // then passed on with event 50.
                int refreshType = message.arg2;
                if(refreshType == 10) {
                    this.wizard.trigger(MainActivity.menuBar.getMenuId(), "refreshAllMenu", "");
                }

                getPushService().getController().sendEvent(50, message.arg2, message);
                break;
            }
            case 18 : {
                // obj is a tab-separated notice line that handleNotification parses into kind,
                // message, key and time.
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
                // obj must be a decimal string. Anything else throws NumberFormatException out of
                // this method.
                int value = Integer.parseInt(((String)message.obj));
                getDialogService().getController().sendEvent(1, value);
                break;
            }
            case 34 : {
                // Kind 34 runs the same path as the hardware back key, including closing an open
                // RT view.
                this.onBackPressed();
                break;
            }
            case 64 : {
                // arg1 1 shows loading unless a form asked NOWAIT through setPendingFlag. arg1 0 decrements the
                // dialog count. Other values do nothing.
                if(message.arg1 == 1) {
                    if(!this.isFormAttached()) {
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

    // Clears the push controller, then asks for event 50. Connection step 8 and the continue
    // button of update code 98 make the same two calls.
    private void requestRefresh() {
        MainActivity.anyTimeManager.getController().clear();
        MainActivity.anyTimeManager.getController().sendEvent(50, 0, null);
    }

    // Reply handler for push kind 10. It closes a loading step and, if a wizard exists, tells the
    // active view "whatError".
    private void handleError() {
        this.decrementDialogCount();
        piAxisWizard currentWizard = this.wizard;
        if(currentWizard != null) {
            currentWizard.trigger(this.activeCode, "onAnyTime", "whatError");
        }
    }

    // Reply handler for push kind 5. It closes a loading step and passes the reply JSON to
    // loadGridData, whose gridData array is then searched one entry at a time.
    private void handleNotice(Message message) {
        this.decrementDialogCount();
        this.loadGridData(((String)message.obj));
    }

    // Reply handler for push kind 7. It closes a loading step and tells the active view
    // "whatPushDelete".
    private void handlePushDelete() {
        this.decrementDialogCount();
        this.wizard.trigger(this.activeCode, "onAnyTime", "whatPushDelete");
    }

    // Reply handler for push kind 6. It shows the pushed content as a popup. The alarmCode check
    // separates replies to this activity's own grid search, sent with flag 6, from others: when
    // alarmCode is 6, alarm event 35 and the count refresh are skipped. The loading dialog opened
    // here is closed before bringToFront, and the next queued grid search is sent last.
    private void handlePushDetail(Message message) {
        this.showLoading();
        String pushJson = (String)message.obj;
        try {
            JSONObject json = new JSONObject(pushJson);
            // PushData is itself a JSON string nested inside the reply. A missing key or malformed
            // JSON is printed, and the triggers below still run.
            this.parsePushData(json.getString("PushData"));
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        this.wizard.trigger(this.activeCode, "onAnyTime", "whatPushDetail");
        if(this.alarmCode != message.what) {
            MainActivity.alarmService.getController().sendEvent(35, pushJson);
            this.wizard.trigger(this.activeCode, "refreshAlarmCount", "");
        }

        // Reset to 0 so the next reply is not matched against this finished request.
        this.alarmCode = 0;
        this.decrementDialogCount();
        this.bringToFront();
        this.processNextGridItem();
    }

    // Picks a popup form by msgGubn and fills it through named triggers. Codes other than 100,
    // 110, 120, 400 and 600 open nothing, and blank input returns at once. Each popup uses tab
    // rect 3, the portrait content rectangle. If openPopup fails, it returns -1 and the triggers
    // go to that id.
    private void parsePushData(String pushJson) {
        JSONObject json;
        String scancontent;
        int id;
        try {
            if((pushJson == null) || pushJson.trim().length() < 1) {
                return;
            }

            json = new JSONObject(pushJson);
            Rect tabRect = this.getTabRect(3);
            scancontent = AxisAnyTimeFunction.getJsonString(json, "msgGubn");
            if(scancontent.equals("100")) {
                // Form 100 receives context, name, code, curr, diff, rate and gvol, then a time
                // string built below.
                id = this.openPopup("RT190100", tabRect, -2);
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
                    time = time.substring(0, 2) + ":" + time.substring(2) + " 현재";
                }
                else {
                    // Any length other than four keeps the raw text and only adds the suffix. For
                    // example, "93000" stays "93000" and "0930" becomes "09:30" before the suffix.
                    time += " 현재";
                }

                this.wizard.trigger(id, "setTime", time);
                return;
            }

            // Form 110 receives only context, name, code, curr, diff and rate, with no volume or
            // time.
            if(scancontent.equals("110")) {
                id = this.openPopup("RT190110", tabRect, -2);
                this.wizard.trigger(id, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                this.wizard.trigger(id, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                this.wizard.trigger(id, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                this.wizard.trigger(id, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                this.wizard.trigger(id, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                return;
            }

            // Form 120 adds the siga, koga and jega fields, sent as open, high and low, and the
            // volume.
            if(scancontent.equals("120")) {
                id = this.openPopup("RT190120", tabRect, -2);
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

            // Form 400 receives only the message body, from the context field, and the link URL.
            if(scancontent.equals("400")) {
                id = this.openPopup("RT190400", tabRect, -2);
                this.wizard.trigger(id, "setMsgBody", AxisAnyTimeFunction.getJsonString(json, "context"));
                this.wizard.trigger(id, "setLinkUrl", AxisAnyTimeFunction.getJsonString(json, "linkUrl"));
                return;
            }

            if(scancontent.equals("600")) {
                id = this.openPopup("RT190600", tabRect, -2);
                // Tab-separated push fields
                scancontent = AxisAnyTimeFunction.getJsonString(json, "scod") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "hnam") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "sprc") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "stim") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "sbnd") + "\t";
                scancontent = scancontent + AxisAnyTimeFunction.getJsonString(json, "ebnd") + "\t";
                // Every field, the title included, ends with a tab. The seven fields scod, hnam,
                // sprc, stim, sbnd, ebnd and title give a string such as "A\tB\tC\tD\tE\tF\tT\t"
                // with a trailing tab.
                this.wizard.trigger(id, "setPushData", scancontent + AxisAnyTimeFunction.getJsonString(json, "title") + "\t");
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Reply handler for push kind 2. It acts only when the pending request was flag 2, which
    // connection step 9 sends. It then refreshes the push controller and, between 08:00 and 19:59
    // when alarm receive is "Y", asks for the list with flag 5. Example: at 20:15 the refresh
    // still happens but no list is requested.
    private void sendAlarmRequest() {
        try {
            this.decrementDialogCount();
            if(this.alarmCode != 2) {
                return;
            }

            MainActivity.anyTimeManager.getController().clear();
            MainActivity.anyTimeManager.getController().sendEvent(50, 0, null);
            Calendar calendar = Calendar.getInstance();
            // The hour comes from the device clock in 24-hour form. For example, 07:59 gives 7 and
            // returns early.
            int hour = Integer.parseInt(new SimpleDateFormat("HH").format(calendar.getTime()));
            // Alarms are only requested between 08:00 and 20:00
            if((hour < 8) || (hour >= 20)) {
                return;
            }

            // This PrefStore value is the receive switch that checkAlarmReceive and
            // sendAlarmSetting also read. Anything but "Y", including a missing value, skips the
            // list request.
            if(!PrefStore.getString(this.getApplicationContext(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                return;
            }

            // Same request body as sendAlarmRegistration: list mode "l", the login user, the
            // session's unique user id and an empty continue key.
            JSONObject request = new JSONObject();
            request.put("registrationInGubn", "l");
            request.put("userID", axLogin.sharedService().m_user);
            request.put("uniqueUserID", MainActivity.sessionService.getUserInfo().getUniqueUserId());
            request.put("continueKey", "");
            this.onStatusChange(5, request.toString(), "");
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns -10 when the target is not found.
    private int indexOfByte(byte[] data, int start, char target) {
        // A negative start also counts as not found, so callers only need to test whether the
        // result is below 0.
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

    // Reply handler for push kind 4. It stores the raw list in the shared PushListStore before
    // telling the active view, so the view can read the list when it handles "whatPushList".
    private void handlePushList(Message message) {
        this.decrementDialogCount();
        PushListStore.getInstance().setPushList(((String)message.obj));
        this.wizard.trigger(this.activeCode, "onAnyTime", "whatPushList");
    }

    // length is the exclusive end index, not a count. For example, offset 2 and length 5 copy
    // bytes 2, 3 and 4. isLocal decodes as MS949, and otherwise the platform default charset is
    // used.
    private String decodeRange(byte[] bytes, int offset, int length, boolean isLocal) throws UnsupportedEncodingException {
        int len = length - offset;
        byte[] dst = new byte[len];
        int i = 0;
        while(i < len) {
            dst[i] = bytes[offset + i];
            ++i;
        }

        if(isLocal) {
            return new String(dst, "MS949");
        }

        return new String(dst);
    }

    // The same list request as sendAlarmRequest, without the flag check, the controller refresh or
    // the hour window. It runs for push loop replies (kind 8) and for a "LOOP" search key in
    // onNewIntent. When the session or its user info is missing, nothing happens, not even the
    // loading decrement.
    private void sendAlarmRegistration() {
        try {
            if((MainActivity.sessionService != null) && (MainActivity.sessionService.getUserInfo() != null)) {
                this.decrementDialogCount();
                if(!PrefStore.getString(this.getApplicationContext(), "ALRAM", "ALRAM_RECV").equals("Y")) {
                    return;
                }

                JSONObject request = new JSONObject();
                request.put("registrationInGubn", "l");
                request.put("userID", axLogin.sharedService().m_user);
                request.put("uniqueUserID", MainActivity.sessionService.getUserInfo().getUniqueUserId());
                request.put("continueKey", "");
                this.onStatusChange(5, request.toString(), "");
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Splits on sep and appends the trimmed MS949 text of each field to output. Fields are taken
    // only after a separator is seen, so input without sep adds nothing and returns 0. Tracing
    // "a\tb\tc" gives "a", then "b", then the tail "c", and returns 3. A trailing separator adds
    // no empty tail: "a\t" gives one field. Empty fields between two separators are kept as empty
    // strings.
    private int splitBytes(byte[] bytes, ArrayList<String> output, char sep) {
        int count = 0;
        try {
            int pos = this.indexOfByte(bytes, 0, sep);
            int start = 0;
            while(pos >= 0) {
                output.add(this.decodeRange(bytes, start, pos, true).trim());
                start = pos + 1;
                pos = this.indexOfByte(bytes, start, sep);
                // Once no separator remains, the text after the last one becomes a final field if
                // it is not blank after trimming.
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

    // Searches the recent task list for this package's task whose base activity short class name
    // contains "MainActivity", and moves it to the front. getRecentTasks flag 2 is
    // RECENT_IGNORE_UNAVAILABLE, and moveTaskToFront flag 1 is MOVE_TASK_WITH_HOME. Since API 21,
    // getRecentTasks returns only the caller's own tasks, which is the set searched here.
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

            // The first matching task wins. With no match, the task order is left unchanged.
            if((taskInfo != null) && (taskInfo.id > -1)) {
                activityManager.moveTaskToFront(taskInfo.persistentId, 1);
            }
        }
    }

    // Several static getters are aliases of each other. getWizardHelper also returns
    // anyTimeManager, getScreenHelper returns dialogService, getInfoHelper returns sessionService,
    // and getGridHelper returns alarmService.
    public static AnyTimeManager getPushService() {
        return MainActivity.anyTimeManager;
    }

    public static DialogService getDialogService() {
        return MainActivity.dialogService;
    }

    // These static accessors let the anonymous listener classes and helpers read and write private
    // state of a given instance. Each setter returns the value it stored.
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

    // Deletes depth first, removing children before the folder itself, because File.delete fails
    // on a non-empty directory. The children's results are ignored. The return value covers only
    // the top path and is false when that path did not exist.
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

    // Returns null before setupWizard has run and after onDestroy.
    public static piAxisWizard getWizard(MainActivity activity) {
        return activity.wizard;
    }

    // Returns installPackage.
    public static String getInstallPackage(MainActivity activity) {
        return activity.installPackage;
    }

    // Expects at least three tab-separated fields: a label, the current step and the total steps.
    // For example, "Load\t3\t4" gives round(3/4 * 100) = 75 and the label "Load[3/4]75%". Fewer
    // than three fields throw IndexOutOfBoundsException, and a non-numeric step throws
    // NumberFormatException.
    private void handleProgress(String dataString) {
        ArrayList<String> parts = new ArrayList<String>();
        // Encoded as MS949, the charset splitBytes decodes the fields with.
        this.splitBytes(dataString.getBytes(java.nio.charset.Charset.forName("MS949")), parts, '\t');
        double currentStep = Double.parseDouble(parts.get(1));
        double totalStep = Double.parseDouble(parts.get(2));
        int percent = (int)Math.round((currentStep / totalStep) * 100.0);
        String label = parts.get(0) + "[" + parts.get(1) + "/" + parts.get(2) + "]" + percent + "%";
        // The progress label goes to the active view only when a wizard exists.
        if(this.wizard != null) {
            this.wizard.trigger(this.activeCode, "onMessageEvent", label);
        }
    }

    public static SessionService getSessionService() {
        return MainActivity.sessionService;
    }

    // Sends flag 6 in search mode "S", with ConfigHelper's unique user id and the key. A blank or
    // null key sends nothing, so no reply comes back to advance the grid queue past that entry.
    private void sendSearchRequest(String searchKey) {
        try {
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

    public static ArrayList getObjectList(MainActivity activity) {
        return activity.objectList;
    }

	// Builds the "PIRORDER" packet for the given trading app package and sends it through the wizard.
	private void sendOrderPacket(String packageName) {
		// The packet is a sequence of fields, each passed through convertStringToNString with its
		// width: 4 for the app number, 6 for the order code, 1 for an optional view flag, and 36
		// for the service info from getServiceInfo.
		StringBuffer buffer = new StringBuffer();

		// The order code is read once from the wizard, trimmed, and shared by every branch.
		String orderCode = queryWizard("ORDER_CODE").trim();
		// Each branch sets the app number for the package and maps that package's own view value
		// onto "2" or "1". Depending on the package, the value is read under ORDER_VIEW_TAB,
		// ORDER_VIEW or ORDER_SEND_GBN. In the branches up to here, an unmatched view value
		// appends no flag, so the service info then follows the order code directly.
		if (packageName.equals("com.miraeasset.trade") || packageName.equals("com.hanasec.stock")) {
			if (packageName.equals("com.hanasec.stock")) {
				buffer.append(ObjectUtils.convertStringToNString("3", 4, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("1", 4, true));
			}

			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW_TAB");
			if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (packageName.equals("com.daishin.creon")) {
			buffer.append(ObjectUtils.convertStringToNString("6", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW_TAB");
			if (viewTab.equals("4001")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("4002")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (packageName.equals("com.ebest.mine")) {
			buffer.append(ObjectUtils.convertStringToNString("7", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW_TAB");
			if (viewTab.equals("&param=2^^")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("&param=1^^")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (packageName.equals("com.wooriwm.txsmart")) {
			buffer.append(ObjectUtils.convertStringToNString("8", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (packageName.equals("com.linkzen.app")) {
			buffer.append(ObjectUtils.convertStringToNString("4", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_SEND_GBN");
			if (viewTab.equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (packageName.equals("com.eugenefn.smartchampion2") || packageName.equals("com.samsungpop.android.mpop")) {
			if (packageName.equals("com.eugenefn.smartchampion2")) {
				buffer.append(ObjectUtils.convertStringToNString("9", 4, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("10", 4, true));
			}

			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (packageName.equals("com.sks.android.neojoopasoo")) {
			buffer.append(ObjectUtils.convertStringToNString("12", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
		} else if (packageName.equals("com.truefriend.neosmarta")) {
			buffer.append(ObjectUtils.convertStringToNString("11", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
		} else if (packageName.equals("com.sks.android.neojoopasoo")) {
			buffer.append(ObjectUtils.convertStringToNString("12", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
		} else if (packageName.equals("kr.com.wink")) {
			buffer.append(ObjectUtils.convertStringToNString("13", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
		} else if (packageName.equals("com.hmsec.mobile")) {
			buffer.append(ObjectUtils.convertStringToNString("14", 4, true));

			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW");
			if (viewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("0", 1, true));
			}
		} else {
			if (packageName.equals("kr.co.cyvero.StockWinShinhan")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 4, true));
			} else if (packageName.equals("com.yuanta.tradarm")) {
				buffer.append(ObjectUtils.convertStringToNString("5", 4, true));
			}

			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW_TAB");
			if (viewTab.trim().equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.trim().equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		}

		// getServiceInfo is config query 117. Connection step 9 sends the same value as the unique
		// user id.
		buffer.append(ObjectUtils.convertStringToNString(getServiceInfo(), 36, true));
		// The packet goes out under the name PIRORDER with type 5.
		wizard.sendPacket("PIRORDER", 5, buffer.toString().getBytes(), buffer.toString().length(), 0, 0);
	}

	public static AlarmService getGridHelper() {
		return alarmService;
	}

	// Replaces any queue in progress. The queue state is reset before parsing, so null, blank,
	// malformed JSON or a missing or null gridData all leave it empty. A valid queue starts at
	// once with the first entry's search, and clearSession uses the null case to drop the queue.
	private void loadGridData(String jsonString) {
		try {
			gridDataJson = "";
			gridIndex = 0;

			if (jsonString == null || jsonString.trim().length() < 1) {
				return;
			}

			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.isNull("gridData")) {
				return;
			}

			gridDataJson = jsonString;
			gridIndex = 0;
			processNextGridItem();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public static int getActiveCode(MainActivity activity) {
		return activity.activeCode;
	}

	// Creates the shared font instance for this app name, then sets base size 0 for all forms.
	private void initFont() {
		AxisFont.getInstance(getBaseContext(), ContextHelper.getAppName(getApplicationContext()));
		AxisFont.getInstance().setFontBaseSize(0);
	}

	// Recomputes the layout for mode 3 (portrait) or 4 (landscape), switches the wizard to layout
	// 0 or 1, and sends dialog event 3 or 4 to match. The rectangles in rectCache are not rebuilt
	// here.
	private void changeScreen(int screenMode) {
		AppLog.log("main", "changeScreen[" + screenMode + "]");
		initLayout(screenMode);

		if (screenMode == 4) {
			wizard.setWizardLayout(1);
			dialogService.getController().sendEvent(4, 0);
		} else {
			wizard.setWizardLayout(0);
			dialogService.getController().sendEvent(3, 0);
		}
	}

	// Scales the 540x923 design by AxisLayout's ratios, so initLayout must run first. With
	// heightRatio 2.0, menuTop is 1846 and menuHeight 152, so the menu strip (key 1) spans y 1694
	// to 1846 and the content (key 0) spans 0 to 1846. Key 4 is a square of side menuHeight, with
	// buttonTop = 1352 + (240 - 152) / 2 = 1396.
	private void initLayoutRects() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		float heightRatio = AxisLayout.sharedLayout().getHeightRatio();
		float widthRatio = AxisLayout.sharedLayout().getWidthRatio();

		int menuTop = (int) (heightRatio * 923.0f);
		int menuHeight = (int) (heightRatio * 76.0f);

		int buttonHeight = (int) (heightRatio * 676.0f);
		int buttonPadding = (int) (heightRatio * 120.0f);
		int buttonTop = buttonHeight + ((buttonPadding - menuHeight) / 2);

		int buttonMargin = (int) (widthRatio * 6.0f);

		rectCache.put(1, new Rect(0, (menuTop - menuHeight), display.getWidth(), menuTop));
		rectCache.put(0, new Rect(0, 0, display.getWidth(), menuTop));
		rectCache.put(2, new Rect(0, 0, 0, 0));
		// Key 3 swaps the axes: its right edge is menuTop plus menuHeight, and its bottom is the
		// display width.
		rectCache.put(3, new Rect(0, 0, (menuTop + menuHeight), display.getWidth()));
		rectCache.put(4, new Rect((display.getWidth() - menuHeight - buttonMargin), buttonTop, (display.getWidth() - buttonMargin), (buttonTop + menuHeight)));
	}

	// resetRemoteDirVersion writes the stored directory version and flag after each completed
	// login. Until that has happened, or when either value differs, the form and infoRSC folders
	// are deleted so that createDirectories, later in initApp, rebuilds them from assets.
	// dataTracking is true whenever the stored version is not "010005", including the first run,
	// when it is empty.
	private void checkVersion() {
		String dirVer = (String) axStorage.getValue("RM_DIR_VER", "");
		String dirFlag = (String) axStorage.getValue("RM_DIR_FLAG", "");

		if (dirVer == null || dirFlag == null || !dirVer.equals("010005") || !dirFlag.equals("0")) {
			createDataFolders();
		}

		setDataTracking(dirVer != null ? !dirVer.equals("010005") : true);
	}

	// Copies one PDF asset into the matching subfolder of the files folder. Existing files are
	// kept, except AccessTerms2.pdf, which is copied again unless axStorage already holds its
	// marker. The marker is set before the copy and cleared if the copy fails. Non-PDF names and
	// empty arguments are ignored.
	private void copyAssetFile(String directory, String filename) {
		if (directory == null || directory.length() < 1) {
			return;
		}

		if (filename == null || filename.length() < 1) {
			return;
		}

		if (!filename.contains(".pdf")) {
			return;
		}

		AssetManager assetManager = getAssets();
		if (assetManager == null) {
			return;
		}

		// Into the folder createDirectories made, where openPdfFile reads.
		File filePath = new File(ContextHelper.getFilesPath(getApplicationContext()) + "/" + directory + "/" + filename);
		// length() is 0 for a missing file, so a length above 1 means a previous copy exists.
		if (filePath.length() > 1) {
			if (!filename.equals("AccessTerms2.pdf")) {
				return;
			}

			String savedData = (String) axStorage.getValue("AccessTerms2.pdf", "");
			if (savedData != null && savedData.equals("AccessTerms2.pdf")) {
				return;
			} else {
				axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
			}

		} else if (filename.equals("AccessTerms2.pdf")) {
			axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
		}

		try {
			InputStream inputStream = assetManager.open(directory + "/" + filename);
			// The asset is read into a single in-memory buffer before the old file is replaced by
			// a new one.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();

			filePath.delete();
			filePath.createNewFile();

			FileOutputStream fos = new FileOutputStream(filePath);
			fos.write(buffer);
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy clears the marker, so a later run copies the file again.
			if (filename.equals("AccessTerms2.pdf")) {
				axStorage.setValue("AccessTerms2.pdf", "", false);
			}
		}
	}

	// Sends the search for gridData entry gridIndex and advances the index. Past the end, or with
	// no queue, it clears the queue instead. handlePushDetail calls it after each reply, so
	// entries go out one at a time. Example: three entries take the first call from loadGridData
	// plus one call per reply, and the fourth call clears the queue.
	private void processNextGridItem() {
		try {
			if (gridDataJson == null || gridDataJson.trim().length() < 1) {
				gridDataJson = "";
				gridIndex = 0;
				return;
			}

			JSONObject jsonObject = new JSONObject(gridDataJson);
			if (jsonObject.isNull("gridData")) {
				gridDataJson = "";
				gridIndex = 0;
				return;
			}

			JSONArray jsonArray = (JSONArray) jsonObject.get("gridData");
			if (gridIndex < jsonArray.length()) {
				// Each entry is reparsed from its string form, and only its searchKey field is
				// used.
				JSONObject gridObject = new JSONObject(jsonArray.get(gridIndex).toString());
				sendSearchRequest(AxisAnyTimeFunction.getJsonString(gridObject, "searchKey"));
				gridIndex++;
			} else {
				gridDataJson = "";
				gridIndex = 0;
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Lists one asset folder and hands each name to copyAssetFile, which skips anything that is
	// not a PDF. Nested folders are not walked.
	private void copyAssetDir(String parentDir) {
		if (parentDir == null || parentDir.length() < 1) {
			return;
		}

		AssetManager assetManager = getAssets();
		if (assetManager == null) {
			return;
		}

		try {
			String[] fileList = assetManager.list(parentDir);
			if (fileList == null || fileList.length < 1) {
				return;
			}

			for (int i = 0; i < fileList.length; i++) {
				copyAssetFile(parentDir, fileList[i]);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// The order matters. anyTimeManager and dialogService must exist before the helpers that take
	// them, and configHelper must exist before it is handed to AxCodeObj.
	private void initManagers() {
		anyTimeManager = new AnyTimeManager(this);
		dialogService = new DialogService(this);
		sessionService = new SessionService(this);

		// Whether a file named "dev" exists in the files folder is passed to ConfigHelper as its
		// second argument.
		File devFile = new File(ContextHelper.getFilesPath(getApplicationContext()), "dev");
		configHelper = new ConfigHelper(getApplicationContext(), devFile.exists());
		// PacketSender takes the wizard, so setupWizard must already have run, and initViews calls
		// it first.
		packetSender = new PacketSender(getApplicationContext(), wizard, anyTimeManager);
		eventHelper = new EventHelper(getApplicationContext(), dialogService);
		menuBar = new MenuBar(getApplicationContext(), sessionService, dialogService);
		prefStore = new PrefStore();

		AxCodeObj.getInstance().setConfigure(configHelper);
	}

	// Builds the wizard inside rootView with the portrait rectangle (key 0) and the landscape
	// rectangle (key 3), so initLayoutRects must run before this. The two navigateAxis calls hand
	// over the app name and the shared code object, and the wizard starts in layout 0.
	private void setupWizard() {
		wizard = new AxisWizard();
		wizard.createWizard(rootView, rectCache.get(0));
		wizard.createLandscapeWizard(rootView, rectCache.get(3));
		wizard.navigateAxis(2, 16, ContextHelper.getAppName(getApplicationContext()), 0, 0);
		wizard.navigateAxis(2, 17, AxCodeObj.getInstance(getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);
		wizard.setOnWizardEventListener(this);
		wizard.setWizardLayout(0);

		// Each flag, when set, sends navigate 0x99 with value 1 or 2.
		if (firstFlag) {
			wizard.navigateAxis(2, 0x99, null, 0, 1);
		}

		if (isPaused) {
			wizard.navigateAxis(2, 0x99, null, 0, 2);
		}

		// axLogin's shared service receives this activity as its context.
		axLogin.sharedService().setContext(this);
	}

	// A non-cancelable alert with one button that closes the app, so startup stops here on a
	// rooted device.
	private void showRootedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\uc54c\ub9bc");
		builder.setMessage("\ub8e8\ud305\ub41c \uae30\uae30\uc5d0\uc11c\ub294 \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub8e8\ud305\uc744 \ud574\uc81c\ud55c \ud6c4 \uc0ac\uc6a9\ud574\uc8fc\uc2ed\uc2dc\uc694.");
		builder.setCancelable(false);
		builder.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.closeApp();
			}
		});
		builder.show();
	}

	// Removes the form folder and the infoRSC entry. createDirectories recreates the folder, and
	// it copies infoRSC from assets because the entry is now missing.
	private void createDataFolders() {
		deleteRecursive(ContextHelper.getFilesPath(getApplicationContext()) + "/form");
		deleteRecursive(ContextHelper.getFilesPath(getApplicationContext()) + "/infoRSC");
	}

	// Registers the display symbols for sign codes "1" to "5", "+" and "-", with "3" and "0" shown
	// as a blank. They are registered under the app name with MS949 text encoding.
	private void setupEnvironment() {
		HashMap<String, String> environment = new HashMap<String, String>();
		environment.put("1", "\u2191");
		environment.put("2", "\u25b2");
		environment.put("3", " ");
		environment.put("4", "\u2193");
		environment.put("5", "\u25bc");
		environment.put("0", " ");
		environment.put("+", "\u25b2");
		environment.put("-", "\u25bc");

		AxisEnvironments.setEnvironment(ContextHelper.getAppName(getApplicationContext()), "MS949", environment);
	}

	// Selects menu tab 0, then asks the push controller for events 49 and 50 in that order.
	// menuBar and anyTimeManager come from initManagers, which runs in onCreate.
	private void requestInitialData() {
		selectTab(0);
		anyTimeManager.getController().sendEvent(49, 0, null);
		anyTimeManager.getController().sendEvent(50, 0, null);
	}

	// arg1 0 shows a centered long toast and schedules refreshTrigger three seconds later. arg1 1
	// shows an alert with one dismiss button. Other values only log. Null or blank text does
	// nothing beyond the log line.
	private void showErrorMessage(Message msg) {
		String errorMessage = (String) msg.obj;
		AppLog.log("wizard", "errorCheck[" + (errorMessage != null ? errorMessage.trim() : null) + "]");

		if (errorMessage == null || errorMessage.trim().length() < 1) {
			return;
		}

		if (msg.arg1 == 0) {
			Toast t = Toast.makeText(this, errorMessage.trim(), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			uiHandler.sendEmptyMessageDelayed(refreshWhat, 3000);

		} else if (msg.arg1 == 1) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("\uc54c\ub9bc");
			b.setMessage(errorMessage.trim());
			b.setPositiveButton("\ud655\uc778", null);
			b.show();
		}
	}

	// Form ids starting with "RT" are type 1, other ids longer than two characters are type 2, and
	// null or ids of two characters or fewer are type 0. For example, "RT170003" gives 1, "AB1"
	// gives 2, and "RT" gives 0.
	private int getPacketType(String packetType) {
		if (packetType == null || packetType.length() <= 2) {
			return 0;
		}

		if (packetType.substring(0, 2).equals("RT")) {
			return 1;
		} else {
			return 2;
		}
	}

	public static ConfigHelper getConfigureStore() {
		return configHelper;
	}

	public static PacketSender getPacketSender() {
		return packetSender;
	}

	public static AnyTimeManager getWizardHelper() {
		return anyTimeManager;
	}

	public static GridSender getGridSender() {
		return gridSender;
	}

	public static SessionService getInfoHelper() {
		return sessionService;
	}

	public static EventHelper getSettingsHelper() {
		return eventHelper;
	}

	public static DialogService getScreenHelper() {
		return dialogService;
	}

	// Reads the platform dimen status_bar_height, and returns 0 when that resource is absent.
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	// Runs once permissions are granted, from onCreate or from onRequestPermissionsResult. It
	// records the launch intent's deep-link and push values. On a device that is not rooted and
	// has a network it then finishes startup; otherwise it shows a dialog that ends in closeApp.
	private void handleLaunchIntent() {
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

		String notExistFlag = prefs.getString("check", "");

		// The "check" key in the "pref" file is empty only before the first launch, so the
		// shortcut broadcast goes out once. The key is written again on every launch.
		if (notExistFlag.isEmpty() == true) {

			Intent shortIntent = new Intent(Intent.ACTION_MAIN);
			shortIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			shortIntent.setClassName(MainActivity.this, getClass().getName());
			shortIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent dupIntent = new Intent();

			dupIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortIntent);

			dupIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

			dupIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(MainActivity.this, R.mipmap.ic_launcher));

			// duplicate set to false asks the launcher not to add a second icon with the same
			// name.
			dupIntent.putExtra("duplicate", false);

			dupIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

			sendBroadcast(dupIntent);

		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("check", "exist");
		editor.commit();

		Intent launchIntent = new Intent(getIntent());

		// Absent query parameters come back as null, which the later checks on linkScreen and
		// forceTabParam allow for.
		Uri launchUri = launchIntent.getData();

		if (launchUri != null) {
			this.linkScreen = launchUri.getQueryParameter("scrno");
			this.forceTabParam = launchUri.getQueryParameter("tabno");
			this.etcParam = launchUri.getQueryParameter("etc");
		}

		Bundle extras = launchIntent.getExtras();
		if (extras != null) {

			for (String key : extras.keySet()) {
				// Extras whose value is null are skipped, as onNewIntent does.
				if (extras.get(key) == null) {
					continue;
				}
				String value = extras.get(key).toString();

				// Only the five PUSH_ keys are kept. Other extras are ignored, and a later key of
				// the same name overwrites nothing else.
				if (key.equals("PUSH_SEARCH_KEY")) {
					this.pushSearchKey = value;
					continue;
				}

				if (key.equals("PUSH_CODE")) {
					this.pushCode = value;
					continue;
				}

				if (key.equals("PUSH_VIEW")) {
					this.pushView = value;
					continue;
				}

				if (key.equals("PUSH_VIEW_TAB")) {
					this.pushViewTab = value;
					continue;
				}

				if (key.equals("PUSH_LINK_URL")) {
					this.pushLinkUrl = value;
					continue;
				}
			}
		}

		// The root check runs first, so a rooted device never reaches initApp or opens a
		// connection.
		if (RootChecker.isRooted()) {
			showRootedDialog();

		} else if (NetworkChecker.isAvailable(this)) {
			// Order matters here. initApp prepares files and the bridge, alarmService must exist
			// before GridSender receives it, and requestInitialData then uses the menu bar and the
			// push controller.
			initApp();
			alarmService = new AlarmService(this);
			gridSender = new GridSender(getApplicationContext(), alarmService);
			requestInitialData();

			// Only the handler that matches AnyTimeBridge.useSecondary is created, and an existing
			// one is kept.
			if (AnyTimeBridge.useSecondary) {
				if (handlerC == null) {
					handlerC = new CallbackHandler(this);
				}

			} else {
				if (handlerB == null) {
					handlerB = new MessageHandler(this);
				}
			}
		} else {
			showNetworkError();
		}
	}

    // Sets three static fields on d.b.a.a.b.e.a: c to the storage root, d to the app folder name
    // plus "/Chart/", and e to c followed by d.
    private void initPaths() {
        d.b.a.a.b.e.a.c = ContextHelper.getStorageRoot(this);
        d.b.a.a.b.e.a.d = ContextHelper.getAppDirName(this) + "/Chart/";
        d.b.a.a.b.e.a.e = d.b.a.a.b.e.a.c + d.b.a.a.b.e.a.d;
    }

    // Passes the cache path to i.d().r. Any exception is printed and swallowed, so dispatch case 4
    // carries on.
    private void registerPushToken() {
        try {
            i.d().r(ContextHelper.getCachePath(getBaseContext()));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Order matters. rootView comes first because setupWizard places the wizard inside it.
    // initLayout(3) runs before initLayoutRects, which reads the ratios it sets. setupWizard runs
    // before initManagers, which hands the wizard to PacketSender.
    private void initViews() {
        rootView = findViewById(R.id.main_root);
        initFont();
        initLayout(3);
        initLayoutRects();
        loadColorPalette();
        setupWizard();
        initManagers();
    }

    // checkVersion runs before createDirectories, so any folders it deletes are recreated, with
    // fresh asset copies, in the same pass.
    private void initApp() {
        bridge = new AnyTimeBridge();
        checkVersion();
        createDirectories();
        initPaths();
        copyDeviceKeyFiles();
        setupEnvironment();
        AppLog.setEnabled(true);
        // Logging is switched on and mapInMemory switched off through static fields, so the
        // settings hold for every form created afterwards.
        AxisEnvironments.mapInMemory = false;

        axTab.setArrowImage("arrow_tab_pre.png", "arrow_tab_next.png", 32, 30, 3);

        AxGrid.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
        AxGridEx.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);

        VolleySingleton.initVolley(this);

        anyTimeNotifier = new AnyTimeNotifier(this);
    }

    // Chooses the design size, 540x923 for portrait or 865x540 for landscape (flags 4), and
    // initializes AxisLayout according to the screen type. Type 2 passes the display size minus
    // the status bar height; for example, 1080x2340 with a 63 px bar gives 1080x2277. Types 0 and
    // 1 pass the activity instead.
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

        // Both operands are ints, so the division truncates before the float conversion. For
        // example, 1080 px at 420 dpi gives 2 and type 1, while 1600 px at 240 dpi gives 6.
        float inch = Math.min(w, h) / getResources().getDisplayMetrics().densityDpi;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int type1 = 0;
        if(resourceId > 0)
            type1 = getResources().getDimensionPixelSize(resourceId);

        resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int type2 = 0;
        if(resourceId > 0)
            type2 = getResources().getDimensionPixelSize(resourceId);

        // Above 2, type 2 is chosen only when the status bar and navigation bar dimens differ.
        // Equal heights, or both absent, give 0.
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

    // Creates form, trlayout, images and tab under the files folder when they are missing, copies
    // the infoRSC asset once when its file is absent, then copies the PDF assets of tab.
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

        File tokenFile = new File(ContextHelper.getFilesPath(getApplicationContext()), "infoRSC");
        // infoRSC is copied only when missing, so the deletion in checkVersion is what forces a
        // fresh copy after a version change.
        if (!tokenFile.exists()) {
            try {
                InputStream is = getAssets().open("infoRSC");

                int size = is.available();
                // The buffer is sized by available(), and the loop writes until read returns -1,
                // so the copy still completes if the stream delivers its data over several reads.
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

    // When FileSync reports that migration is needed, moves the Chart and user folders from the
    // legacy root into the files folder and copies deviceKey.txt. initApp runs on the main thread,
    // where runOnUiThread executes the Runnable at once, so the move finishes before initApp
    // continues.
    private void copyDeviceKeyFiles() {
        if (FileSync.isMigrationNeeded()) {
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

    // Cancels the push connection set up in connection step 9, deletes the user folder, resets
    // PrefStore, clears the saved push key and version, then closes the app. With both values
    // cleared, the next step 9 sends registrationInit "N".
    @Override
    public void onLogout(String userId) {
        if (gridSender != null)
            gridSender.cancel(pendingIntent);

        deleteRecursive(ContextHelper.getFilesPath(getApplicationContext()) + "/" + "user");

        if (prefStore != null)
            prefStore.reset(getApplicationContext());

        saveSetting("AXISANYTIME_PUSH_KEY", "");
        saveSetting("AXISANYTIME_PUSH_VERSION", "");

        closeApp();
    }

    // Reads the value saveSetting stores, where the preference file and the key are both
    // AXISANYTIME_PUSH_KEY.
    @Override
    public String getPushKey() {
        return getPrefString("AXISANYTIME_PUSH_KEY", "");
    }

    // Action 2 becomes navigate 1/4 and action 4 becomes navigate 1/7, with data and length passed
    // on. Other actions, or a missing wizard, do nothing.
    @Override
    public void onNavigateRequest(int action, String data, int length) {
        switch (action) {
            case 2:
                if (wizard != null) {
                    wizard.navigateAxis(1, 4, data, length, 0);
                    return;
                }
                break;

            case 4:
                if (wizard != null) {
                    wizard.navigateAxis(1, 7, data, length, 0);
                    return;
                }
                break;
        }
    }

    // The notifier is normally made in initApp. This creates it when startup has not reached that
    // point.
    @Override
    public void showUrl(String url, String title) {
        if (anyTimeNotifier == null)
            anyTimeNotifier = new AnyTimeNotifier(this);

        anyTimeNotifier.show(url, title);
    }

    // Dialog store key 9 is read and unboxed as an Integer.
    @Override
    public int getUserLevel() {
        return ((Integer) dialogService.getStore().get(9, 0)).intValue();
    }

    @Override
    public void setDataTracking(boolean enabled) {
        dataTracking = enabled;
    }

    // Key 1 is the bottom menu strip computed in initLayoutRects.
    @Override
    public Rect getMenuRect() {
        return rectCache.get(1);
    }

    // Device ids 65 to 69 map in order to config queries 113 to 117, and any other id gives an
    // empty string. getPrimaryDevice uses 65, and getServiceInfo reads query 117 directly, the
    // same as id 69.
    @Override
    public String getDeviceName(int deviceId) {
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

    // 0x12 is 18, which getSetting maps to config query 98. The result is unboxed as a Boolean.
    @Override
    public boolean getBoolSetting(int id) {
        return ((Boolean) getSetting(0x12, id)).booleanValue();
    }

    // Writes the values checkVersion compares against, so the next launch keeps the form and
    // infoRSC folders. Connection step 16 calls this after every completed login.
    @Override
    public void resetRemoteDirVersion() {
        axStorage.setValue("RM_DIR_VER", "010005", false);
        axStorage.setValue("RM_DIR_FLAG", "0", false);
    }

    // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
    // call permission is needed.
    @Override
    public void dialPhone(String number) {
        Intent intent = new Intent("android.intent.action.DIAL");

        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void saveStringPref(String key, String value) {
        // The preferences file is named after the key. commit writes
        // synchronously and returns whether the write succeeded.
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);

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

    // Ids 33 to 37 map to config queries 4, 5, 6, 18 and 20, and other ids return 0. getDeviceIp
    // uses the same ids with queries 1, 2, 3, 17 and 19. The result is cast to int, so the config
    // value must be an Integer.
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

    // Starting asks first: only the run button sends alarm event 23 with param and reports "1"
    // through onRadioState. Stopping sends event 24 at once and reports "0". getGridHelper returns
    // the same alarmService that the stop path uses.
    @Override
    public void onRadioPlay(boolean started, final String param) {
        AppLog.log("main", "onRadioPlay[" + started + "][" + param + "]");

        if (started) {
            new AlertDialog.Builder(this).setTitle("알림")
                    .setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
                    .setPositiveButton("실행", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            MainActivity.getGridHelper().getController().sendEvent(23, param);

                            if (getWizard(MainActivity.this) != null)
                                getWizard(MainActivity.this).trigger(getActiveCode(MainActivity.this), "onRadioState", "1");
                        }
                    })
                    .setNegativeButton("중지", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
        } else {
            alarmService.getController().sendEvent(24, "");

            if (wizard != null)
                wizard.trigger(activeCode, "onRadioState", "0");

        }
    }

    // 0x13 is 19, which getSetting maps to config query 99. The result is unboxed as a Boolean.
    @Override
    public boolean isLockEnabled(int id) {
        return ((Boolean) getSetting(0x13, id)).booleanValue();
    }

    @Override
    public String getPrimaryDevice() {
        return getDeviceName(65);
    }


    // True only on API 23 and later when this package is not exempt from battery optimization.
    // Older versions always report false.
    @Override
    public boolean isBatteryOptimized() {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(getPackageName()))
                return true;
        }

        return false;
    }

    // Type 3 maps to config query 7 and type 4 to query 9, with index passed through. Any other
    // type returns an empty string.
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

    // Sends "title\tissueDate" with navigate 2/9. openTradingApp calls it with an empty second
    // part for each ORDER_ key after a launch.
    @Override
    public void navigateTo(String title, String issueDate) {
        wizard.navigateAxis(2, 9, title + "\t" + issueDate, 0, 0);
    }

    // On success, the view becomes the active view for later triggers and the menu bar moves to
    // screen and index. On failure, or with no wizard, neither changes. The form type comes from
    // getPacketType.
    @Override
    public boolean attachForm(int viewId, int screen, String form, int index) {
        boolean success = false;

        int type = getPacketType(form);

        if (wizard != null)
            success = wizard.attachForm(viewId, form, type);

        if (success) {
            activeCode = viewId;
            updateMenuBar(screen, index);
            return true;
        }

        return false;
    }

    // Every path closes one loading step. Kinds 1, 2, 23 and 24 forward msg with event 51. Kind 22
    // sends event 53 and, 5 seconds later through uiHandler, replays kind 2, which sends event 51
    // with no message. Any other positive kind does the same after 1 second, and 0 or below only
    // closes the step. Connection step 22 uses kind 153 for the 1-second path.
    public void handleRadioMessage(int msgid, Message msg) {
        if (msgid == 2 || msgid == 23 || msgid == 1 || msgid == 24) {
            decrementDialogCount();
            anyTimeManager.getController().sendEvent(51, 0, msg);

        } else if (msgid == 22) {
            decrementDialogCount();
            anyTimeManager.getController().sendEvent(53, 0, null);

            uiHandler.sendEmptyMessageDelayed(reconnectWhat, 5000L);

        } else if (msgid > 0) {
            decrementDialogCount();
            anyTimeManager.getController().sendEvent(53, 0, null);

            uiHandler.sendEmptyMessageDelayed(reconnectWhat, 1000L);
        } else {
            decrementDialogCount();
        }
    }

    // The bridge is created in initApp, so this needs startup to have reached that point.
    @Override
    public void disconnect() {
        bridge.disconnect();
    }

    // One requested name is checked under a different installed package id, the same id
    // openTradingApp stores in installPackage for its store link.
    @Override
    public boolean isPackageInstalled(String packageName) {
        if (packageName.equals("kr.co.cyvero.StockWinShinhan")) {
            packageName = "com.shinhaninvest.nsmts";
        }


        PackageManager pm = getPackageManager();

        try {
            // Only NameNotFoundException is taken to mean the package is
            // not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    // Parses "kind\tmessage[\tkey[\ttime]]", where kind and message must both be non-blank. "WOUT"
    // shows a non-cancelable alert whose button closes the app. "WMSG" opens popup RT170004 and
    // passes message, key and time, which default to empty. For example, "WMSG\tHi\tK1\t0930" sets
    // message "Hi", key "K1" and time "0930". Other kinds are ignored.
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

        if (t[0].trim().equals("WOUT")) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle("알림");
            mAlertDialog.setMessage(t[1]);
            mAlertDialog.setNeutralButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    closeApp();
                }
            });
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        } else if (t[0].trim().equals("WMSG")) {
            int viewId = openPopup("RT170004", getTabRect(3), -2);

            wizard.trigger(viewId, "setMessage", t[1]);
            wizard.trigger(viewId, "setKey", key);
            wizard.trigger(viewId, "setTime", time);
        }
    }

    // Types 17, 18 and 19 map to config queries 97, 98 and 99, with id passed through. Other types
    // return null.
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

        // The URL is stored before dispatch. AnyTimeBridge.useSecondary selects handler C, otherwise
        // handler B, and each is created on demand.
        if (AnyTimeBridge.useSecondary) {
            if (handlerC != null)
                handlerC.load(this, method);
            else
                handlerC = new CallbackHandler(this);
        } else if (handlerB != null)
            handlerB.process(url, method);
        else
            handlerB = new MessageHandler(this);
    }

    // Loads PALETTE.INI from the palette path with the "White" scheme. initViews runs it before
    // setupWizard creates any form.
    public void loadColorPalette() {
        AxisColor.loadPalette(getApplicationContext(), ContextHelper.getPalettePath(getApplicationContext()), "PALETTE.INI", "White");
    }

    // Below API 23, permissions are granted at install, so this reports true.
    @Override
    public boolean hasAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)
            return false;

        return true;
    }

    // Reads the active view id from dialog store key 8 as a decimal string and tells that view to
    // pause. onPause calls this before switching real-time updates off.
    public void pauseWizard() {
        if (dialogService != null && dialogService.getStore() != null) {
            this.activeCode =
                    Integer.parseInt((String) dialogService.getStore().get(8, 0));

            wizard.trigger(this.activeCode, "pause", "");
        }
    }

    @Override
    public void OnWizard(Message msg) {
        // Messages of kinds 2, 23 and 24 that arrive while inForeground is false are not
        // dispatched. Only the newest is kept: the previous copy is recycled and replaced. A copy
        // is taken because the framework may reuse the incoming Message once this call returns.
        int mode = msg.what;

        // Until messages are accepted, keep only the latest message of these kinds
        if (!inForeground &&
                (mode == 2 || mode == 24 || mode == 23)) {
            if (pendingMessage != null)
                pendingMessage.recycle();

            pendingMessage = new Message();
            pendingMessage.copyFrom(msg);
            return;
        }

        if (!isFinishing())
            dispatchMessage(msg);
    }

    // Returns an empty list when the config or its history is absent. getItemList, by contrast,
    // reads the history without this check.
    @Override
    public ArrayList<HistoryItem> getSubscriptions(int kind) {
        if (configHelper != null && configHelper.getHistory() != null)
            return configHelper.getHistory().getItems(kind);

        return new ArrayList<>();
    }

    // Ids 33 to 37 map to config queries 1, 2, 3, 17 and 19, matching the ports that getDevicePort
    // returns for the same ids. Other ids return an empty string.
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

    // Requests the same set that onCreate checks, with READ_PHONE_NUMBERS replacing
    // READ_PHONE_STATE from API 30. The answer arrives in onRequestPermissionsResult under
    // PERMISSIONS_GROUP_0.
    @Override
    public void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= 30) {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                    "android.permission.READ_PHONE_NUMBERS",
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_GROUP_0);
        } else {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_GROUP_0);
        }
    }

    // Does the same as reconnect: the bridge connects the wizard through the secondary or primary
    // path, according to AnyTimeBridge.useSecondary.
    public void refreshConnection(String param) {
        if (AnyTimeBridge.useSecondary) {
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
        if (AnyTimeBridge.useSecondary) {
            bridge.connectSecondary(wizard);
        } else {
            bridge.connectPrimary(wizard);
        }
    }

    // Reads a tagged value with navigate 2/10. Null becomes an empty string, so callers can trim
    // and compare without a null check.
    @Override
    public String queryWizard(String tag) {
        String result = (String) wizard.navigateAxis(2, 10, tag, 0, 0);

        if (result != null)
            return result;

        return "";
    }

    // Every push request goes through here. The flag is kept in alarmCode to match the reply, the
    // loading dialog is shown, and alarmService sends the request. The matching decrement happens
    // in the onAnyTime reply handler. alarmService must exist, so this works only after
    // handleLaunchIntent has finished startup.
    @Override
    public void onStatusChange(int flags, String json, String data) {
        alarmCode = flags;

        showLoading();
        alarmService.getController().request(flags, json);
    }

    @Override
    public void updateMenuBar(int screen, int index) {
        // The menu view is notified only when select returns true, with the screen number formatted in
        // decimal.
        if (menuBar != null && menuBar.select(screen, index) &&
                wizard != null)
            wizard.trigger(menuBar.getMenuId(), "updateMenuBar", String.format("%d", screen));
    }

    // Config query 118.
    @Override
    public String getServerAddress() {
        return (String) configHelper.query(118, 0, null);
    }

    @Override
    public void setPendingToken(String token) {
        lastValue = token;
    }

    // Offers two choices, and both close the app. The first closes the RT view, clears backState
    // and closes after 200 ms. The second closes at once. The dialog uses the Holo light dialog
    // theme.
    public void showExitDialog() {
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
                closeApp();
            }
        });
        ab.show();
    }

    @Override
    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    @Override
    public String getServiceInfo() {
        return (String) configHelper.query(117, 0, null);
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    // Opens the URL with ACTION_VIEW. startActivity throws ActivityNotFoundException when nothing
    // on the device handles the URL.
    @Override
    public void openUrl(String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    // selectedIndex is 1-based, so 1 plays the first notification ringtone in RingtoneManager's
    // list. getCursor must be called before getRingtoneUri, which reads from that cursor. Any
    // previous player is stopped and released first. Errors, such as an index past the list, are
    // printed and nothing plays.
    @Override
    public void playRingtone(int selectedIndex) {
        try {
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            manager.getCursor();
            Uri ringtoneUri = manager.getRingtoneUri(selectedIndex - 1);

            if (this.player != null) {
                this.player.stop();
                this.player.release();
                this.player = null;
            }

            this.player = MediaPlayer.create(this, ringtoneUri);
            this.player.setLooping(false);
            this.player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.stop(); // prepare 해야 다시틀수 있다.
                }
            });
            this.player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CallbackHandler getControlHandler()
    {
        return this.handlerC;
    }


    // The preference file and the key are both preferenceFile, and commit writes synchronously.
    // loadSetting and getPrefString read with the same file and key pairing.
    public void saveSetting(String preferenceFile, String data) {
        final SharedPreferences settings = getSharedPreferences(preferenceFile, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(preferenceFile, data);
                editor.commit();
            }
        }
    }
    // Reads the key of the same name as the file, returning defaultValue when the key is absent.
    @Override
    public String loadSetting(String preferenceFile, String defaultValue) {
        final SharedPreferences settings = getSharedPreferences(preferenceFile, MODE_PRIVATE);
        if (settings != null) {
            return settings.getString(preferenceFile, defaultValue);
        }
        return "0";
    }


    // Marks the activity busy first, so no refresh can run before uiHandler handles 1005, which
    // forwards screen to the dialog service and clears the flag.
    @Override
    public void sendCommand(int screen) {
        isBusy = true;
        // handled by uiHandler as message 1005
        Message msg = new Message();
        msg.what = 1005;
        msg.arg1 = screen;
        uiHandler.sendMessage(msg);
    }
    // Returns -1 when there is no wizard or formId is empty. Callers pass the result straight to
    // triggers. formId must not be null.
    @Override
    public int openPopup(String formId, Rect rect, int mode) {
        if (wizard == null || formId.length() < 1) {
            return -1;
        }
        int packetType = this.getPacketType(formId);
        return wizard.createPopup(1, -2, packetType, formId, rect);
    }

    @Override
    public int createView(Rect rect) {
        return wizard.createView(rect);
    }

    // Sends navigate 2/11 with value 1 on resume and value 0 on pause. Nothing happens without a
    // wizard.
    public void setRtsEnabled(boolean value) {
        AppLog.log("main", "setRts " + value);
        if (wizard != null) {
            if (value) {
                wizard.navigateAxis(2, 11, null, 0, 1);
            } else {
                wizard.navigateAxis(2, 11, null, 0, 0);
            }
        }
    }

    // Negative ids, such as the -1 from a failed openPopup, are ignored.
    @Override
    public void closeView(int viewId) {
        if (viewId >= 0)
            wizard.closeView(viewId);
    }


    @Override
    public void closeApp() {
        // Storage is saved only when the permissions were granted and a wizard exists; then the
        // keep-screen-on flag is dropped.
        if (this.permissionsGranted && this.wizard != null) {
            axStorage.saveStorage();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        finish();
    }

    // Replaces any earlier network dialog and keeps the new one in alertDialog. Its only button
    // closes the app.
    public void showNetworkError() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("알림");
        builder.setMessage("Network 연결이 되어 있지 않아 어플리케이션을 종료합니다.");
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                closeApp();
            }
        });
        alertDialog = builder.show();
    }

    // The count rises only when the dialog is not already showing, so calls made while it is
    // visible add nothing. Example: two requests sent back to back give a count of 1, and the
    // first decrementDialogCount dismisses the dialog. Nothing happens once the activity is
    // finishing.
    public void showLoading() { // dialog SHOW
        if (cacheHelper == null) {
            cacheHelper = new CacheHelper(this);
        }
        if (cacheHelper != null && !cacheHelper.isShowing()) {
            if (!isFinishing()) {
                dialogCount++;
                cacheHelper.show();
            }
        }
    }


    @Override
    public boolean isFormAttached() {
        return this.formAttached;
    }
    // The stored wizard, not the argument, goes to the bridge filter for the active mode.
    @Override
    public boolean filterWizardEvent(piAxisWizard piWizardEventFilter) {
        if (AnyTimeBridge.useSecondary) {
            return bridge.filterExtended(wizard);
        } else {
            return bridge.filterDefault(wizard);
        }
    }

    // Keeps the screen on while this window is visible when SETTING_ALWAYS_ON is "Y", and clears
    // the flag otherwise. closeApp also clears it.
    @Override
    public void changeAlarmAlwaysOn() {
        String str = PrefStore.getString(getApplicationContext(), "SETTING", "SETTING_ALWAYS_ON");
        AppLog.log("main", "onSettingAlwaysOn[" + str + "]");
        if (str.equals("Y")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // When alarm receive is not "Y", offers a button that asks the session controller for screen
    // 1600. Cancel only closes the dialog.
    @Override
    public void checkAlarmReceive() {
        String str = PrefStore.getString(getApplicationContext(), "ALRAM", "ALRAM_RECV");
        if (str == null || !str.equals("Y")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage("좌측 하단 메뉴에서 설정으로 들어가셔서 알림메시지 수신을 ON으로 변경해주세요.");
            builder.setPositiveButton("변경하기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.getSessionService().getController().sendCommand(1600);
                }
            });
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
    // The first call creates a view in the portrait rectangle, attaches form RT170003 as type 1
    // and keeps its id in backState. While that view is open, a call shows the exit dialog
    // instead.
    public void openRtView() {
        if (backState == -1) {
            Rect rect = getTabRect(3);
            backState = wizard.createView(rect);
            wizard.attachForm(backState, "RT170003", 1);
        } else {
            showExitDialog();
        }
    }


    // 설치된 증권사 앱이면 주문 정보를 넘겨 실행하고, 없으면 설치 페이지로 이동한다.
    @Override
    public void openTradingApp(final String packageName, String message, boolean showDialog)
    {
        // Installed apps are opened through a deep link or a launch intent built from the wizard's
        // ORDER_ values. With showDialog, the same work waits for the confirm button. After the
        // launch attempt, whether or not it succeeds, the order packet is sent and the ORDER_
        // values are blanked. Apps that are not installed send the user to an install URL or the
        // store page.
        if( this.isPackageInstalled(packageName) )
        {
            if( showDialog == true)
            {
                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                        // ---------------------------------------------------------------------------------------------------
                        //  처리루틴
                        if( packageName.equals("com.miraeasset.MStockPlus") == true )
                        {
                            // Dialog path. Each branch reads the ORDER_ values only when the
                            // button is pressed, so it sees the values as they are at that moment.
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            // Screen, code and tab are inserted trimmed, in that order.
                            String sURL = String.format("mstock://?SCREEN_NO=%s&ITEM_CODE=%s&TAB_INDEX=%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                            try
                            {
                                MainActivity.this.startActivity(urlIntent);
                            }
                            catch ( ActivityNotFoundException exAnf )
                            {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M-Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }
                            catch ( Exception exx )
                            {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 대우엠스탁
                        else if(packageName.equals("com.miraeasset.trade") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderView.trim(), orderCode.trim());
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 키움증권
                        else if(packageName.equals("com.linkzen.app") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = "";
                            // An empty view opens the app's host with no parameters. The direct
                            // path below opens menu 002 with the code in the same case.
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("kiwoomheros://kiwoomheroshost");
                            }else{
                                sURL = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            urlIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                            try{
                               MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 대신증권
                        else if(packageName.equals("com.daishin.creon") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sName = "";
                            // The name is looked up in history kind 8 only when a code is present.
                            // Otherwise it stays empty.
                            if(!orderCode.trim().isEmpty()){
                                HistoryItem item = findItem(8, orderCode.trim());
                                sName = item.name;
                            }
                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("creonmainapp://com.daishin.creon");
                            }else{
                                sURL = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", orderViewTab.trim(), orderCode.trim(), sName.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            urlIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 하나금융투자
                        else if(packageName.equals("com.hanasec.stock") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");
                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("hanaoneqpro://openScreen");
                            }else{
                                sURL = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[하나금융투자] 하나원큐프로 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 이베스트투자증권
                        else if(packageName.equals("com.ebest.mine") == true){
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");

                            // View, tab and code are joined without separators into scrno. For
                            // example, "0100", "1" and "005930" give "01001005930".
                            String sURL = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderView.trim(), orderViewTab.trim(), orderCode.trim());

                            Uri uriURL = Uri.parse(sURL);

                            Intent intent = new Intent(Intent.ACTION_VIEW, uriURL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            try {
                                {startActivity(intent);}
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch(Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 유안타증권
                        else if(packageName.equals("com.yuanta.tradarm") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("yuanta://tradarm");
                            }else{
                                sURL = String.format("yuanta://tradarm?menu=%s&code=%s", orderView.trim(), orderCode.trim());
                            }

                            // This package is opened through its launch intent, with the link set
                            // as the intent's data, rather than through ACTION_VIEW.
                            PackageManager manager = MainActivity.this.getPackageManager();
                            Intent ntsintent = manager.getLaunchIntentForPackage("com.yuanta.tradarm"); // 안드로이드 패키지명 입력
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            ntsintent.setData(Uri.parse(sURL));

                            try {
                                { startActivity(ntsintent); }
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // NH투자증권
                        else if(packageName.equals("com.wooriwm.txsmart") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("txsmart://txrun/");
                            }else{
                                // Here the tab goes into scrno, and the view and code go into
                                // opendata, joined by "^".
                                sURL = String.format("txsmart://txrun/openscreen?scrno="+ orderViewTab.trim() +"&opendata="+ orderView.trim() +"^"+ orderCode.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 유진투자증권
                        else if(packageName.equals("com.eugenefn.smartchampion2") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");

                            // The code and view are appended after a fixed screen value, joined by
                            // "^".
                            String sURL = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata="+ orderCode.trim() +"^" + orderView.trim());
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 삼성증권
                        else if(packageName.equals("com.samsungpop.android.mpop") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");

                            String sURL = "";
                            // Without a code, a fixed screen opens. With one, view "1" passes the
                            // code alone, and any other view adds "^1".
                            if(orderCode.trim().isEmpty()){
                                sURL = String.format("mpopapp://S/9998/");
                            }else{
                                if(orderView.trim().equals("1")){
                                    sURL = String.format("mpopapp://S/1149/" + orderCode.trim());
                                }else{
                                    sURL = String.format("mpopapp://S/1149/" + orderCode.trim() +"^1");
                                }
                            }

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 한국투자증권 New Smart A
                        else if(packageName.equals("com.truefriend.neosmarta") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");

                            // An empty view becomes "0". The code is passed as read.
                            String sURL = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", orderCode, orderView.trim().isEmpty() ? "0" : orderView);

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // SK증권
                        else if(packageName.equals("com.sks.android.neojoopasoo") == true){
                            String sURL = "";

                            // Only the trimmed code is passed.
                            sURL = String.format("joopasoo://jump?pagename=curprice&code=" + MainActivity.this.queryWizard("ORDER_CODE").trim());

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[sk증권] sk증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 신한증권
                        else if(packageName.equals("kr.co.cyvero.StockWinShinhan") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            // This value comes from ORDER_VIEW_TAB, not ORDER_VIEW, despite the
                            // variable name. The tab "2" is sent as "0", and every other tab
                            // passes through trimmed. The match is tested before trimming, so " 2"
                            // is not remapped. Example: tab 2 and code 005930 give
                            // "sno=5006&tabidx=0&param=scode^005930".
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW_TAB");
                            String   sNo = "5006";
                            String sUrl = String.format("newshinhanialpha://action?mw=&sno=%s&tabidx=%s&param=scode^%s",
                                    sNo,
                                    (orderView.equals("2")?"0":orderView).trim(),
                                    orderCode.trim());
                            Uri uriURL = Uri.parse(sUrl);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[신한증권] 신한i 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 교보증권
                        else if(packageName.equals("kr.com.wink") == true){
                            String sURL = "";

                            //content?code=#CODE#
                            sURL = String.format("kyoboapp://content?code="+ MainActivity.this.queryWizard("ORDER_CODE").trim());

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[교보증권] 교보증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 현대차증권
                        else if(packageName.equals("com.hmsec.mobile") == true){
                            // thehmoblie://hmsec?code=#CODE#&name=#NAME#
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            // This lookup goes through the session controller, while the other
                            // history lookups call findItem on this activity.
                            HistoryItem item = getInfoHelper().getController().findItem(8, orderCode);

                            String sURL = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", orderCode.trim(), item.name);
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Packages without a link of their own are started by their launch
                            // intent, with the four ORDER_ values and the login user as extras.
                            PackageManager manager = MainActivity.this.getPackageManager();
                            Intent ntsintent = manager.getLaunchIntentForPackage(packageName); // 안드로이드 패키지명 입력
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            ntsintent.putExtra("ORDER_CODE", MainActivity.this.queryWizard("ORDER_CODE"));
                            ntsintent.putExtra("ORDER_VIEW", MainActivity.this.queryWizard("ORDER_VIEW"));
                            ntsintent.putExtra("ORDER_VIEW_TAB", MainActivity.this.queryWizard("ORDER_VIEW_TAB"));
                            ntsintent.putExtra("ORDER_PRICE", MainActivity.this.queryWizard("ORDER_PRICE"));
                            ntsintent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
                            try {
                                { startActivity(ntsintent); }
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[" + packageName + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[" + packageName + "] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // ---------------------------------------------------------------------------------------------------

                        MainActivity.this.sendOrderPacket(packageName);
                        // The packet is sent after the launch attempt. Each ORDER_ key is then
                        // sent with an empty value, so a later call does not reuse them.
                        MainActivity.this.navigateTo("ORDER_CODE", "");
                        MainActivity.this.navigateTo("ORDER_VIEW", "");
                        MainActivity.this.navigateTo("ORDER_VIEW_TAB", "");
                        MainActivity.this.navigateTo("ORDER_PRICE", "");
                    }
                }).show();
            }
            else
            {
                // ---------------------------------------------------------------------------------------------------
                //  처리루틴

                if( packageName.equals("com.miraeasset.MStockPlus") == true)
                {
                    // Direct path, with no confirmation. It builds the same per-package links at
                    // once and otherwise mirrors the dialog path above.
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = String.format("mstock://?SCREEN_NO=%s&ITEM_CODE=%s&TAB_INDEX=%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                    try
                    {
                        this.startActivity(urlIntent);
                    }
                    catch ( ActivityNotFoundException exAnf)
                    {
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M-Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }
                    catch( Exception exx)
                    {
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 대우엠스탁
                else if(packageName.equals("com.miraeasset.trade") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderView.trim(), orderCode.trim());
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 키움증권
                else if(packageName.equals("com.linkzen.app") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        // Here an empty view still opens menu 002 with the code.
                        sURL = String.format("kiwoomheros://kiwoomheroshost?menu=002&code=%s&from=jusikc", orderCode.trim());
                    }else{
                        sURL = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderView.trim(), orderCode.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    urlIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 대신증권
                else if(packageName.equals("com.daishin.creon") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sName = "";
                    if(!orderCode.trim().isEmpty()){
                        HistoryItem item = findItem(8, orderCode.trim());
                        sName = item.name;
                    }
                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("creonmainapp://com.daishin.creon");
                    }else{
                        sURL = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", orderViewTab.trim(), orderCode.trim(), sName.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    urlIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 하나금융투자
                else if(packageName.equals("com.hanasec.stock") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");
                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("hanaoneqpro://openScreen");
                    }else{
                        sURL = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[하나금융투자] 하나원큐프로 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 이베스트투자증권
                else if(packageName.equals("com.ebest.mine") == true){
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");
                    String orderCode = this.queryWizard("ORDER_CODE");

                    String sURL = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderView.trim(), orderViewTab.trim(), orderCode.trim());

                    Uri uriURL = Uri.parse(sURL);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uriURL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        this.startActivity(intent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch(Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 유안타증권
                else if(packageName.equals("com.yuanta.tradarm") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("yuanta://tradarm");
                    }else{
                        sURL = String.format("yuanta://tradarm?menu=%s&code=%s", orderView.trim(), orderCode.trim());
                    }

                    PackageManager manager = MainActivity.this.getPackageManager();
                    Intent ntsintent = manager.getLaunchIntentForPackage("com.yuanta.tradarm"); // 안드로이드 패키지명 입력
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    ntsintent.setData(Uri.parse(sURL));

                    try {
                        { startActivity(ntsintent); }
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // NH투자증권
                else if(packageName.equals("com.wooriwm.txsmart") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("txsmart://txrun/");
                    }else{
                        sURL = String.format("txsmart://txrun/openscreen?scrno="+ orderViewTab.trim() +"&opendata="+ orderView.trim() +"^"+ orderCode.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 유진투자증권
                else if(packageName.equals("com.eugenefn.smartchampion2") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata="+orderCode.trim()+"^"+ orderView.trim());
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 삼성증권
                else if(packageName.equals("com.samsungpop.android.mpop") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderCode.trim().isEmpty()){
                        sURL = String.format("mpopapp://S/9998/");
                    }else{
                        if(orderView.trim().equals("1")){
                            sURL = String.format("mpopapp://S/1149/" + orderCode.trim());
                        }else{
                            sURL = String.format("mpopapp://S/1149/" + orderCode.trim() +"^1");
                        }
                    }

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 한국투자증권 New Smart A
                else if(packageName.equals("com.truefriend.neosmarta") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");

                    String sURL = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", orderCode, orderView.trim().isEmpty() ? "0" : orderView);

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // SK증권
                else if(packageName.equals("com.sks.android.neojoopasoo") == true){
                    String sURL = "";

                    sURL = String.format("joopasoo://jump?pagename=curprice&code=" + this.queryWizard("ORDER_CODE").trim());

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[sk증권] sk증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 신한증권
                else if(packageName.equals("kr.co.cyvero.StockWinShinhan") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW_TAB");
                    String   sNo = "5006";
                    String sUrl = String.format("newshinhanialpha://action?mw=&sno=%s&tabidx=%s&param=scode^%s",
                            sNo,
                            (orderView.equals("2")?"0":orderView).trim(),
                            orderCode.trim());
                    Uri uriURL = Uri.parse(sUrl);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[신한증권] 신한i 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 교보증권
                else if(packageName.equals("kr.com.wink") == true){
                    String sURL = "";

                    //content?code=#CODE#
                    sURL = String.format("kyoboapp://content?code="+ this.queryWizard("ORDER_CODE").trim());

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[교보증권] 교보증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 현대차증권
                else if(packageName.equals("com.hmsec.mobile") == true){
                    // thehmoblie://hmsec?code=#CODE#&name=#NAME#
                    String orderCode = this.queryWizard("ORDER_CODE");
                    // The direct path looks up the trimmed code, while the dialog path passes the
                    // code as read.
                    HistoryItem item = getInfoHelper().getController().findItem(8, orderCode.trim());

                    String sURL = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", orderCode.trim(), item.name);
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        exAnf.printStackTrace();
                        Toast.makeText(this.getApplicationContext(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    PackageManager manager = this.getPackageManager();
                    Intent ntsintent = manager.getLaunchIntentForPackage(packageName); // 안드로이드 패키지명 입력
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ntsintent.putExtra("ORDER_CODE", this.queryWizard("ORDER_CODE"));
                    ntsintent.putExtra("ORDER_VIEW", this.queryWizard("ORDER_VIEW"));
                    ntsintent.putExtra("ORDER_VIEW_TAB", this.queryWizard("ORDER_VIEW_TAB"));
                    ntsintent.putExtra("ORDER_PRICE", this.queryWizard("ORDER_PRICE"));
                    ntsintent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
                    try
                    {
                        this.startActivity(ntsintent);
                    }
                    catch ( ActivityNotFoundException exAnf)
                    {
                        Toast.makeText(this.getApplicationContext(), "[" + packageName + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
                    }
                    catch( Exception exx)
                    {
                        Toast.makeText(this.getApplicationContext(), "[" + packageName + "] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // ---------------------------------------------------------------------------------------------------

                this.sendOrderPacket(packageName);
                // As in the dialog path, the packet follows the launch attempt and the four ORDER_
                // values are then blanked.
                this.navigateTo("ORDER_CODE", "");
                this.navigateTo("ORDER_VIEW", "");
                this.navigateTo("ORDER_VIEW_TAB", "");
                this.navigateTo("ORDER_PRICE", "");
            }
        }
        else
        {
            // 신한 증권은 설치할 패키지명이 다르다
            if( packageName.equals("kr.co.cyvero.StockWinShinhan") == true )
            {
                // The install id for this package differs from the requested name.
                // isPackageInstalled checks the same id.
                installPackage = "com.shinhaninvest.nsmts";
            }
            else
            {
                installPackage = packageName;
            }

            // installPackage is set before the dialog is built, because its click handler reads it
            // back later through getInstallPackage.
            if( showDialog == true )
            {
                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // This path looks up by getInstallPackage(MainActivity.this), and the store
                        // fallback below uses that same value.
                        String sUrl = new InstallUrlProvider(MainActivity.this.getApplicationContext()).getUrl(MainActivity.getInstallPackage(MainActivity.this));
                        // A null URL from InstallUrlProvider falls back to the market details page
                        // for the same id.
                        if(sUrl != null)
                        {
                            // 기본 주소로 이동
                            Uri uriURL = Uri.parse(sUrl);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            MainActivity.this.startActivity(urlIntent);
                        }
                        else
                        {
                            // 마켓으로 이동
                            Uri uriURL = Uri.parse("market://details?id=" + MainActivity.getInstallPackage(MainActivity.this));
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            MainActivity.this.startActivity(urlIntent);
                        }
                    }
                }).show();
            }
            else
            {
                // The lookup uses installPackage as set just above, so a package whose install id
                // differs is looked up by that id.
                String sUrl = new InstallUrlProvider(this.getApplicationContext()).getUrl(installPackage);
                if(sUrl != null)
                {
                    // 기본 주소로 이동
                    Uri uriURL = Uri.parse(sUrl);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    this.startActivity(urlIntent);
                }
                else
                {
                    // 마켓으로 이동
                    Uri uriURL = Uri.parse("market://details?id=" + installPackage);
                    this.startActivity(new Intent(Intent.ACTION_VIEW, uriURL));
                }
            }
        }
    }

	// Posts text as message 1004, so the toast is shown on the main thread whatever thread calls
	// this.
	@Override
	public void sendToHandler(String text)
	{
		Message message = new Message();
		message.what = 1004;
		message.obj = text;
		uiHandler.sendMessage(message);
	}

	// Sends the current receive value in mode "R" as flag 3. The reply comes back through
	// onAnyTime like other push requests.
	@Override
	public void sendAlarmSetting()
	{
		String alarmRecv = PrefStore.getString(getApplicationContext(), "ALRAM", "ALRAM_RECV");
		AppLog.log("main", "onSettingAlramRecv[" + alarmRecv + "]");

		try
		{
			JSONObject json = new JSONObject();
			json.put("registrationInGubn", "R");
			json.put("receive", alarmRecv);
			onStatusChange(3, json.toString(), "");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// Opens the system request to exempt this package from battery optimization, only on API 23
	// and later and only when it is not already exempt. The result returns under request code
	// 1234.
	@Override
	public void requestIgnoreBatteryOptimization()
	{
		if (Build.VERSION.SDK_INT >= 23)
		{
			PowerManager powerManager = (PowerManager)this.getSystemService("power");
			if (!powerManager.isIgnoringBatteryOptimizations(this.getPackageName()))
			{
				Intent intent = new Intent();
				intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
				intent.setData(Uri.parse("package:" + this.getPackageName()));
				this.startActivityForResult(intent, 1234);
			}
		}
	}

	// Titles of all notification ringtones, one per line.
	@Override
	public String getRingtoneNames()
	{
		RingtoneManager manager = new RingtoneManager(this);
		// Type 2 is RingtoneManager.TYPE_NOTIFICATION, and column 1 of its cursor is the title.
		manager.setType(2);
		Cursor cursor = manager.getCursor();
		String names = "";
		String title;

		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				title = cursor.getString(1);
				// The first title starts the string, and each later title is added after a
				// newline. Three ringtones give "A\nB\nC", and an empty or null cursor returns "".
				if (names != null && names.trim().length() >= 1)
				{
					names = names + String.format("\n%s", title.trim());
				}
				else
				{
					names = title.trim();
				}
			}
			while (cursor.moveToNext());
		}

		return names;
	}

	// True when alarm store key 25 holds 1.
	@Override
	public boolean isOptionEnabled()
	{
		return alarmService.getStore().value(25, 0) == 1;
	}

	// Key 17 returns this activity, key 18 config query 16, and key 36 the package name. Other
	// keys return null.
	@Override
	public Object getInterfaceValue(int key)
	{
		switch (key)
		{
			case 17:
				return this;
			case 18:
				return configHelper.query(16, 0, "");
			case 36:
				return this.getPackageName();
			default:
				return null;
		}
	}

	// Stored in formAttached. Dispatch case 64 reads it to decide whether to show the loading
	// dialog.
	@Override
	public void setPendingFlag(boolean flag)
	{
		this.formAttached = flag;
	}

	// Runs the FormClose script of the form registered through setAxisForm, when one is set.
	@Override
	public void closeForm()
	{
		if (formInterface != null && formInterface.m_FormInterface != null)
		{
			formInterface.m_FormInterface.runScript("FormClose", "");
		}
	}

	// Removes every notification this app has posted. onDestroy calls it first.
	@Override
	public void cancelNotifications()
	{
		((NotificationManager)this.getSystemService("notification")).cancelAll();
	}

	// Raw bytes go straight to the bridge created in initApp.
	@Override
	public void sendBytes(byte[] data)
	{
		this.bridge.send(data);
	}

	// Keeps text in lastMessage, then hands it to the active handler's login. When that handler
	// does not exist yet, it is only created.
	@Override
	public void showPopup(String text)
	{
		this.lastMessage = text;
		if (AnyTimeBridge.useSecondary)
		{
			if (this.handlerC != null)
			{
				this.handlerC.login(this, text);
			}
			else
			{
				this.handlerC = new CallbackHandler(this);
			}
		}
		else if (this.handlerB != null)
		{
			this.handlerB.login(text);
		}
		else
		{
			this.handlerB = new MessageHandler(this);
		}
	}

	@Override
	public String getLastValue()
	{
		return this.lastValue;
	}

	// Reads the value stored under the key of the same name in the preference file of that name.
	public String getPrefString(String name, String defaultValue)
	{
		SharedPreferences preferences = this.getSharedPreferences(name, MODE_PRIVATE);
		String value = "";
		if (preferences != null)
		{
			value = preferences.getString(name, defaultValue);
		}

		return value;
	}

	// Handles two results: speech recognition under the request code held in alarm store key 20,
	// and code 1001, which goes to handlerB's session. A result without data is ignored entirely.
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			// Speech recognition result
			if (requestCode == alarmService.getStore().value(20, 0))
			{
				// Spaces are stripped before lookup, and the raw phrase is stored
				// when the lookup yields nothing.
				if (resultCode == RESULT_OK)
				{
					ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
					if (results != null && results.size() > 0)
					{
						String spoken = results.get(0).replaceAll(" ", "");
						String converted = configHelper.lookup(spoken);
						if (converted != null && converted.length() > 0)
						{
							// Alarm store key 21 receives the text that configHelper.lookup finds
							// for the phrase. When the lookup finds nothing, it receives the
							// spoken words with spaces removed.
							alarmService.getStore().value(21, converted);
						}
						else
						{
							alarmService.getStore().value(21, spoken);
						}
					}
				}
			}

			// Under code 1001, handlerB's session gets the first chance to consume the result.
			// Nothing happens if that handler or its session is absent.
			if (requestCode == 1001)
			{
				if (resultCode == RESULT_OK)
				{
					if (data == null)
					{
						return;
					}

					if (this.handlerB == null)
					{
						return;
					}

					if (this.handlerB.getSession() == null)
					{
						return;
					}

					if (this.handlerB.getSession().handleActivityResult(requestCode, resultCode, data))
					{
						return;
					}

					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	// Push replies arrive here by kind. Kind 1 refreshes the push controller, kind 2 continues
	// after registration, kinds 4 to 7 handle the list, the grid queue, a detail and a delete,
	// kind 8 re-sends the list request, and kind 10 reports an error. Most of these handlers close
	// one loading step.
	@Override
	public void onAnyTime(Message message)
	{
		AppLog.log("jjs", "MainActivity onAnyTime [" + message.what + "]");
		switch (message.what)
		{
			case 1:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatCloudInit");
				this.requestRefresh();
				break;
			case 2:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatPushInit m_nAnyTimeType : " + this.alarmCode);
				this.sendAlarmRequest();
				if (gridSender != null)
				{
					// After the init reply, the connection intent built in step 9 goes to
					// gridSender.
					gridSender.handleIntent(this.pendingIntent);
				}
				break;
			case 4:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatPushList");
				this.handlePushList(message);
				break;
			case 5:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatPushDayList");
				this.handleNotice(message);
				break;
			case 6:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatPushDetail");
				this.handlePushDetail(message);
				break;
			case 7:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatPushDelete");
				this.handlePushDelete();
				break;
			case 8:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatPushLoop");
				this.sendAlarmRegistration();
				break;
			case 10:
				AppLog.log("anytime", "MainActivity-onAnyTime-whatError");
				this.handleError();
				break;
			default:
				break;
		}
	}

	// Back first closes an open RT view. With no RT view, a null dialog store key 7 sends an arg1
	// 0 message, which this class's handleOrientationMessage reads as portrait. Otherwise, a key 5
	// of null or "0" opens the RT view. super is not called, so back never finishes the activity
	// directly.
	@Override
	public void onBackPressed()
	{
		if (this.backState != -1)
		{
			this.closeTopView();
			return;
		}

		if (dialogService != null && dialogService.getStore() != null && dialogService.getStore().get(7, 0) == null)
		{
			Message message = new Message();
			message.arg1 = 0;
			sessionService.getController().handleOrientationMessage(message);
			return;
		}

		if (dialogService != null && dialogService.getStore() != null)
		{
			String value = (String) dialogService.getStore().get(5, 0);
			if (value == null || value.equals("0"))
			{
				this.openRtView();
			}
		}
	}

	// Orientation 1 is ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE. Other values, such as
	// undefined, change nothing. The layout is recomputed but rectCache keeps its rectangles.
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		String text = "onConfigurationChanged[" + newConfig.orientation + "]";
		AppLog.log("main", text);
		if (newConfig.orientation == 1)
		{
			this.changeScreen(3);
		}
		else if (newConfig.orientation == 2)
		{
			this.changeScreen(4);
		}
	}

	// Order matters. The layout must be set before initViews finds main_root, and storage is
	// initialized before anything reads it. From API 23, if any permission is missing the request
	// is made and startup continues in onRequestPermissionsResult instead of here.
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		this.findViewById(R.id.main_root).setBackgroundColor(Color.WHITE);
		axStorage.initStorage(this);
		axRepository.setInstance(this);
		this.initViews();
		this.logCrash("MainActivity onCreate");
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 30)
		{
			// All four permissions must be held. One missing permission triggers a request for the
			// whole set.
			if (this.checkSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
			{
				this.permissionsGranted = false;
				this.requestAppPermissions();
				return;
			}

			this.permissionsGranted = true;
		}
		else if (Build.VERSION.SDK_INT >= 30)
		{
			if (this.checkSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission("android.permission.READ_PHONE_NUMBERS") != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
			{
				this.permissionsGranted = false;
				this.requestAppPermissions();
				return;
			}

			this.permissionsGranted = true;
		}
		else
		{
			this.permissionsGranted = true;
		}

		if (this.permissionsGranted)
		{
			this.handleLaunchIntent();
		}
	}

	// Tears down in order: notifications, the active handler, the wizard and its dependent stores,
	// pending uiHandler messages and the saved message, then the static services. Because the
	// services are static, anything that calls the static getters after this sees null.
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.cancelNotifications();
		this.logCrash("MainActivity destory");
		if (AnyTimeBridge.useSecondary)
		{
			if (this.handlerC != null)
			{
				this.handlerC.release();
				this.handlerC = null;
			}
		}
		else if (this.handlerB != null)
		{
			this.handlerB.release();
			this.handlerB = null;
		}

		if (this.wizard != null)
		{
			// The landscape wizard is deleted before the main one.
			this.wizard.deleteLandscapeWizard();
			this.wizard.deleteWizard();
			this.wizard = null;
			if (alarmService != null)
			{
				// Alarm store keys 33 and 32 are set to 0 only when a wizard existed to tear down.
				alarmService.getStore().value(33, 0);
				alarmService.getStore().value(32, 0);
			}

			if (configHelper != null)
			{
				DataStore dataStore = configHelper.getDataStore();
				if (dataStore != null)
				{
					dataStore.close();
				}
			}
		}

		// Removing the delayed reconnect and refresh messages keeps them from running against a
		// destroyed activity.
		if (this.uiHandler != null)
		{
			this.uiHandler.removeMessages(this.reconnectWhat);
			this.uiHandler.removeMessages(this.refreshWhat);
			this.uiHandler = null;
		}

		if (this.pendingMessage != null)
		{
			this.pendingMessage.recycle();
			this.pendingMessage = null;
		}

		anyTimeManager = null;
		dialogService = null;
		alarmService = null;
		sessionService = null;
		configHelper = null;
		packetSender = null;
		eventHelper = null;
		if (gridSender != null)
		{
			gridSender.release();
			gridSender = null;
		}

		menuBar = null;
		prefStore = null;
		if (this.pendingIntent != null)
		{
			// Stops the service named by the intent built in connection step 9, if that service is
			// running.
			this.stopService(this.pendingIntent);
			this.pendingIntent = null;
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// Handled, so the release that follows is not taken as a Back press.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.openRtView();
			return true;
		}
		else
		{
			return super.onKeyLongPress(keyCode, event);
		}
	}

	// Stores new deep-link and push values the way handleLaunchIntent does. They are acted on only
	// when a user is logged in; otherwise they stay pending for connection step 16 to use. Unlike
	// step 16, a bad screen number here is only printed, and no default screen opens.
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null)
		{
			this.logCrash("MainActivity onNewIntent");
			Uri uri = intent.getData();
			if (uri != null)
			{
				this.linkScreen = uri.getQueryParameter("scrno");
				this.forceTabParam = uri.getQueryParameter("tabno");
				this.etcParam = uri.getQueryParameter("etc");
			}

			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				for (String key : extras.keySet())
				{
					if (extras.get(key) != null)
					{
						String value = extras.get(key).toString();
						if (key.equals("PUSH_SEARCH_KEY"))
						{
							this.pushSearchKey = value;
						}
						else if (key.equals("PUSH_CODE"))
						{
							this.pushCode = value;
						}
						else if (key.equals("PUSH_VIEW"))
						{
							this.pushView = value;
						}
						else if (key.equals("PUSH_VIEW_TAB"))
						{
							this.pushViewTab = value;
						}
						else if (key.equals("PUSH_LINK_URL"))
						{
							this.pushLinkUrl = value;
						}
					}
				}
			}

			// Push and link parameters are handled only once a user is logged in.
			if (axLogin.sharedService().m_user == null || axLogin.sharedService().m_user.trim().length() <= 0)
			{
				return;
			}

			// A search key of "LOOP" re-sends the list request through sendAlarmRegistration.
			if (this.pushSearchKey != null && this.pushSearchKey.trim().length() > 0 && this.pushSearchKey.equals("LOOP"))
			{
				this.sendAlarmRegistration();
			}

			if (this.pushCode != null && this.pushCode.trim().length() > 0)
			{
				// Config query 145 receives the trimmed push code.
				configHelper.query(145, 0, this.pushCode.trim());
			}

			if (this.pushView != null && this.pushView.trim().length() > 0)
			{
				try
				{
					// For view 0300 the tab, and for 0320 the code, goes to the wizard first. The
					// view number itself then opens the screen.
					if (this.pushView.equals("0300"))
					{
						this.wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + this.pushViewTab, 0, 0);
					}
					else if (this.pushView.equals("0320"))
					{
						this.wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + this.pushCode.trim(), 0, 0);
					}

					sessionService.getController().sendCommand(Integer.parseInt(this.pushView));
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			else if (this.linkScreen != null && this.linkScreen.length() > 0)
			{
				try
				{
					if (this.forceTabParam != null && this.forceTabParam.length() > 0)
					{
						this.wizard.navigateAxis(2, 9, "FORCE_TAB\t" + this.forceTabParam, 0, 0);
					}

					sessionService.getController().sendCommand(Integer.parseInt(this.linkScreen));
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			// The push link passes through AxBannerView.onUrlLoading before it is opened.
			if (this.pushLinkUrl != null && this.pushLinkUrl.trim().length() > 0)
			{
				this.openUrl(AxBannerView.onUrlLoading(this.pushLinkUrl));
			}

			// Every pending value is cleared after use, so a later intent or login does not act on
			// it again.
			this.linkScreen = "";
			this.forceTabParam = "";
			this.etcParam = "";
			this.pushSearchKey = "";
			this.pushCode = "";
			this.pushView = "";
			this.pushViewTab = "";
			this.pushLinkUrl = "";
		}
	}

	// Pauses the active view and stops real-time updates. onResume turns them back on unless it
	// replays a saved message.
	@Override
	public void onPause()
	{
		super.onPause();
		this.pauseWizard();
		this.setRtsEnabled(false);
	}

	// An empty result array, as when the request is interrupted, does nothing for either group.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSIONS_GROUP_0:
				if (grantResults.length > 0)
				{
					boolean allGranted = true;
					for (int idx = 0; idx < grantResults.length; idx++)
					{
						if (grantResults[idx] != PackageManager.PERMISSION_GRANTED)
						{
							allGranted = false;
						}
					}

					// Any denial in the startup set finishes the activity without running
					// handleLaunchIntent.
					if (allGranted)
					{
						this.permissionsGranted = true;
						this.handleLaunchIntent();
					}
					else
					{
						this.finish();
					}
				}
				break;
			case PERMISSIONS_GROUP_1:
				// A microphone denial only shows a toast through uiHandler.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
				{
					this.sendToHandler("음성 검색을 이용하려면 먼저 마이크 권한을 허용해주세요.");
				}
				break;
		}
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// The flag is false only from onStop until here, so onResume replays a saved message only
		// when returning from the background, not on the first resume.
		this.inForeground = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// After a restart, replay a pending message of type 2, 23 or 24 instead of refreshing.
		if (this.inForeground && packetSender != null && this.pendingMessage != null)
		{
			// A non-null packetSender means initManagers has run. A saved message of any other
			// kind is recycled and dropped.
			Message message = this.pendingMessage;
			switch (message.what)
			{
				case 2:
				case 23:
				case 24:
					this.showLoading();
					this.dispatchMessage(this.pendingMessage);
					this.pendingMessage.recycle();
					this.pendingMessage = null;
					// Returning here skips setRtsEnabled(true) and refreshTrigger for this resume.
					return;
				default:
					this.pendingMessage.recycle();
					this.pendingMessage = null;
			}
		}

		this.setRtsEnabled(true);
		this.refreshTrigger();
	}

	// From here until onRestart, OnWizard stores messages of kinds 2, 23 and 24 instead of
	// dispatching them.
	@Override
	public void onStop()
	{
		super.onStop();
		this.inForeground = false;
	}

	// Sends push event 54 once key creation has finished.
	@Override
	public void onKeyCreateComplete()
	{
		AppLog.log("main", "onCreateKeyComplete");
		anyTimeManager.getController().sendEvent(54, 0, null);
	}

	// Refreshes the view named by dialog store key 8, read as a decimal string, unless sendCommand
	// has marked the activity busy. It runs on resume, after a reconnect (step 17), and three
	// seconds after an error toast.
	@Override
	public void refreshTrigger()
	{
		if (dialogService != null && dialogService.getStore() != null)
		{
			if (!this.isBusy)
			{
				this.activeCode = Integer.parseInt((String) dialogService.getStore().get(8, 0));
				this.wizard.trigger(this.activeCode, "refresh", "");
			}
		}
	}

	// Dismisses the loading dialog once every request that showed it has finished.
	public void decrementDialogCount()
	{
		--this.dialogCount;
		// Extra calls without a matching showLoading clamp at 0 instead of going negative, so a
		// later showLoading still counts from 1.
		if (this.dialogCount < 0)
		{
			this.dialogCount = 0;
		}

		if (this.cacheHelper != null && this.dialogCount < 1)
		{
			this.cacheHelper.dismiss();
		}
	}

    // Each step of the connection sequence reports its progress ("0".."7") to the wizard.
    @Override
    public void onConnectionEvent(int step, String data, int portOrLength, Message message) {
        // Step 1 reports progress "0", then sends navigate 1/1 with the address in data and the
        // port in portOrLength.
        AppLog.log("connect", "connect[" + step + "][" + data + "][" + portOrLength + "]");
        switch (step) {
            case 1: {
                AppLog.log("connect", "connect-cn_LOGINAXIS");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "0");
                    this.wizard.navigateAxis(1, 1, data, portOrLength, 0);
                }
                break;
            }
            // Step 3 reports progress "2". navigate 2/18 with "rka" and length 6 goes out before
            // navigate 1/6 with the data.
            case 3: {
                AppLog.log("connect", "connect-cn_LOGINASSET");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "2");
                    this.wizard.navigateAxis(2, 18, "rka", 6, 0);
                    this.wizard.navigateAxis(1, 6, data, portOrLength, 0);
                }
                break;
            }
            // Step 5 reports progress "1" and sends data's bytes as packet PIWOMVER, type 1.
            case 5: {
                AppLog.log("connect", "connect-cn_VERSION");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "1");
                    this.wizard.sendPacket("PIWOMVER", 1, data.getBytes(), portOrLength, 0, 0);
                }
                break;
            }
            // Step 6 reports progress "3" and sends data's bytes as packet PIROUUID, type 2.
            case 6: {
                AppLog.log("connect", "connect-cn_CHECKKEY");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "3");
                    this.wizard.sendPacket("PIROUUID", 2, data.getBytes(), portOrLength, 0, 0);
                }
                break;
            }
            case 7: {
                AppLog.log("connect", "connect-cn_LOGIN");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "4");
                    // The RKLOGON key goes out before the login bytes, and both use the same length.
                    this.wizard.navigateAxis(1, 9, "RKLOGON", portOrLength, 0);
                    this.wizard.navigateAxis(1, 2, data.getBytes(), portOrLength, 0);
                }
                break;
            }
            // Step 8 reports progress "5" and loads PrefStore before the push controller is
            // cleared and asked for event 50.
            case 8: {
                AppLog.log("connect", "connect-cn_ANYTIME_CLOUD");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "5");
                }
                if (prefStore != null) {
                    prefStore.load(getApplicationContext());
                }
                anyTimeManager.getController().clear();
                anyTimeManager.getController().sendEvent(50, 0, null);
                break;
            }
            // Step 9 reports progress "6" and registers for push with flag 2, whose reply leads to
            // sendAlarmRequest. data is the push server address and portOrLength its port.
            case 9: {
                AppLog.log("connect", "connect-cn_ANYTIME_PUSH");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "6");
                }
                try {
                    String receive = PrefStore.getString(getApplicationContext(), "ALRAM", "ALRAM_RECV");
                    String pushKey = getPrefString("AXISANYTIME_PUSH_KEY", "");
                    String pushVersion = getPrefString("AXISANYTIME_PUSH_VERSION", "");
                    // registrationInit is "Y" only when both the saved push key and the version
                    // are non-blank. For example, key "k1" with an empty version gives "N".
                    String registrationInit = pushKey != null && pushKey.trim().length() > 0 && pushVersion != null && pushVersion.trim().length() > 0
                            ? "Y" : "N";
                    JSONObject object = new JSONObject();
                    object.put("ip", data);
                    object.put("port", portOrLength);
                    object.put("registrationInGubn", "R");
                    object.put("registrationID", pushKey);
                    object.put("userID", axLogin.sharedService().m_user);
                    object.put("uniqueUserID", configHelper.query(117, 0, null));
                    object.put("deviceID", configHelper.query(115, 0, null));
                    object.put("osGubn", "A");
                    object.put("deviceGubn", "P");
                    object.put("receive", receive);
                    object.put("registrationInit", registrationInit);
                    object.put("registrationAlways", "Y");
                    (this.pendingIntent = new Intent()).putExtra("ip", data);
                    // The same connection values go into pendingIntent, with the port as a string,
                    // and gridSender receives it before the request is sent.
                    this.pendingIntent.putExtra("port", Integer.toString(portOrLength));
                    this.pendingIntent.putExtra("userID", axLogin.sharedService().m_user);
                    this.pendingIntent.putExtra("uniqueUserID", getServiceInfo());
                    GridSender pushManager = gridSender;
                    if (pushManager != null) {
                        pushManager.setConnection(this.pendingIntent);
                    }
                    onStatusChange(2, object.toString(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Step 16, login complete, reports progress "7". The saved push code, push view or
            // deep link then opens its screen, with screen 200 as the default when there is no
            // target or the number cannot be parsed, and every pending value is cleared.
            case 16: {
                AppLog.log("connect", "connect-cn_COMPLETE");
                if (this.wizard != null) {
                    this.wizard.trigger(this.activeCode, "onProgressEvent", "7");
                }
                // clearSession drops the previous busy flag and grid queue before the login id and
                // id number are saved.
                configHelper.refresh();
                clearSession();
                PrefStore.putString(getApplicationContext(), "LOGIN", "LOGIN_ID", axLogin.sharedService().m_user);
                PrefStore.putString(getApplicationContext(), "LOGIN", "LOGIN_ID_NO", axLogin.sharedService().lu_getidNo());
                if (this.pushCode != null && this.pushCode.trim().length() > 0) {
                    configHelper.query(145, 0, this.pushCode.trim());
                }
                if (this.pushView != null && this.pushView.trim().length() > 0) {
                    try {
                        // The tab or code is handed to the wizard before sendCommand, and only for
                        // views "0300" and "0320" when the matching value is non-blank.
                        if (this.pushView.equals("0300") && this.pushViewTab != null && !this.pushViewTab.trim().isEmpty()) {
                            this.wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + this.pushViewTab, 0, 0);
                        } else if (this.pushView.equals("0320") && this.pushCode != null && !this.pushCode.trim().isEmpty()) {
                            this.wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + this.pushCode.trim(), 0, 0);
                        }
                        sessionService.getController().sendCommand(Integer.parseInt(this.pushView));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        sessionService.getController().sendCommand(200);
                    }
                } else {
                    // With no push view, linkScreen is used as the screen number, and an optional
                    // FORCE_TAB is sent first. An empty or null linkScreen opens screen 200.
                    if (this.linkScreen != null && this.linkScreen.length() > 0) {
                        try {
                            if (this.forceTabParam != null && this.forceTabParam.length() > 0) {
                                this.wizard.navigateAxis(2, 9, "FORCE_TAB\t" + this.forceTabParam, 0, 0);
                            }
                            sessionService.getController().sendCommand(Integer.parseInt(this.linkScreen));
                        } catch (NumberFormatException e2) {
                            e2.printStackTrace();
                            sessionService.getController().sendCommand(200);
                        }
                    } else {
                        sessionService.getController().sendCommand(200);
                    }
                }
                if (this.pushLinkUrl != null && this.pushLinkUrl.trim().length() > 0) {
                    openUrl(AxBannerView.onUrlLoading(this.pushLinkUrl));
                }
                this.linkScreen = "";
                this.forceTabParam = "";
                this.etcParam = "";
                this.pushSearchKey = "";
                this.pushCode = "";
                this.pushView = "";
                this.pushViewTab = "";
                this.pushLinkUrl = "";
                // Writing the directory version here means the next launch's checkVersion keeps
                // the downloaded folders.
                resetRemoteDirVersion();
                break;
            }
            // Step 17, reconnect complete, closes two loading steps, one directly and one through
            // handleRadioMessage(0), before the active view refreshes.
            case 17:
                AppLog.log("connect", "connect-cn_RECOMPLETE");
                decrementDialogCount();
                handleRadioMessage(0, null);
                refreshTrigger();
                break;
            // Step 18 offers two buttons: reconnect, which sends push event 52, or exit, which
            // closes the app. The dialog cannot be cancelled.
            case 18:
                AppLog.log("connect", "connect-cn_CONNECTDIALOG");
                decrementDialogCount();
                new AlertDialog.Builder(this).setTitle("알림").setMessage("통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.").setPositiveButton("재접속", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.getPushService().getController().sendEvent(52, 0, null);
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.this.closeApp();
                    }
                }).setCancelable(false).show();
                break;
            // Step 19 sends data as packet PIROMPOP, type 4.
            case 19: {
                AppLog.log("connect", "connect-cn_NOTICE");
                if (this.wizard != null) {
                    this.wizard.sendPacket("PIROMPOP", 4, data.getBytes(), portOrLength, 0, 0);
                }
                break;
            }
            case 20: {
                AppLog.log("connect", "connect-cn_NOTICEPOPUP");
                String noToday = PrefStore.getString(getApplicationContext(), "CONNECTNOTICE", "CONNECTNOTICE_NOTODAY");
                String savedUrl = PrefStore.getString(getApplicationContext(), "CONNECTNOTICE", "CONNECTNOTICE_URL");
                String savedSeq = PrefStore.getString(getApplicationContext(), "CONNECTNOTICE", "CONNECTNOTICE_SEQN");
                // data must hold at least three comma-separated fields, or indexing throws. The
                // first field is compared with the stored notice URL, and the second and third are
                // joined into the sequence, so "u,12,3" gives URL "u" and sequence "123".
                String[] split = data.split(",");
                String url = split[0];
                String seq = split[1] + split[2];
                // The popup is skipped when the same notice was dismissed for today.
                if (savedUrl == null || !savedUrl.equals(url) || savedSeq == null || !savedSeq.equals(seq) || noToday == null || !noToday.equals("1")) {
                    // RT150001 receives the whole data string through setURL, not only its first
                    // field.
                    int viewId = openPopup("RT150001", getTabRect(3), -2);
                    this.wizard.trigger(viewId, "setURL", data);
                    AppLog.log("connect", "noticepopup=" + viewId + "," + data);
                }
                break;
            }
            // Step 21 shows a non-cancelable notice through runOnUiThread, and its button closes
            // the app.
            case 21:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.log("connect", "connect-cn_CONNECTAFTER");
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("알림");
                        builder.setMessage("잠시후 접속하세요!");
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                MainActivity.this.closeApp();
                            }
                        });
                        builder.show();
                    }
                });
                break;
            // Step 22 uses kind 153, which takes handleRadioMessage's 1-second reconnect path.
            case 22:
                AppLog.log("connect", "connect-cn_CONNECT1SEC");
                handleRadioMessage(153, null);
                break;
            // Step 23 builds its dialog on the main thread through runOnUiThread.
            case 23:
                AppLog.log("connect", "connect-cn_CONNECTPLUS");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message text comes straight from data. Both buttons end with
                        // closeApp.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("알림");
                        builder.setMessage(data);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (MainActivity.this.isPackageInstalled("kr.co.cyvero.StockWin_hana")) {
                                    MainActivity.getSessionService().getController().openTradingApp("kr.co.cyvero.StockWin_hana", null, false);
                                } else {
                                    MainActivity.getSessionService().getController().openTradingApp("kr.co.cyvero.StockWin_hana", null, false);
                                }
                                MainActivity.this.closeApp();
                            }
                        });
                        builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                MainActivity.this.closeApp();
                            }
                        });
                        builder.show();
                    }
                });
                break;
            // Step 24 shows data in a non-cancelable alert on the main thread, and its button
            // closes the app.
            case 24:
                AppLog.log("connect", "connect-cn_IOEXCEPTION");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MainActivity.this).setTitle("알림").setMessage(data).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                MainActivity.this.closeApp();
                            }
                        }).setCancelable(false).show();
                    }
                });
                break;
            // Step 25 sends data as packet PIROINFO, type 6.
            case 25: {
                if (this.wizard != null) {
                    this.wizard.sendPacket("PIROINFO", 6, data.getBytes(), portOrLength, 0, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void adjustContentMargin(int shift) {
        // A positive shift pulls the root view up by shift more pixels and adds it to the remembered shift.
        // A zero or negative shift undoes the whole remembered shift once. For example, top 0 with
        // shift=120 then shift=30 gives -150, the next call with 0 returns it to 0, and further
        // non-positive calls do nothing.
        if (shift > 0) {
            // rootView's layout params must be FrameLayout params, or the cast throws.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin - shift, layoutParams.rightMargin, layoutParams.bottomMargin);
            this.rootView.setLayoutParams(layoutParams);
            this.contentOffset += shift;
        } else if (this.contentOffset > 0) {
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
            layoutParams2.setMargins(layoutParams2.leftMargin, layoutParams2.topMargin + this.contentOffset, layoutParams2.rightMargin, layoutParams2.bottomMargin);
            this.rootView.setLayoutParams(layoutParams2);
            this.contentOffset = 0;
        }
    }

    // Config query 83 with index 130, the same call getUserInfo(82, 130, null) makes.
    @Override
    public String getUserKey() {
        return (String) configHelper.query(83, 130, null);
    }

    // Logs under FICRASHLOG and passes text to i.d().f. Any exception from either call is
    // swallowed, so logging does not interrupt the caller.
    @Override
    public void logCrash(String text) {
        try {
            AppLog.log("FICRASHLOG", text);
            i.d().f(text);
        } catch (Exception unused) {
        }
    }

    // Ids 81, 82 and 83 map to config queries 82, 83 and 84, passing index and arg through. Other
    // ids return an empty string.
    @Override
    public String getUserInfo(int id, int index, Object arg) {
        AppLog.log("connect", "getUserInfo[" + id + "][" + index + "][" + arg + "]");
        String info;
        switch (id) {
            case 81:
                info = (String) configHelper.query(82, index, arg);
                break;
            case 82:
                info = (String) configHelper.query(83, index, arg);
                break;
            case 83:
                info = (String) configHelper.query(84, index, arg);
                break;
            default:
                info = "";
                break;
        }
        return info;
    }

    // Stored statically and read by closeForm.
    @Override
    public void setAxisForm(AxisFormInterface axisFormInterface) {
        formInterface = axisFormInterface;
    }

    // Trims both URLs, then refills objectList with the video URL, the image URL and the flag. The
    // list is shared, so with confirm set, a second call before the user answers changes what the
    // first dialog sends.
    @Override
    public void showLandVideoView(String videoUrl, String imageUrl, boolean flag, boolean confirm) {
        AppLog.log("main", "showLandViedoView[" + videoUrl + "][" + imageUrl + "][" + flag + "]");
        if (videoUrl != null) {
            videoUrl = videoUrl.trim();
            AppLog.log("main", "strVideoUrl[" + videoUrl + "]");
        }
        if (imageUrl != null) {
            imageUrl = imageUrl.trim();
            AppLog.log("main", "strImageUrl[" + imageUrl + "]");
        }
        this.objectList.clear();
        this.objectList.add(videoUrl);
        this.objectList.add(imageUrl);
        this.objectList.add(flag);
        // When confirm is set, nothing is sent until the user confirms. Choosing stop drops the
        // request.
        if (confirm) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.").setPositiveButton("실행", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // getGridHelper returns alarmService, the same target the unconfirmed path
                    // uses.
                    MainActivity.getGridHelper().getController().sendEvent(22, MainActivity.getObjectList(MainActivity.this));
                }
            }).setNegativeButton("중지", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setCancelable(false).show();
        } else {
            // Without confirmation, the list goes straight to alarmService as message 22.
            alarmService.getController().sendEvent(22, this.objectList);
        }
    }

    @Override
    public void openPdfFile(String name) {
        try {
            // The file is resolved under the files folder plus "/tab/", so name is relative
            // to that folder.
            Uri fromFile = Uri.fromFile(new File(ContextHelper.getFilesPath(getApplicationContext()) + "/tab/" + name));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            // Any failure, such as no app that can show a PDF, is printed, and nothing opens.
            intent.setDataAndType(fromFile, "application/pdf");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MessageHandler getNavigationModel() {
        return this.handlerB;
    }

    // Triggers method with arg on the active view set by attachForm, pauseWizard or
    // refreshTrigger.
    @Override
    public void sendWizardEvent(String method, String arg) {
        this.wizard.trigger(this.activeCode, method, arg);
    }

    // Kind 8 is the history kind that openTradingApp uses to find a stock name for a code.
    @Override
    public HistoryItem findItem(int kind, String code) {
        return configHelper.getHistory().findItem(kind, code);
    }

    @Override
    public void handleOrientationMessage(Message message) {
        // arg1 0 requests portrait and arg1 1 requests landscape. Any other value leaves
        // the orientation unchanged.
        int i = message.arg1;
        if (i == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (i == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean isActivityFinishing() {
        if (isFinishing()) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<HistoryItem> getItemList(int kind) {
        return configHelper.getHistory().getItems(kind);
    }

    // The version text is a fixed literal and is not read from the package.
    @Override
    public String getVersionName() {
        return "v 1.00.05";
    }

    // Tab 3 returns the portrait content rect (key 0), tab 4 the landscape one (key 3), and tab 6
    // the menu strip (key 1). Any other tab returns null.
    @Override
    public Rect getTabRect(int tab) {
        if (tab != 3) {
            if (tab == 4) {
                return this.rectCache.get(3);
            }
            if (tab != 6) {
                return null;
            }
            return this.rectCache.get(1);
        }
        return this.rectCache.get(0);
    }

    // Returns the settings object held by the shared ConfigHelper, so it needs initManagers to
    // have run.
    @Override
    public SettingsInfo getSettings() {
        return configHelper.getSettings();
    }

    // Looks the label up by number in ConfigHelper's label table.
    @Override
    public String getLabel(int number) {
        return configHelper.getLabels().getLabel(number);
    }

    // Below API 23 nothing is requested, since hasAudioPermission already reports true there. The
    // answer arrives under PERMISSIONS_GROUP_1.
    @Override
    public void requestRecordAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, PERMISSIONS_GROUP_1);
        }
    }

    // Code 98 offers update or continue, where continue refreshes the push controller as
    // requestRefresh does. Code 99 offers only update. Code 100 reports an update error and closes
    // the app. Update opens config query 84/130 as a URL, then closes the app. Other codes do
    // nothing.
    @Override
    public void handleUpdateCheck(int code) {
        if (code == 98) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    String str = (String) MainActivity.configHelper.query(84, 130, "");
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.closeApp();
                }
            }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MainActivity.getPushService().getController().clear();
                    MainActivity.getPushService().getController().sendEvent(50, 0, null);
                }
            }).setCancelable(false).show();
        } else if (code == 99) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    String str = (String) MainActivity.configHelper.query(84, 130, "");
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.closeApp();
                }
            }).setCancelable(false).show();
        } else if (code == 100) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 오류입니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MainActivity.this.closeApp();
                }
            }).setCancelable(false).show();
        }
    }

    // Closes the RT view held in backState and clears it, as the exit dialog does.
    private void closeTopView() {
        this.wizard.closePopup(this.backState);
        this.backState = -1;
    }

    // Closes the app after ms milliseconds through uiHandler, which lets the exit dialog's popup
    // close first.
    private void finishAfter(int ms) {
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.closeApp();
            }
        }, ms);
    }

    // A new login starts without the busy flag and the queued push grid searches of the last one.
    private void clearSession() {
        this.isBusy = false;
        this.loadGridData(null);
    }

    // Marks menu tab index as selected before the first screen is opened.
    private void selectTab(int index) {
        MainActivity.menuBar.select(0, index);
    }
}
