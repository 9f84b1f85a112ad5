package kr.co.cyvero.stockpoint.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.anytime.piAxisAnyTime;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxBannerView;
import axis.services.login.axLogin;

import c.c.b.e_2;

import d.a.c.u.i;

import app.lib.core.base.config.ServiceStub;
import app.lib.core.base.config.model.HistoryItem;
import app.lib.core.base.config.model.SettingsInfo;
import app.lib.core.base.connection.ConnectionBridge;
import app.lib.core.base.connection.ConnectionManager;
import app.lib.core.base.form.FormManager;
import app.lib.core.base.navigation.NavigationHandler;
import app.lib.core.base.navigation.NavigationModel;
import app.lib.core.base.prefs.PrefStore;
import app.lib.core.base.screen.ContextHelper;
import app.lib.core.base.screen.ScreenManager;
import app.lib.core.base.service.MediaManager;
import app.lib.core.base.service.PushManager;
import app.lib.core.base.service.SchedulerHelper;
import app.lib.core.base.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the wizard and listens for screen, form, connection, media and any-time events. The
 * service references are static, so every instance shares them.
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener, ScreenManager.Listener, FormManager.Listener, ConnectionManager.Listener, MediaManager.Listener, piAxisAnyTime.OnAnyTimeEventListener {
    private static ScreenManager anyTimeHelper;
    private static ConnectionManager anyTimeManager;
    private static AxisFormInterface formInterface;
    private static MediaManager alarmService;
    public static ServiceStub configHelper;
    private static PushManager gridSender;
    private static PrefStore anyTimeCloudHelper;

    private Intent cachedIntent;
    private Intent pendingIntent;

    private piAxisWizard wizard;
    private HashMap<Integer, Rect> rectCache;
    private ArrayList<Object> landVideoData;
    private ViewGroup rootView;
    private String pushSearchKey;
    private String pushCode;
    private String pushView;
    private String pushViewTab;
    private String pushLinkUrl;
    private String deviceId;
    private String forceTabParam;
    private String etcParam;
    private String deviceKey;
    private String lastValue;
    private String countText;
    private String gridDataJson;
    private NavigationModel handlerB;
    private NavigationHandler handlerC;
    private ConnectionBridge bridge;
    private int activeCode;
    private int dialogCount;
    private int contentOffset;
    private SchedulerHelper anyTimeNotifier;

    // Each step of the connection sequence reports its progress ("0".."7") to the wizard.
    @Override
    public void onConnectionEvent(int i, String str, int i2, Message message) {
        // Progress values do not follow case order: version (5) reports "1" and asset login (3)
        // reports "2". Codes with no case fall to default and do nothing.
        AppLog.log("connect", "connect[" + i + "][" + str + "][" + i2 + "]");
        switch (i) {
            case 1: {
                AppLog.log("connect", "connect-cn_LOGINAXIS");
                piAxisWizard piaxiswizard6 = this.wizard;
                if (piaxiswizard6 != null) {
                    piaxiswizard6.trigger(this.activeCode, "onProgressEvent", "0");
                    this.wizard.navigateAxis(1, 1, str, i2, 0);
                }
                break;
            }
            case 3: {
                AppLog.log("connect", "connect-cn_LOGINASSET");
                piAxisWizard piaxiswizard5 = this.wizard;
                if (piaxiswizard5 != null) {
                    piaxiswizard5.trigger(this.activeCode, "onProgressEvent", "2");
                    this.wizard.navigateAxis(2, 18, "rka", 6, 0);
                    this.wizard.navigateAxis(1, 6, str, i2, 0);
                }
                break;
            }
            case 5: {
                AppLog.log("connect", "connect-cn_VERSION");
                piAxisWizard piaxiswizard7 = this.wizard;
                if (piaxiswizard7 != null) {
                    piaxiswizard7.trigger(this.activeCode, "onProgressEvent", "1");
                }
                // This step reports progress only when the wizard is set, but the packet is sent
                // regardless.
                this.wizard.sendPacket("PIWOMVER", 1, str.getBytes(), i2, 0, 0);
                break;
            }
            case 6: {
                AppLog.log("connect", "connect-cn_CHECKKEY");
                piAxisWizard piaxiswizard4 = this.wizard;
                if (piaxiswizard4 != null) {
                    piaxiswizard4.trigger(this.activeCode, "onProgressEvent", "3");
                    this.wizard.sendPacket("PIROUUID", 2, str.getBytes(), i2, 0, 0);
                }
                break;
            }
            case 7: {
                AppLog.log("connect", "connect-cn_LOGIN");
                piAxisWizard piaxiswizard8 = this.wizard;
                if (piaxiswizard8 != null) {
                    piaxiswizard8.trigger(this.activeCode, "onProgressEvent", "4");
                    // The RKLOGON key goes out before the login bytes, and both use the same i2.
                    this.wizard.navigateAxis(1, 9, "RKLOGON", i2, 0);
                    this.wizard.navigateAxis(1, 2, str.getBytes(), i2, 0);
                }
                break;
            }
            case 8: {
                AppLog.log("connect", "connect-cn_ANYTIME_CLOUD");
                piAxisWizard piaxiswizard = this.wizard;
                if (piaxiswizard != null) {
                    piaxiswizard.trigger(this.activeCode, "onProgressEvent", "5");
                }
                if (anyTimeCloudHelper != null) {
                    anyTimeCloudHelper.load(getApplicationContext());
                }
                // The handler is cleared before message 50 is queued. Declining an optional update
                // uses the same clear-then-50 pair.
                anyTimeManager.getHandler().clear();
                anyTimeManager.getHandler().sendMessage(50, 0, null);
                break;
            }
            case 9: {
                AppLog.log("connect", "connect-cn_ANYTIME_PUSH");
                piAxisWizard piaxiswizard9 = this.wizard;
                if (piaxiswizard9 != null) {
                    piaxiswizard9.trigger(this.activeCode, "onProgressEvent", "6");
                }
                // A JSONException from any put skips the rest of this step, so neither
                // setConnection nor onStatusChange runs.
                try {
                    // The receive flag is read from the "ALRAM" store as-is and passed through
                    // unchanged.
                    String receive = PrefStore.getString(getApplicationContext(), "ALRAM", "ALRAM_RECV");
                    String pushKey = getPrefString("AXISANYTIME_PUSH_KEY", "");
                    String pushVersion = getPrefString("AXISANYTIME_PUSH_VERSION", "");
                    // "Y" only when both the stored push key and the push version are non-blank. A
                    // value of only spaces counts as missing.
                    String registrationInit = pushKey != null && pushKey.trim().length() > 0 && pushVersion != null && pushVersion.trim().length() > 0
                            ? "Y" : "N";
                    JSONObject object = new JSONObject();
                    object.put("ip", str);
                    object.put("port", Integer.valueOf(i2));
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
                    (this.pendingIntent = new Intent()).putExtra("ip", str);
                    this.pendingIntent.putExtra("port", Integer.toString(i2));
                    this.pendingIntent.putExtra("userID", axLogin.sharedService().m_user);
                    this.pendingIntent.putExtra("uniqueUserID", getUniqueUserId());
                    PushManager pushManager = gridSender;
                    if (pushManager != null) {
                        pushManager.setConnection(this.pendingIntent);
                    }
                    onStatusChange(2, object.toString(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 16: {
                AppLog.log("connect", "connect-cn_COMPLETE");
                piAxisWizard piaxiswizard2 = this.wizard;
                if (piaxiswizard2 != null) {
                    piaxiswizard2.trigger(this.activeCode, "onProgressEvent", "7");
                }
                // Settings are refreshed and the session cleared before the login id and id number
                // are stored and navigation starts.
                configHelper.refresh();
                clearSession();
                PrefStore.putString(getApplicationContext(), "LOGIN", "LOGIN_ID", axLogin.sharedService().m_user);
                PrefStore.putString(getApplicationContext(), "LOGIN", "LOGIN_ID_NO", axLogin.sharedService().lu_getidNo());
                String str2 = this.pushSearchKey;
                if (str2 != null) {
                    str2.trim().length();
                }
                String str3 = this.pushCode;
                if (str3 != null && str3.trim().length() > 0) {
                    configHelper.query(145, 0, this.pushCode.trim());
                }
                String str4 = this.pushView;
                if (str4 != null && str4.trim().length() > 0) {
                    try {
                        // The tab or code is handed to the wizard before openScreen, and only for
                        // views "0300" and "0320" when the matching value is non-blank.
                        if (this.pushView.equals("0300") && this.pushViewTab != null && !this.pushViewTab.trim().isEmpty()) {
                            this.wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + this.pushViewTab, 0, 0);
                        } else if (this.pushView.equals("0320") && this.pushCode != null && !this.pushCode.trim().isEmpty()) {
                            this.wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + this.pushCode.trim(), 0, 0);
                        }
                        // pushView is parsed as a decimal screen number, so "0300" opens 300. Text
                        // that does not parse falls back to screen 200.
                        anyTimeHelper.getListener().openScreen(Integer.parseInt(this.pushView));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        anyTimeHelper.getListener().openScreen(200);
                    }
                } else {
                    // With no push view, deviceId is used as the screen number, and an optional
                    // FORCE_TAB is sent first. An empty or null deviceId opens screen 200.
                    String str5 = this.deviceId;
                    if (str5 != null && str5.length() > 0) {
                        try {
                            String str6 = this.forceTabParam;
                            if (str6 != null && str6.length() > 0) {
                                this.wizard.navigateAxis(2, 9, "FORCE_TAB\t" + this.forceTabParam, 0, 0);
                            }
                            anyTimeHelper.getListener().openScreen(Integer.parseInt(this.deviceId));
                        } catch (NumberFormatException e2) {
                            e2.printStackTrace();
                            anyTimeHelper.getListener().openScreen(200);
                        }
                    } else {
                        anyTimeHelper.getListener().openScreen(200);
                    }
                }
                String str7 = this.pushLinkUrl;
                if (str7 != null && str7.trim().length() > 0) {
                    // The link opens after the screen, whichever screen was chosen.
                    openBannerUrl(AxBannerView.onUrlLoading(this.pushLinkUrl));
                }
                // All launch and push fields are emptied here, so a later completion opens screen
                // 200 instead of replaying the same target.
                this.deviceId = "";
                this.forceTabParam = "";
                this.etcParam = "";
                this.pushSearchKey = "";
                this.pushCode = "";
                this.pushView = "";
                this.pushViewTab = "";
                this.pushLinkUrl = "";
                resetRemoteDirVersion();
                break;
            }
            case 17:
                // Reconnection skips the navigation and field reset done on the first completion.
                AppLog.log("connect", "connect-cn_RECOMPLETE");
                decrementDialogCount();
                handleRadioMessage(0, null);
                refreshTrigger();
                break;
            case 18:
                AppLog.log("connect", "connect-cn_CONNECTDIALOG");
                decrementDialogCount();
                // The dialog cannot be cancelled, so the user must pick retry (message 52 to the
                // push service handler) or exit.
                new AlertDialog.Builder(this).setTitle("알림").setMessage("통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.").setPositiveButton("재접속", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.getPushService().getHandler().sendMessage(52, 0, null);
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        MainActivity.this.finishApp();
                    }
                }).setCancelable(false).show();
                break;
            case 19: {
                AppLog.log("connect", "connect-cn_NOTICE");
                piAxisWizard piaxiswizard3 = this.wizard;
                if (piaxiswizard3 != null) {
                    // The notice and info packets are sent only while a wizard exists. Otherwise
                    // the event is dropped.
                    piaxiswizard3.sendPacket("PIROMPOP", 4, str.getBytes(), i2, 0, 0);
                }
                break;
            }
            case 20: {
                AppLog.log("connect", "connect-cn_NOTICEPOPUP");
                // A notice is treated as dismissed for today only when the stored flag is "1" and
                // both the URL and sequence match.
                String a = PrefStore.getString(getApplicationContext(), "CONNECTNOTICE", "CONNECTNOTICE_NOTODAY");
                String a2 = PrefStore.getString(getApplicationContext(), "CONNECTNOTICE", "CONNECTNOTICE_URL");
                String a3 = PrefStore.getString(getApplicationContext(), "CONNECTNOTICE", "CONNECTNOTICE_SEQN");
                // str must hold at least three comma-separated fields, or indexing throws. The
                // first field is compared with the stored notice URL, and the second and third are
                // joined into the sequence, so "u,12,3" gives URL "u" and sequence "123".
                String[] split = str.split(",");
                String str8 = split[0];
                String str9 = split[1] + split[2];
                // The popup is skipped when the same notice was dismissed for today.
                if (a2 == null || !a2.equals(str8) || a3 == null || !a3.equals(str9) || a == null || !a.equals("1")) {
                    // The popup window is placed using the tab 3 rectangle, which may be null if
                    // that cache entry is missing.
                    int findWindowId = findWindowId("RT150001", getTabRect(3), -2);
                    this.wizard.trigger(findWindowId, "setURL", str);
                    AppLog.log("connect", "noticepopup=" + findWindowId + "," + str);
                }
                break;
            }
            case 21:
                // The dialog is posted through runOnUiThread, so this branch works whichever
                // thread delivers the event.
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
                                MainActivity.this.finishApp();
                            }
                        });
                        builder.show();
                    }
                });
                break;
            case 22:
                AppLog.log("connect", "connect-cn_CONNECT1SEC");
                handleRadioMessage(153, null);
                break;
            case 23:
                AppLog.log("connect", "connect-cn_CONNECTPLUS");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message text comes straight from str. Both buttons end with
                        // finishApp.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("알림");
                        builder.setMessage(str);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (MainActivity.this.isPackageInstalled("kr.co.cyvero.StockWin_hana")) {
                                    MainActivity.getSessionService().getListener().openTradingApp("kr.co.cyvero.StockWin_hana", null, false);
                                } else {
                                    MainActivity.getSessionService().getListener().openTradingApp("kr.co.cyvero.StockWin_hana", null, false);
                                }
                                MainActivity.this.finishApp();
                            }
                        });
                        builder.setNegativeButton("종료", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                MainActivity.this.finishApp();
                            }
                        });
                        builder.show();
                    }
                });
                break;
            case 24:
                AppLog.log("connect", "connect-cn_IOEXCEPTION");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MainActivity.this).setTitle("알림").setMessage(str).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                MainActivity.this.finishApp();
                            }
                        }).setCancelable(false).show();
                    }
                });
                break;
            case 25: {
                piAxisWizard piaxiswizard10 = this.wizard;
                if (piaxiswizard10 != null) {
                    piaxiswizard10.sendPacket("PIROINFO", 6, str.getBytes(), i2, 0, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void adjustContentMargin(int i) {
        // A positive i pulls the root view up by i pixels and remembers the shift. A zero or
        // negative i undoes the remembered shift once. For example, top 0 with i=120 gives -120,
        // the next call with 0 returns it to 0, and further non-positive calls do nothing.
        if (i > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin - i, layoutParams.rightMargin, layoutParams.bottomMargin);
            this.rootView.setLayoutParams(layoutParams);
            this.contentOffset = i;
        } else if (this.contentOffset > 0) {
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
            layoutParams2.setMargins(layoutParams2.leftMargin, layoutParams2.topMargin + this.contentOffset, layoutParams2.rightMargin, layoutParams2.bottomMargin);
            this.rootView.setLayoutParams(layoutParams2);
            this.contentOffset = 0;
        }
    }

    @Override
    public String getUserKey() {
        // The user key is the same query as getUserInfo(82, 130, ...).
        return (String) configHelper.query(83, 130, null);
    }

    @Override
    public void logCrash(String str) {
        // Crash logging never throws back into the caller. Failures from either sink are ignored.
        try {
            AppLog.log("FICRASHLOG", str);
            i.d().f(str);
        } catch (Exception unused) {
        }
    }

    @Override
    public String getUserInfo(int i, int i2, Object obj) {
        AppLog.log("connect", "getUserInfo[" + i + "][" + i2 + "][" + obj + "]");
        String str;
        switch (i) {
            // Request ids are shifted by one: 81 queries 82, 82 queries 83, and 83 queries 84. Any
            // other id returns "" without a query.
            case 81:
                str = (String) configHelper.query(82, i2, obj);
                break;
            case 82:
                str = (String) configHelper.query(83, i2, obj);
                break;
            case 83:
                str = (String) configHelper.query(84, i2, obj);
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    @Override
    public void setAxisForm(AxisFormInterface axisFormInterface) {
        formInterface = axisFormInterface;
    }

    @Override
    public void showLandVideoView(String str, String str2, boolean z, boolean z2) {
        AppLog.log("main", "showLandViedoView[" + str + "][" + str2 + "][" + z + "]");
        if (str != null) {
            str = str.trim();
            AppLog.log("main", "strVideoUrl[" + str + "]");
        }
        if (str2 != null) {
            str2 = str2.trim();
            AppLog.log("main", "strImageUrl[" + str2 + "]");
        }
        // List order is video URL, image URL, then the flag. Values are trimmed, but a null is
        // stored as null.
        this.landVideoData.clear();
        this.landVideoData.add(str);
        this.landVideoData.add(str2);
        this.landVideoData.add(Boolean.valueOf(z));
        // When z2 is set, nothing is sent until the user confirms. Choosing stop drops the
        // request.
        if (z2) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.").setPositiveButton("실행", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MainActivity.getGridHelper().getHandler().sendMessage(22, MainActivity.getObjectList(MainActivity.this));
                }
            }).setNegativeButton("중지", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setCancelable(false).show();
        } else {
            // Without confirmation, the list goes straight to the media manager as message 22.
            alarmService.getHandler().sendMessage(22, this.landVideoData);
        }
    }

    @Override
    public void openPdfFile(String str) {
        try {
            // The file is resolved under the storage path plus "/tab/", so str is a name relative
            // to that folder.
            Uri fromFile = Uri.fromFile(new File(ContextHelper.getStoragePath(getApplicationContext()) + "/tab/" + str));
            Intent intent = new Intent("android.intent.action.VIEW");
            // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
            intent.addFlags(268435456);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(fromFile, "application/pdf");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NavigationModel getNavigationModel() {
        return this.handlerB;
    }

    @Override
    public void sendWizardEvent(String str, String str2) {
        this.wizard.trigger(this.activeCode, str, str2);
    }

    @Override
    public HistoryItem findItem(int i, String str) {
        return configHelper.getHistory().findItem(i, str);
    }

    @Override
    public void handleOrientationMessage(Message message) {
        // arg1 0 requests portrait (1) and arg1 1 requests landscape (0). Any other value leaves
        // the orientation unchanged.
        int i = message.arg1;
        if (i == 0) {
            setRequestedOrientation(1);
        } else if (i == 1) {
            setRequestedOrientation(0);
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
    public ArrayList<HistoryItem> getItemList(int i) {
        return configHelper.getHistory().getItems(i);
    }

    @Override
    public String getVersionName() {
        return "v 1.00.05";
    }

    @Override
    public Rect getTabRect(int i) {
        // Tab 3 reads cache key 0, tab 4 reads key 3, and tab 6 reads key 1. Any other tab, or a
        // missing key, returns null.
        if (i != 3) {
            if (i == 4) {
                return this.rectCache.get(3);
            }
            if (i != 6) {
                return null;
            }
            return this.rectCache.get(1);
        }
        return this.rectCache.get(0);
    }

    @Override
    public SettingsInfo getSettings() {
        return configHelper.getSettings();
    }

    @Override
    public String getLabel(int i) {
        return configHelper.getLabels().getLabel(i);
    }

    @Override
    public void requestRecordAudioPermission() {
        // Runtime permission requests exist only from API 23. The result comes back with request
        // code 1002.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1002);
        }
    }

    @Override
    public void handleUpdateCheck(int i) {
        // 98 is an optional update: declining resumes the connection with message 50. 99 is forced
        // and offers only the update button. 100 reports an error and exits. Other codes are
        // ignored.
        if (i == 98) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The update URL comes from query(84, 130, ""). The app finishes right after
                    // the view intent starts.
                    String str = (String) MainActivity.configHelper.query(84, 130, "");
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finishApp();
                }
            }).setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MainActivity.getPushService().getHandler().clear();
                    MainActivity.getPushService().getHandler().sendMessage(50, 0, null);
                }
            }).setCancelable(false).show();
        } else if (i == 99) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 버전이있습니다.").setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    String str = (String) MainActivity.configHelper.query(84, 130, "");
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.finishApp();
                }
            }).setCancelable(false).show();
        } else if (i == 100) {
            new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 오류입니다.").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MainActivity.this.finishApp();
                }
            }).setCancelable(false).show();
        }
    }
}
