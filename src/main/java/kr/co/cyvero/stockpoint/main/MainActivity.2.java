package kr.co.cyvero.stockpoint.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.form.customs.AxCodeObj;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import compat.app.base.BaseActivity;

import app.stock.core.lib.alarm.AlarmService;
import app.stock.core.lib.alarm.GridSender;
import app.stock.core.lib.alarm.security.RootChecker;
import app.stock.core.lib.anytime.AnyTimeManager;
import app.stock.core.lib.anytime.DebugFlags;
import app.stock.core.lib.anytime.NetworkChecker;
import app.stock.core.lib.anytime.PacketSender;
import app.stock.core.lib.config.ServiceStub;
import app.stock.core.lib.dialog.DialogService;
import app.stock.core.lib.dialog.EventHelper;
import app.stock.core.lib.handler.HandlerB;
import app.stock.core.lib.handler.HandlerC;
import app.stock.core.lib.info.AnyTimeHelper;
import app.stock.core.lib.info.ContextHelper;
import app.stock.core.lib.menu.MenuBar;
import app.stock.core.lib.pref.PrefStore;
import app.stock.core.lib.util.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import kr.co.cyvero.stockpoint.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends BaseActivity implements piAxisWizard.OnWizardEventListener, AnyTimeHelper.Listener, DialogService.Listener, AnyTimeManager.Listener, AlarmService.Listener, piAxisAnyTime.OnAnyTimeEventListener {
	private String deviceId;
	private String gridDataJson;
	private piAxisWizard wizard;

	// These are static so other classes can reach them through the getters. Each new activity
	// instance overwrites them.
	private static AnyTimeManager anyTimeManager;
	private static DialogService dialogService;
	private static AnyTimeHelper anyTimeHelper;
	public static ServiceStub configureStore;
	private static GridSender gridSender;
	private String forceTabParam;
	private String etcParam;
	private String pushSearchKey;
	private String pushCode;
	private String pushView;
	private String pushViewTab;
	private String pushLinkUrl;

	private int gridIndex;
	private HashMap<Integer, Rect> rectCache;
	private int activeCode;
	private int errorCount;
	private boolean firstFlag;
	private boolean isPaused;
	private ViewGroup rootView;
	@SuppressLint("HandlerLeak")
	public Handler uiHandler;
	private static PacketSender packetSender;
	private static PrefStore anyTimeCloudHelper;
	private static AlarmService alarmService;
	private static MenuBar menuBar;
	private static EventHelper eventHelper;
	private HandlerC handlerC;
	private HandlerB handlerB;

	// Builds the "PIRORDER" packet for the given trading app package and sends it through the wizard.
	private void sendOrderPacket(String packageName) {
		// The packet is built from fixed-width fields: a 4-wide app id, the 6-wide order code, an
		// optional 1-wide view flag, then the 36-wide account number. Field order and widths must
		// match what "PIRORDER" expects.
		StringBuffer buffer = new StringBuffer();

		// The code is trimmed before padding, so surrounding spaces never use up any of the 6
		// positions.
		String orderCode = queryWizard("ORDER_CODE").trim();
		if (packageName.equals("com.miraeasset.trade") || packageName.equals("com.hanasec.stock")) {
			if (packageName.equals("com.hanasec.stock")) {
				buffer.append(ObjectUtils.convertStringToNString("3", 4, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("1", 4, true));
			}

			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			// Each app stores its view choice under its own key and values. They are mapped onto
			// the shared flag "2" or "1". An unmatched value appends nothing here, so the account
			// field starts one position earlier.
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
			// Packages not listed anywhere above land here with no id field, so their packet
			// starts with the order code.
			if (packageName.equals("kr.co.cyvero.StockWinShinhan")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 4, true));
			} else if (packageName.equals("com.yuanta.tradarm")) {
				buffer.append(ObjectUtils.convertStringToNString("5", 4, true));
			}

			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));

			String viewTab = queryWizard("ORDER_VIEW_TAB");
			// Only this branch trims the view value before comparing it.
			if (viewTab.trim().equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (viewTab.trim().equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		}

		buffer.append(ObjectUtils.convertStringToNString(getAccountNo(), 36, true));
		// The length passed is the character count. It matches the byte array only while every
		// character encodes to a single byte.
		wizard.sendPacket("PIRORDER", 5, buffer.toString().getBytes(), buffer.toString().length(), 0, 0);
	}

	public static AlarmService getGridHelper() {
		return alarmService;
	}

	// State is cleared first, so null, blank or malformed input, or input without "gridData",
	// leaves nothing queued.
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
			// Only the first item is sent now. Each later call to processNextGridItem sends the
			// next one.
			processNextGridItem();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public static int getScreenMode(MainActivity activity) {
		return activity.activeCode;
	}

	private void initFont() {
		AxisFont.getInstance(getBaseContext(), ContextHelper.getAppName(getApplicationContext()));
		AxisFont.getInstance().setFontBaseSize(0);
	}

	private void changeScreen(int screenMode) {
		AppLog.debug("main", "changeScreen[" + screenMode + "]");
		initLayout(screenMode);

		// Only mode 4 switches the wizard to layout 1. Every other mode uses layout 0.
		if (screenMode == 4) {
			wizard.setWizardLayout(1);
			dialogService.getDispatcher().dispatch(4, 0);
		} else {
			wizard.setWizardLayout(0);
			dialogService.getDispatcher().dispatch(3, 0);
		}
	}

	// Design units are scaled by the layout ratios, and each value is truncated on its own. With
	// ratio 1.0: menuTop 923, menuHeight 76, buttonTop = 676 + (120 - 76) / 2 = 698. setupWizard
	// reads keys 0 and 3, so this must run before it.
	private void initLayoutRects() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		float heightRatio = AxisLayout.sharedLayout().getHeightRatio();
		float widthRatio = AxisLayout.sharedLayout().getWidthRatio();

		int menuTop = (int) (heightRatio * 923.0f);
		int menuHeight = (int) (heightRatio * 76.0f);

		int buttonHeight = (int) (heightRatio * 676.0f);
		int buttonPadding = (int) (heightRatio * 120.0f);
		// Integer division: a padding of 121 and a height of 76 give an offset of 22, not 22.5.
		int buttonTop = buttonHeight + ((buttonPadding - menuHeight) / 2);

		int buttonMargin = (int) (widthRatio * 6.0f);

		rectCache.put(1, new Rect(0, (menuTop - menuHeight), display.getWidth(), menuTop));
		rectCache.put(0, new Rect(0, 0, display.getWidth(), menuTop));
		rectCache.put(2, new Rect(0, 0, 0, 0));
		rectCache.put(3, new Rect(0, 0, (menuTop + menuHeight), display.getWidth()));
		// A square with sides of menuHeight, inset buttonMargin from the right edge.
		rectCache.put(4, new Rect((display.getWidth() - menuHeight - buttonMargin), buttonTop, (display.getWidth() - buttonMargin), (buttonTop + menuHeight)));
	}

	private void checkVersion() {
		String dirVer = (String) axStorage.getValue("RM_DIR_VER", "");
		String dirFlag = (String) axStorage.getValue("RM_DIR_FLAG", "");

		// Data folders are wiped unless the stored version is exactly "010005" and the flag is
		// exactly "0".
		if (dirVer == null || dirFlag == null || !dirVer.equals("010005") || !dirFlag.equals("0")) {
			createDataFolders();
		}

		// Tracking depends only on the version: it is on for any version other than "010005",
		// whatever the flag holds.
		setDataTracking(dirVer != null ? !dirVer.equals("010005") : true);
	}

	private void copyAssetFile(String directory, String filename) {
		if (directory == null || directory.length() < 1) {
			return;
		}

		if (filename == null || filename.length() < 1) {
			return;
		}

		// Only names containing ".pdf" are copied. That check is a substring match, not an
		// extension check.
		if (!filename.contains(".pdf")) {
			return;
		}

		AssetManager assetManager = getAssets();
		if (assetManager == null) {
			return;
		}

		String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File filePath = new File(absolutePath + "/" + ContextHelper.getAppName(getApplicationContext()) + "/" + directory + "/" + filename);
		// An existing file longer than one byte is kept. The one exception is AccessTerms2.pdf,
		// which is overwritten once and then marked in axStorage so later runs skip it.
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
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();

			// The target is deleted and recreated, so the copy always replaces earlier contents.
			filePath.delete();
			filePath.createNewFile();

			FileOutputStream fos = new FileOutputStream(filePath);
			fos.write(buffer);
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Each call reparses the stored JSON and sends at most one search request, for gridIndex. With
	// 3 items, calls one to three send indices 0, 1 and 2, and the fourth call resets the state.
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

	private void copyAssetDir(String parentDir) {
		if (parentDir == null || parentDir.length() < 1) {
			return;
		}

		AssetManager assetManager = getAssets();
		if (assetManager == null) {
			return;
		}

		try {
			// The listing is one level deep. Entries inside subdirectories are never visited.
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
	// them, and configureStore must exist before it is handed to AxCodeObj.
	private void initManagers() {
		anyTimeManager = new AnyTimeManager(this);
		dialogService = new DialogService(this);
		anyTimeHelper = new AnyTimeHelper(this);

		File devFile = new File(ContextHelper.getDataPath(getApplicationContext()), "dev");
		// The presence of a "dev" file in the data path switches the store into its dev mode.
		configureStore = new ServiceStub(getApplicationContext(), devFile.exists());
		// The current value of wizard is passed in. If setupWizard has not run yet, a later
		// assignment does not reach this sender.
		packetSender = new PacketSender(getApplicationContext(), wizard, anyTimeManager);
		eventHelper = new EventHelper(getApplicationContext(), dialogService);
		menuBar = new MenuBar(getApplicationContext(), anyTimeHelper, dialogService);
		anyTimeCloudHelper = new PrefStore();

		AxCodeObj.getInstance().setConfigure(configureStore);
	}

	private void setupWizard() {
		wizard = new AxisWizard();
		wizard.createWizard(rootView, rectCache.get(0));
		wizard.createLandscapeWizard(rootView, rectCache.get(3));
		wizard.navigateAxis(2, 16, ContextHelper.getAppName(getApplicationContext()), 0, 0);
		wizard.navigateAxis(2, 17, AxCodeObj.getInstance(getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);
		wizard.setOnWizardEventListener(this);
		wizard.setWizardLayout(0);

		// Both flags can be set at once, which sends 0x99 twice, with 1 and then 2.
		if (firstFlag) {
			wizard.navigateAxis(2, 0x99, null, 0, 1);
		}

		if (isPaused) {
			wizard.navigateAxis(2, 0x99, null, 0, 2);
		}

		axLogin.sharedService().setContext(this);
	}

	private void showRootedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\uc54c\ub9bc");
		builder.setMessage("\ub8e8\ud305\ub41c \uae30\uae30\uc5d0\uc11c\ub294 \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub8e8\ud305\uc744 \ud574\uc81c\ud55c \ud6c4 \uc0ac\uc6a9\ud574\uc8fc\uc2ed\uc2dc\uc694.");
		// Not cancelable, so the only way out is the button, which ends the app.
		builder.setCancelable(false);
		builder.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.this.finishApp();
			}
		});
		builder.show();
	}

	private void createDataFolders() {
		deleteRecursive(ContextHelper.getDataPath(getApplicationContext()) + "/form");
		deleteRecursive(ContextHelper.getDataPath(getApplicationContext()) + "/infoRSC");
	}

	private void setupEnvironment() {
		HashMap<String, String> environment = new HashMap<String, String>();
		environment.put("1", "\u2191");
		environment.put("2", "\u25b2");
		// "3" and "0" map to a blank, so those codes show no symbol.
		environment.put("3", " ");
		environment.put("4", "\u2193");
		environment.put("5", "\u25bc");
		environment.put("0", " ");
		environment.put("+", "\u25b2");
		environment.put("-", "\u25bc");

		AxisEnvironments.setEnvironment(ContextHelper.getAppName(getApplicationContext()), "MS949", environment);
	}

	private void requestInitialData() {
		selectTab(0);
		anyTimeManager.getDispatcher().dispatch(49, 0, null);
		anyTimeManager.getDispatcher().dispatch(50, 0, null);
	}

	private void showErrorMessage(Message msg) {
		String errorMessage = (String) msg.obj;
		AppLog.debug("wizard", "errorCheck[" + (errorMessage != null ? errorMessage.trim() : null) + "]");

		if (errorMessage == null || errorMessage.trim().length() < 1) {
			return;
		}

		// arg1 0 shows a toast and posts 1002 after 3000 ms. arg1 1 shows a dialog. Any other
		// value shows nothing.
		if (msg.arg1 == 0) {
			Toast t = Toast.makeText(this, errorMessage.trim(), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			uiHandler.sendEmptyMessageDelayed(1002, 3000);

		} else if (msg.arg1 == 1) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("\uc54c\ub9bc");
			b.setMessage(errorMessage.trim());
			b.setPositiveButton("\ud655\uc778", null);
			b.show();
		}
	}

	private int getPacketType(String packetType) {
		// Null or strings of two characters or fewer give 0, so "RT" alone is 0. "RTA1" gives 1
		// and "SCA1" gives 2.
		if (packetType == null || packetType.length() <= 2) {
			return 0;
		}

		if (packetType.substring(0, 2).equals("RT")) {
			return 1;
		} else {
			return 2;
		}
	}

	public static ServiceStub getConfigureStore() {
		return configureStore;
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

	public static AnyTimeHelper getInfoHelper() {
		return anyTimeHelper;
	}

	public static EventHelper getSettingsHelper() {
		return eventHelper;
	}

	public static DialogService getScreenHelper() {
		return dialogService;
	}

	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform does not define the dimension.
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	private void handleLaunchIntent() {
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

		String notExistFlag = prefs.getString("check", "");

		// The shortcut broadcast is sent only while "check" is unset. The flag is written on every
		// launch, so only the first launch sends it.
		if (notExistFlag.isEmpty() == true) {

			Intent shortIntent = new Intent(Intent.ACTION_MAIN);
			shortIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			shortIntent.setClassName(MainActivity.this, getClass().getName());
			shortIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent dupIntent = new Intent();

			dupIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortIntent);

			dupIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));

			dupIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(MainActivity.this, R.mipmap.ic_launcher));

			dupIntent.putExtra("duplicate", false);

			dupIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

			sendBroadcast(dupIntent);

		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("check", "exist");
		editor.commit();

		Intent launchIntent = new Intent(getIntent());

		Uri launchUri = launchIntent.getData();

		// Without a data URI these fields keep their earlier values. A missing query parameter
		// sets its field to null.
		if (launchUri != null) {
			this.deviceId = launchUri.getQueryParameter("scrno");
			this.forceTabParam = launchUri.getQueryParameter("tabno");
			this.etcParam = launchUri.getQueryParameter("etc");
		}

		Bundle extras = launchIntent.getExtras();
		if (extras != null) {

			for (String key : extras.keySet()) {
				String value = extras.get(key).toString();

				// Keys other than these five are ignored.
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

		// The root check comes first. On a rooted device nothing is initialized and no network
		// check is made.
		if (RootChecker.isRooted()) {
			showRootedDialog();

		} else if (NetworkChecker.isAvailable(this)) {
			initApp();
			alarmService = new AlarmService(this);
			gridSender = new GridSender(getApplicationContext(), alarmService);
			requestInitialData();

			if (DebugFlags.useHandlerC) {
				// Created at most once per activity instance, even if this method runs again.
				if (handlerC == null) {
					handlerC = new HandlerC(this);
				}

			} else {
				if (handlerB == null) {
					handlerB = new HandlerB(this);
				}
			}
		} else {
			showNetworkError();
		}
	}

}
