/*
 * Receives push broadcasts and routes them by action string. Registration broadcasts store the
 * registration id and a result string (the error code, or "SUCCESS") in static fields, then pass
 * both to the shared AxisPush instance if one exists. Receive broadcasts copy every extra into a
 * string map and hand the message text and map to AxisPush. When no shared instance exists, a
 * non-blank message key instead launches an activity directly, with a flag telling whether a home
 * launcher is in front. A third action only logs its extras.
 */
package axis.anytime.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class AxisPushReceiver extends BroadcastReceiver {

	public static String PUSH_RECEIVE_ACTION = "axis.anytime.push.RECEIVE";
	public static String PUSH_REGISTRATION_ACTION = "axis.anytime.push.REGISTRATION";

	private static boolean m_bFlag;
	private static String m_strPushResult = "";
	private static String m_strRegistrationID = "";
	private static PowerManager.WakeLock sCpuWakeLock;
	

	/**
	 * If the intent has neither an error nor a registration id, m_strPushResult keeps its previous
	 * value (initially the empty string) and a null id is passed on. Example: no error and id
	 * present gives the result "SUCCESS".
	 */
	private void handleRegistration(final Context context, Intent intent) {
		m_strRegistrationID = intent.getStringExtra("registration_id");

		if (intent.getStringExtra("error") != null) {
			if ("SERVICE_NOT_AVAILABLE".equals(intent.getStringExtra("error"))) {
			}
			if ("ACCOUNT_MISSING".equals(intent.getStringExtra("error"))) {
			}
			// The error code becomes the registration result
			m_strPushResult = intent.getStringExtra("error");
		} else if (m_strRegistrationID != null) {
			m_strPushResult = "SUCCESS";
		}
 
		AxisPush axispush = AxisPush.sharedAxisPush();
		if (axispush != null) {
			axispush.SetRegistrationID(m_strPushResult, m_strRegistrationID);
		}
		
	}

	private void showMessage(final Context context, String msgType, String msgSkey) {
		// Whitespace-only keys are skipped, because "  ".trim() has length 0.
		if ((msgSkey != null) && (msgSkey.trim().length() >= 1)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);			
			intent.setClassName("kr.co.cyvero.stockpoint", "kr.co.cyvero.stockpoint.main.PushActivity");
			// A receiver's context is not an Activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("msgType", msgType);
			intent.putExtra("msgSkey", msgSkey);
            if(IsHomeScreen(context)){
            	intent.putExtra("ISHOME", true);
            }else{
            	intent.putExtra("ISHOME", false);
            }
            context.startActivity(intent);
		}
	}
	
	// Returns true when the top running task belongs to a home launcher package.
    public boolean IsHomeScreen(Context context)
    {
       boolean isHome = false;
       
       ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
       // Only the most recent running task is asked for, and its top activity's package is what
       // gets compared.
       ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
       
       final Intent intent = new Intent(Intent.ACTION_MAIN, null);
       intent.addCategory(Intent.CATEGORY_HOME);
       // Every activity that can answer a HOME intent counts as a launcher, so several installed
       // launchers are all checked.
       List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);

       for(int i=0; i<list.size(); i++)
       {
          ResolveInfo ri = list.get(i);
          Log.d("PUSH","PACKAGE NAME~~~~ " + ri.activityInfo.packageName + ", Current " + cn.getPackageName());
             
          if(cn.getPackageName().equals(ri.activityInfo.packageName))
          {
             //Launcher is the current activity.
             isHome = true;
             Log.e("PUSH", "ONHOMESCREEN");
             break;
          }
       }
       
       return isHome;
    }


	@Override
	public void onReceive(final Context context, final Intent intent) {

		if (intent.getAction().equals(PUSH_REGISTRATION_ACTION)) {
			Log.d("anytime","PUSH_REGISTRATION_ACTION");
			handleRegistration(context, intent);
		} else if (intent.getAction().equals(PUSH_RECEIVE_ACTION)) {
			Log.d("anytime", "PUSH_RECEIVE_ACTION");

			HashMap<String, String> dicPushMessage = new HashMap<String, String>();
			Bundle bundle = intent.getExtras();
			// Every extra value is converted with toString(), so the map holds only strings
			// whatever the original types.
			for (String key : bundle.keySet()) {
				dicPushMessage.put(key, bundle.get(key).toString());
			}
			String msgType = intent.getExtras().getString("msgType");
			String msg = intent.getExtras().getString("msg");
			String msgSkey = intent.getStringExtra("msgSkey");
			Log.d("anytime", "RECEIVE[" + msgSkey + "]");
			AxisPush axispush = AxisPush.sharedAxisPush();
			Log.d("anytime", "AxisPush[" + axispush + "]");
			// The direct activity launch is only a fallback, used when no shared AxisPush instance
			// is available.
			if (axispush != null) {
				axispush.onReceivePush(msg, dicPushMessage);
			} else {
				if (msgSkey != null) {
					showMessage(context, msgType, msgSkey);
				}
			}
		} else if (intent.getAction().equals("kr.co.cyvero.StockTalk.push.SEND")) {
			Log.d("anytime", "kr.co.cyvero.StockTalk.push.SEND");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				for (String key : bundle.keySet()) {
					Log.d("anytime", "getExtras[" + key + "][" + bundle.get(key).toString() + "]");
				}
			}
		}

	}

}
