package kr.co.cyvero.stockpoint.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import axis.anytime.piAxisAnyTime;
import axis.common.util.axStorage;
import axis.core.define.piAxisWizard;
import base.app.ui.BaseActivity;

import client.app.core.module.control.ControlHandler;
import client.app.core.module.form.FormBridge;
import client.app.core.module.form.FormPanel;
import client.app.core.module.pref.PrefStore;
import client.app.core.module.screen.ScreenHost;
import client.app.core.module.service.ServiceStub;
import client.app.core.module.session.SessionService;
import client.app.core.module.setting.SettingPanel;
import client.app.core.module.util.AppLog;
import client.app.core.module.util.ModuleHelper;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends BaseActivity implements piAxisWizard.OnWizardEventListener,
        SessionService.Listener
        , ScreenHost.Listener
        , FormPanel.Listener, SettingPanel.Listener, piAxisAnyTime.OnAnyTimeEventListener {

    private FormBridge bridge;
    private ModuleHelper cacheHelper;
    private AlertDialog alertDialog;


    private boolean formAttached;


    private boolean isDirty;
    private piAxisWizard wizard;
    private int backState;
    private int dialogCount;
    private int errorCount;
    @SuppressLint("HandlerLeak")
    public Handler uiHandler;
    public static ServiceStub configHelper;
    private int contentOffset;
    private ControlHandler handlerC;
    private MediaPlayer player;

    private boolean isBusy;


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

    @Override
    public void openUrl(String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void playRingtone(int selectedIndex) {
        try {
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            // The cursor must be loaded before getRingtoneUri can resolve a position.
            manager.getCursor();
            // selectedIndex is 1-based, so 1 picks the first notification tone (cursor position
            // 0).
            Uri ringtoneUri = manager.getRingtoneUri(selectedIndex - 1);

            // Stop any tone still playing so only one player is ever held.
            if (this.player != null) {
                this.player.stop();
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
    public ControlHandler getControlHandler()
    {
        return this.handlerC;
    }


    public void saveSetting(String preferenceFile, String data) {
        final SharedPreferences settings = getSharedPreferences(preferenceFile, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                // The value is stored under a key equal to the file name, so each file holds one
                // string.
                editor.putString(preferenceFile, data);
                editor.commit();
            }
        }
    }
    @Override
    public String loadSetting(String preferenceFile, String key) {
        final SharedPreferences settings = getSharedPreferences(preferenceFile, MODE_PRIVATE);
        if (settings != null) {
            // Reads the same file-name key; the second argument is the default returned when
            // nothing was saved.
            return settings.getString(preferenceFile, key);
        }
        // Reached only when no preferences object is returned.
        return "0";
    }


    @Override
    public void sendCommand(int arg1) {
        // Marked busy before posting, so the flag is already set when the message is handled.
        isBusy = true;
        // handled by uiHandler as message 1005
        Message msg = new Message();
        msg.what = 1005;
        msg.arg1 = arg1;
        uiHandler.sendMessage(msg);
    }
    @Override
    public int openPopup(String formId, Rect rect, int mode) {
        // -1 signals no popup; closeView ignores negative ids, so the result can be passed
        // straight back.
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

    public void setRtsEnabled(boolean value) {
        AppLog.debug("main", "setRts " + value);
        if (wizard != null) {
            // Only the last argument differs: 1 turns RTS on, 0 turns it off; without a wizard
            // this does nothing.
            if (value) {
                wizard.navigateAxis(2, 11, null, 0, 1);
            } else {
                wizard.navigateAxis(2, 11, null, 0, 0);
            }
        }
    }

    @Override
    public void closeView(int formId) {
        if (formId >= 0)
            wizard.closeView(formId);
    }


    @Override
    public void closeApp() {
        // Storage is saved only when there are unsaved changes and a wizard exists; 128 drops the
        // keep-screen-on flag.
        if (this.isDirty && this.wizard != null) {
            axStorage.saveStorage();
            getWindow().clearFlags(128);
        }
        finish();
    }

    // Any earlier dialog is dismissed first so at most one is tracked in alertDialog.
    public void showNetworkError() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the only way out is the button, which closes the app.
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

    public void showLoading() { // dialog SHOW
        if (cacheHelper == null) {
            cacheHelper = new ModuleHelper(this);
        }
        if (cacheHelper != null && !cacheHelper.isShowing()) {
            if (!isFinishing()) {
                // Counted only when the dialog is actually shown, never while finishing.
                dialogCount++;
                cacheHelper.show();
            }
        }
    }


    @Override
    public boolean isFormAttached() {
        return this.formAttached;
    }
    @Override
    public boolean filterWizardEvent(piAxisWizard piWizardEventFilter) {
        if (FormBridge.extended) {
            return bridge.filterExtended(wizard);
        } else {
            return bridge.filterDefault(wizard);
        }
    }

    @Override
    public void changeAlarmAlwaysOn() {
        String str = PrefStore.getString(getApplicationContext(), "SETTING", "SETTING_ALWAYS_ON");
        AppLog.debug("main", "onSettingAlwaysOn[" + str + "]");
        // 128: keep the screen on
        if (str.equals("Y")) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
    }

    @Override
    public void checkAlarmReceive() {
        String str = PrefStore.getString(getApplicationContext(), "ALRAM", "ALRAM_RECV");
        // A missing value counts as off, the same as anything other than "Y".
        if (str == null || !str.equals("Y")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림");
            builder.setMessage("좌측 하단 메뉴에서 설정으로 들어가셔서 알림메시지 수신을 ON으로 변경해주세요.");
            builder.setPositiveButton("변경하기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.getSessionService().getController().open(1600);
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
    public void openRtView() {
        // -1 means no RT view is open; afterwards backState holds the view id, and a second call
        // asks to exit instead.
        if (backState == -1) {
            Rect rect = getTabRect(3);
            backState = wizard.createView(rect);
            wizard.attachForm(backState, "RT170003", 1);
        } else {
            showExitDialog();
        }
    }


}
