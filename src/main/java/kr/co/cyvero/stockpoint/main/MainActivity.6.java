package kr.co.cyvero.stockpoint.main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import axis.anytime.piAxisAnyTime;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxBannerView;
import axis.services.login.axLogin;

import common.app.core.lib.auth.AuthManager;
import common.app.core.lib.auth.LegacyAuthManager;
import common.app.core.lib.config.ConfigManager;
import common.app.core.lib.config.store.DataStore;
import common.app.core.lib.menu.MenuManager;
import common.app.core.lib.navigation.Navigator;
import common.app.core.lib.prefs.AppPreferences;
import common.app.core.lib.screen.ScreenController;
import common.app.core.lib.screen.ScreenManager;
import common.app.core.lib.session.SessionClient;
import common.app.core.lib.session.SessionManager;
import common.app.core.lib.session.SocketBridge;
import common.app.core.lib.state.StateHelper;
import common.app.core.lib.state.StateManager;
import common.app.core.lib.util.LoadingDialog;
import common.app.core.lib.util.Logger;

import java.util.ArrayList;

import kr.co.cyvero.stockpoint.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends AppCompatActivity implements piAxisWizard.OnWizardEventListener, Navigator.Listener,
		StateManager.Listener, SessionManager.Listener, ScreenManager.Listener, piAxisAnyTime.OnAnyTimeEventListener
{
	private static final int PERMISSIONS_GROUP_0 = 1001;
	private static final int PERMISSIONS_GROUP_1 = 1002;

	private static Navigator anyTimeHelper;
	private static SessionManager anyTimeManager;
	private static StateManager dialogService;
	private static AxisFormInterface formInterface;
	private static ScreenManager alarmService;
	public static ConfigManager configHelper;
	private static SessionClient packetSender;
	private static StateHelper eventHelper;
	private static ScreenController gridSender;
	private static MenuManager menuBar;
	private static AppPreferences anyTimeCloudHelper;

	private Intent pendingIntent;
	private Intent cachedIntent;
	private piAxisWizard wizard;
	private LoadingDialog cacheHelper;
	private Message pendingMessage;

	private String pushSearchKey;
	private String pushCode;
	private String pushView;
	private String pushViewTab;
	private String pushLinkUrl;
	private String pushLabel;
	private String deviceId;
	private String forceTabParam;
	private String etcParam;
	private String lastValue;
	private String lastMessage;

	private LegacyAuthManager handlerB;
	private AuthManager handlerC;
	private SocketBridge bridge;

	private int activeCode;
	private int dialogCount;
	private int alarmCode;
	private int backState;

	private boolean ignoreMessages;
	private boolean isBusy;
	private boolean isDirty;
	private boolean formAttached;

	@SuppressLint("HandlerLeak")
	public Handler uiHandler;

	@Override
	public void sendToHandler(String text)
	{
		Message message = new Message();
		message.what = 1004;
		message.obj = text;
		uiHandler.sendMessage(message);
	}

	@Override
	public void sendAlarmSetting()
	{
		String alarmRecv = AppPreferences.getString(getApplicationContext(), "ALRAM", "ALRAM_RECV");
		Logger.d("main", "onSettingAlramRecv[" + alarmRecv + "]");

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

	@Override
	public void requestIgnoreBatteryOptimization()
	{
		// Battery optimization exemption exists from API 23. The settings screen opens only if the
		// app is not already exempt.
		if (Build.VERSION.SDK_INT >= 23)
		{
			// "power" is the Context.POWER_SERVICE name.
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
		// 2 is RingtoneManager.TYPE_NOTIFICATION.
		manager.setType(2);
		Cursor cursor = manager.getCursor();
		String names = "";
		String title;

		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				// Column 1 is RingtoneManager.TITLE_COLUMN_INDEX.
				title = cursor.getString(1);
				// The first non-blank title starts the list without a leading newline. Titles "A"
				// and "B" give "A\nB". A blank title while the list is empty leaves it empty, so
				// the next title replaces it.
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

	@Override
	public boolean isOptionEnabled()
	{
		// Enabled only when store slot 25 holds exactly 1.
		return alarmService.getStore().value(25, 0) == 1;
	}

	@Override
	public Object getInterfaceValue(int key)
	{
		switch (key)
		{
			case 17:
				return this;
			case 18:
				return (String) configHelper.call(16, 0, "");
			case 36:
				return this.getPackageName();
			default:
				return null;
		}
	}

	@Override
	public void setPendingFlag(boolean flag)
	{
		this.formAttached = flag;
	}

	@Override
	public void closeForm()
	{
		if (formInterface != null && formInterface.m_FormInterface != null)
		{
			formInterface.m_FormInterface.runScript("FormClose", "");
		}
	}

	@Override
	public void cancelNotifications()
	{
		((NotificationManager)this.getSystemService("notification")).cancelAll();
	}

	@Override
	public void sendBytes(byte[] data)
	{
		this.bridge.send(data);
	}

	@Override
	public void showPopup(String text)
	{
		this.lastMessage = text;
		if (SocketBridge.useNewAuth)
		{
			if (this.handlerC != null)
			{
				this.handlerC.login(this, text);
			}
			else
			{
				this.handlerC = new AuthManager(this);
			}
		}
		else if (this.handlerB != null)
		{
			this.handlerB.login(text);
		}
		else
		{
			this.handlerB = new LegacyAuthManager(this);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			// Speech recognition result
			if (requestCode == alarmService.getStore().value(20, 0))
			{
				// -1 is RESULT_OK. Spaces are stripped before lookup, and the raw phrase is stored
				// when the lookup yields nothing.
				if (resultCode == -1)
				{
					ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
					if (results != null && results.size() > 0)
					{
						String spoken = results.get(0).replaceAll(" ", "");
						String converted = configHelper.lookup(spoken);
						if (converted != null && converted.length() > 0)
						{
							alarmService.getStore().value(21, converted);
						}
						else
						{
							alarmService.getStore().value(21, spoken);
						}
					}
				}
			}

			// This is the activity result code 1001, separate from the permission request of the
			// same value. It is reached only when data is non-null.
			if (requestCode == 1001)
			{
				if (resultCode == -1)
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

	@Override
	public void onAnyTime(Message message)
	{
		Logger.d("jjs", "MainActivity onAnyTime [" + message.what + "]");
		switch (message.what)
		{
			case 1:
				Logger.d("anytime", "MainActivity-onAnyTime-whatCloudInit");
				this.requestRefresh();
				break;
			case 2:
				Logger.d("anytime", "MainActivity-onAnyTime-whatPushInit m_nAnyTimeType : " + this.alarmCode);
				this.handlePushInit();
				if (gridSender != null)
				{
					gridSender.handleIntent(this.cachedIntent);
				}
				break;
			case 4:
				Logger.d("anytime", "MainActivity-onAnyTime-whatPushList");
				this.handlePushList(message);
				break;
			case 5:
				Logger.d("anytime", "MainActivity-onAnyTime-whatPushDayList");
				this.handleNotice(message);
				break;
			case 6:
				Logger.d("anytime", "MainActivity-onAnyTime-whatPushDetail");
				this.handlePushDetail(message);
				break;
			case 7:
				Logger.d("anytime", "MainActivity-onAnyTime-whatPushDelete");
				this.handlePushDelete();
				break;
			case 8:
				Logger.d("anytime", "MainActivity-onAnyTime-whatPushLoop");
				this.sendAlarmRegistration();
				break;
			case 10:
				Logger.d("anytime", "MainActivity-onAnyTime-whatError");
				this.handleError();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Any backState other than -1 closes the top view and consumes the press.
		if (this.backState != -1)
		{
			this.closeTopView();
			return;
		}

		// super.onBackPressed is never called, so Back never finishes the activity here. An empty
		// slot 7 goes to the controller. Otherwise a slot 5 of null or "0" opens the rt view, and
		// any other value ignores the press.
		if (dialogService != null && dialogService.getStore() != null && dialogService.getStore().get(7, 0) == null)
		{
			Message message = new Message();
			message.arg1 = 0;
			anyTimeHelper.getController().onBack(message);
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

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		String text = "onConfigurationChanged[" + newConfig.orientation + "]";
		Logger.d("main", text);
		// 1 is ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE. An undefined orientation
		// leaves the screen unchanged.
		if (newConfig.orientation == 1)
		{
			this.changeScreen(3);
		}
		else if (newConfig.orientation == 2)
		{
			this.changeScreen(4);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		((FrameLayout)this.findViewById(R.id.main_root)).setBackgroundColor(Color.WHITE);
		axStorage.initStorage(this);
		axRepository.setInstance(this);
		this.initViews();
		this.logCrash("MainActivity onCreate");
		// From API 30, READ_PHONE_NUMBERS is checked instead of READ_PHONE_STATE. If any of the
		// four is missing, launch handling waits for onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 30)
		{
			if (this.checkSelfPermission("android.permission.GET_ACCOUNTS") != 0 || this.checkSelfPermission("android.permission.READ_PHONE_STATE") != 0 || this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0 || this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0)
			{
				this.isDirty = false;
				this.requestRequiredPermissions(4);
				return;
			}

			this.isDirty = true;
		}
		else if (Build.VERSION.SDK_INT >= 30)
		{
			if (this.checkSelfPermission("android.permission.GET_ACCOUNTS") != 0 || this.checkSelfPermission("android.permission.READ_PHONE_NUMBERS") != 0 || this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0 || this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0)
			{
				this.isDirty = false;
				this.requestRequiredPermissions(4);
				return;
			}

			this.isDirty = true;
		}
		else
		{
			this.isDirty = true;
		}

		if (this.isDirty)
		{
			this.handleLaunchIntent();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.cancelNotifications();
		this.logCrash("MainActivity destory");
		if (SocketBridge.useNewAuth)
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

		// The store slots are reset and the data store closed only when a wizard was created.
		if (this.wizard != null)
		{
			this.wizard.deleteLandscapeWizard();
			this.wizard.deleteWizard();
			this.wizard = null;
			if (alarmService != null)
			{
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

		// Pending messages 1001 and 1002 are removed before the handler reference is dropped.
		if (this.uiHandler != null)
		{
			this.uiHandler.removeMessages(1001);
			this.uiHandler.removeMessages(1002);
			this.uiHandler = null;
		}

		if (this.pendingMessage != null)
		{
			this.pendingMessage.recycle();
			this.pendingMessage = null;
		}

		// These fields are static and outlive the activity, so they are cleared to release their
		// references when it is destroyed.
		anyTimeManager = null;
		dialogService = null;
		alarmService = null;
		anyTimeHelper = null;
		configHelper = null;
		packetSender = null;
		eventHelper = null;
		if (gridSender != null)
		{
			gridSender.release();
			gridSender = null;
		}

		menuBar = null;
		anyTimeCloudHelper = null;
		if (this.pendingIntent != null)
		{
			this.stopService(this.pendingIntent);
			this.pendingIntent = null;
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		// 4 is KEYCODE_BACK.
		if (keyCode == 4)
		{
			this.openRtView();
			return false;
		}
		else
		{
			return super.onKeyLongPress(keyCode, event);
		}
	}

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
				this.deviceId = uri.getQueryParameter("scrno");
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
				// Returning here skips the reset at the end of this method, so the parsed push
				// fields stay set.
				return;
			}

			// Only the exact value "LOOP" triggers a registration; any other search key is ignored
			// and cleared below.
			if (this.pushSearchKey != null && this.pushSearchKey.trim().length() > 0 && this.pushSearchKey.equals("LOOP"))
			{
				this.sendAlarmRegistration();
			}

			if (this.pushCode != null && this.pushCode.trim().length() > 0)
			{
				configHelper.call(145, 0, this.pushCode.trim());
			}

			if (this.pushView != null && this.pushView.trim().length() > 0)
			{
				try
				{
					if (this.pushView.equals("0300"))
					{
						this.wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB\t" + this.pushViewTab, 0, 0);
					}
					else if (this.pushView.equals("0320"))
					{
						this.wizard.navigateAxis(2, 9, "CURRENT_CODE\t" + this.pushCode.trim(), 0, 0);
					}

					// The view code must be numeric; "0300" opens screen 300. The navigateAxis
					// call above has already run when a non-numeric code throws here.
					anyTimeHelper.getController().showScreen(Integer.parseInt(this.pushView));
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			else if (this.deviceId != null && this.deviceId.length() > 0)
			{
				try
				{
					if (this.forceTabParam != null && this.forceTabParam.length() > 0)
					{
						this.wizard.navigateAxis(2, 9, "FORCE_TAB\t" + this.forceTabParam, 0, 0);
					}

					anyTimeHelper.getController().showScreen(Integer.parseInt(this.deviceId));
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			if (this.pushLinkUrl != null && this.pushLinkUrl.trim().length() > 0)
			{
				this.openUrl(AxBannerView.onUrlLoading(this.pushLinkUrl));
			}

			// Reset every link and push field so a later intent without these extras does not
			// replay them. This point is only reached when a user is logged in. Before that, the
			// early return keeps the fields, and the next intent after login acts on them.
			this.deviceId = "";
			this.forceTabParam = "";
			this.etcParam = "";
			this.pushSearchKey = "";
			this.pushCode = "";
			this.pushView = "";
			this.pushViewTab = "";
			this.pushLinkUrl = "";
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		this.pauseWizard();
		this.setRtsEnabled(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSIONS_GROUP_0:
				// An empty result array, as when the request is cancelled, neither finishes the
				// activity nor handles the launch intent.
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

					if (allGranted)
					{
						this.isDirty = true;
						this.handleLaunchIntent();
					}
					else
					{
						// Denying any single permission closes the activity.
						this.finish();
					}
				}
				break;
			case PERMISSIONS_GROUP_1:
				// Only the first result is checked, so this request is expected to ask for a
				// single permission.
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
		// This flag is true only from onRestart until the next onStop. onResume therefore replays
		// a saved message only when returning from the background, not on the first resume.
		this.ignoreMessages = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// After a restart, replay a pending message of type 2, 23 or 24 instead of refreshing.
		if (this.ignoreMessages && packetSender != null && this.pendingMessage != null)
		{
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
					return;
				default:
					this.pendingMessage.recycle();
					this.pendingMessage = null;
			}
		}

		this.setRtsEnabled(true);
		this.refreshTrigger();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		this.ignoreMessages = false;
	}

	@Override
	public void onKeyCreateComplete()
	{
		Logger.d("main", "onCreateKeyComplete");
		anyTimeManager.getClient().request(54, 0, (String)null);
	}

	@Override
	public void refreshTrigger()
	{
		if (dialogService != null && dialogService.getStore() != null)
		{
			if (!this.isBusy)
			{
				// Store slot 8 must hold a numeric string, or parseInt throws. No refresh is sent
				// while isBusy is set.
				this.activeCode = Integer.parseInt((String) dialogService.getStore().get(8, 0));
				this.wizard.trigger(this.activeCode, "refresh", "");
			}
		}
	}

	// Dismisses the loading dialog once every request that showed it has finished.
	public void decrementDialogCount()
	{
		// Clamp at zero so that extra decrements cannot push the count negative. A negative count
		// would need extra show calls before the dialog could close again.
		--this.dialogCount;
		if (this.dialogCount < 0)
		{
			this.dialogCount = 0;
		}

		if (this.cacheHelper != null && this.dialogCount < 1)
		{
			this.cacheHelper.dismiss();
		}
	}
}
