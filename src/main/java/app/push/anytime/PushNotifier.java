/*
 * Turns push payloads into Android notifications, keeps a stored badge counter, and routes
 * messages to the main screen, the push screen or the receiver. The usual path is
 * showNotification, then handlePushData, then buildAndShowNotification. showNotification clears
 * the per-push fields and parses the outer JSON. handlePushData parses the inner JSON, fills
 * title, content and imageUrl, and picks screen codes by message type. buildAndShowNotification
 * reads those fields and posts the notification, which opens the main class with extras. When an
 * image URL is given, posting happens later: a background download runs first, then a main-thread
 * post. The wake lock is static and shared by all instances.
 */
package app.push.anytime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import axis.anytime.piAxisAnyTime;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.form.util.ObjectUtils;

import app.common.base.core.util.AppLog;
import app.common.base.core.connection.ContextHelper;
import app.core.common.lib.prefs.PrefStore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cyvero.stockpoint.R;
import kr.co.cyvero.stockpoint.external.anytime.ReceiverEX;
import kr.co.cyvero.stockpoint.main.MainActivity;
import kr.co.cyvero.stockpoint.main.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-push data lives in instance fields rather than parameters. This lets the download thread and
 * the main-thread runnable read title, content, builder, notificationManager and notificationId
 * after buildAndShowNotification has returned.
 */
public class PushNotifier extends piAxisAnyTime
{
    /**
     * Static, so one lock is shared by every instance. acquireWakeLock treats a non-null value as
     * a toggle: it releases the lock instead of acquiring it again.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Written by the download thread and read by the runnable posted to the main looper. It is
     * reset to null at the start of each showNotification.
     */
    private Bitmap bigPicture = null;

    /**
     * Taken from the outer JSON in showNotification. It is added to the tap intent as
     * PUSH_SEARCH_KEY only when it is non-blank after trimming.
     */
    private String searchKey = "";
    private String title = "";
    private String content = "";
    private String imageUrl = "";

    /**
     * Set per message group: 2222 for "401", 1111 for "600", 3333 for anything else. It is also
     * the PendingIntent request code, so each group keeps a single intent and a single visible
     * notification.
     */
    private int notificationId = 0;
    private NotificationManager notificationManager = null;
    /**
     * Used only by the image paths (and the pre-Oreo path). It must stay a field because the
     * posted runnable builds from it after the method has returned.
     */
    private Notification.Builder builder = null;
    /**
     * Every preference read and the badge counter go through this context, not through the context
     * passed to individual methods.
     */
    private Context context = null;

    // 생성자
    public PushNotifier(Activity activity, piAnyTimeService service, String packageName, String mainActivityName, String receiverName)
    {
        // The activity also serves as this.context, so preference reads use the activity.
        super(activity, service, packageName, mainActivityName, receiverName);
        this.context = activity;
    }

    // 생성자
    public PushNotifier(Context context, BroadcastReceiver receiver, piAnyTimeService service, String packageName, String mainActivityName, String receiverName)
    {
        // The receiver goes to the superclass. The separately given context is kept for preference
        // reads, because there may be no activity.
        super(receiver, service, packageName, mainActivityName, receiverName);
        this.context = context;
    }

    // 장치키 생성
    private String getDeviceKey(Context context)
    {
        return ContextHelper.getDeviceKey(context);
    }

    // 파라미터 생성 (devk, nick, phno, ver 값 채우기)
    public String appendDeviceParams(String param)
    {
        if (param.contains("http"))
        {
            // pos > 0 rejects a '?' in the first position. The increment keeps the '?' inside url,
            // so the items are appended directly after it.
            int pos = param.indexOf("?");
            if (pos > 0)
            {
                pos++;
                // A '?' as the last character leaves no query, and the trimmed input is returned
                // unchanged.
                if (pos < param.length())
                {
                    String url = param.substring(0, pos);

                    // 파라미터 파싱 - 변수=값&변수=값...
                    String[] nameValues = param.substring(pos).split("&");

                    // A query made only of '&' characters splits to an empty array. In that case
                    // the trimmed input is returned as is.
                    if (nameValues.length > 0)
                    {
                        for (int i = 0; i < nameValues.length; i++)
                        {
                            String value;

                            if (nameValues[i].equals("devk="))
                            {
                                value = getDeviceKey(this.context);
                            }
                            else if (nameValues[i].equals("nick="))
                            {
                                value = PrefStore.getString(this.context, "LOGIN", "LOGIN_NAME");
                            }
                            else if (nameValues[i].equals("phno="))
                            {
                                value = getPhoneNumber();
                            }
                            else if (nameValues[i].equals("ver="))
                            {
                                value = PrefStore.getString(this.context, "LOGIN", "LOGIN_ID_NO");
                            }
                            else
                            {
                                value = "";
                            }

                            // The separators dropped by split are put back between items. An empty
                            // item from "&&" is rejoined unchanged, so "a=1&&b=2" keeps its shape.
                            if (i != 0)
                            {
                                url += "&";
                            }

                            // The value is percent-encoded, e.g. a nickname "a b&c" gives
                            // "a%20b%26c". If a lookup returns null, the text "null" is written.
                            url += nameValues[i] + Uri.encode(value);
                        }

                        return url.trim();
                    }
                }
            }
        }

        return param.trim();
    }

    // 이미지 다운로드
    private Bitmap fetchBitmap(String strImageUrl)
    {
        InputStream is = null;
        BufferedInputStream bis = null;

        HttpURLConnection conn = null;
        Bitmap bitmap = null;

        try
        {
            // Any failure is caught below and printed: a malformed URL, an I/O error or an HTTP
            // error on getInputStream. The caller then gets null, never an exception.
            URL url = new URL(strImageUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            // getContentLength gives -1 when the server sends no length. A known length sizes the
            // buffer to hold the whole body.
            int nSize = conn.getContentLength();
            is = conn.getInputStream();
            // 길이를 알 수 없는 응답은 기본 버퍼 크기 사용
            bis = (nSize > 0 ? new BufferedInputStream(is, nSize) : new BufferedInputStream(is));

            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
            // null covers both download and decode failures.
            bitmap = BitmapFactory.decodeStream(bis);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closing the buffered stream also closes the connection's input stream it wraps.
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }

            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Swaps a leading '+' for "▲" or a leading '-' for "▼", so "+1,200" gives "▲1,200". Any other
     * first character leaves the text unchanged. The input must be non-empty, because charAt(0)
     * throws on "".
     */
    private String decorateDiff(String sDiff)
    {
        String sRet = sDiff;

        char cDiff = sRet.charAt(0);

        switch (cDiff)
        {
            case '+':
                sRet = "▲" + sRet.substring(1);
                break;

            case '-':
                sRet = "▼" + sRet.substring(1);
                break;
        }

        return sRet;
    }

    // 알림음 URI 반환
    private Uri getRingtoneUri(Context context)
    {
        // The preference is read through this.context, while the ringtone query below uses the
        // context parameter.
        String ringtonePosition = PrefStore.getString(this.context, "ALRAM", "ALRAM_MUSIC");
        // A stored value that is not a number makes Integer.parseInt throw NumberFormatException.
        // An empty or missing value becomes -1.
        int position = (ringtonePosition != null && ringtonePosition.length() > 0 ? Integer.parseInt(ringtonePosition) : -1);

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        // getRingtoneUri looks up the position in this manager's cursor, so the query is run
        // first.
        ringtoneManager.getCursor();

        // The stored position is one-based: "3" selects cursor row 2. A value of 0, or no value at
        // all, gives null.
        return (position > 0 ? ringtoneManager.getRingtoneUri(position - 1) : null);
    }

    // 단말기에서 전화번호 추출
    private String getPhoneNumber()
    {
        // A stored non-empty number wins (PrefStore gives "" when none is stored). With no stored
        // number and no activity this returns "". Every other failure returns "".
        String phoneNumber = PrefStore.getString(context, "USER_INFO", "KEY_USER_PHONE");

        if (phoneNumber != null && phoneNumber.length() > 0)
        {
            return phoneNumber;
        }

        if (this.m_pActivity == null)
        {
            return phoneNumber;
        }

        TelephonyManager telephonyManager = (TelephonyManager) this.m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null)
        {
            // getLine1Number may throw SecurityException when phone-state permission is missing.
            // The empty catch turns that into the final "" return.
            try
            {
                String ret = telephonyManager.getLine1Number();

                // Numbers shorter than 9 characters, or a null result, are treated as unknown and
                // give "".
                if (ret != null && ret.length() >= 9)
                {
                    char cFirst = ret.charAt(0);

                    if (cFirst == '+' || cFirst == '-')
                    {
                        ret = ret.substring(1);
                    }

                    // A leading Korean country code is changed to a domestic prefix. For example,
                    // "+821012345678" drops '+' to give "821012345678", then becomes
                    // "01012345678".
                    ret = (ret.substring(0, 2).equals("82") ? "0" + ret.substring(2) : ret);

                    return ret;
                }
            }
            catch (Exception ex)
            {
            }
        }

        return "";
    }

    private void finishActivity()
    {
        // A main activity is never finished. Only a PushActivity is closed; any other activity
        // type is left open.
        if ((this.m_pActivity == null || (this.m_pActivity instanceof MainActivity)))
        {
            return;
        }

        if (this.m_pActivity != null && (this.m_pActivity instanceof PushActivity))
        {
            this.m_pActivity.finish();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // PUSH 엑티비티 포그라운드 전용
    // 알림 열기
    private void buildAndShowNotification(Context context, String sIconTitle, int iconResId, String sCode, String sScreenCode, String sScreenSubCode
            , String sUrl, String sMsgGubn_ForPrefData)
    {
        AppLog.log("anytime", "showNotification");

        NotificationChannel notificationChannel = null;

        // 알림 종류별 알림 방식 설정값
        String sAlarmSet = null;
        // The message type selects the preference slot: "401" uses slot 2, "600" uses slot 1, and
        // every other non-empty type uses slot 3. An empty type leaves sAlarmSet null, so no
        // vibration or sound choice below applies. It still gets id 3333.
        if (!sMsgGubn_ForPrefData.equals(""))
        {
            if (sMsgGubn_ForPrefData.equals("401"))
            {
                sAlarmSet = PrefStore.getString(this.context, "ALRAM", "ALRAM_SET_2");
            }
            else if (sMsgGubn_ForPrefData.equals("600"))
            {
                sAlarmSet = PrefStore.getString(this.context, "ALRAM", "ALRAM_SET_1");
            }
            else
            {
                sAlarmSet = PrefStore.getString(this.context, "ALRAM", "ALRAM_SET_3");
            }
        }

        // 알림 종류별 알림음 위치
        String sRingtonePosition = null;
        if (!sMsgGubn_ForPrefData.equals(""))
        {
            if (sMsgGubn_ForPrefData.equals("401"))
            {
                sRingtonePosition = PrefStore.getString(this.context, "ALRAM", "ALRAM_MUSIC_2");
            }
            else if (sMsgGubn_ForPrefData.equals("600"))
            {
                sRingtonePosition = PrefStore.getString(this.context, "ALRAM", "ALRAM_MUSIC_1");
            }
            else
            {
                sRingtonePosition = PrefStore.getString(this.context, "ALRAM", "ALRAM_MUSIC_3");
            }
        }
        // The ringtone slot follows the same type mapping. A non-numeric stored value throws
        // NumberFormatException, which is not caught by handlePushData's JSONException handler.
        int position = (sRingtonePosition != null && sRingtonePosition.length() > 0 ? Integer.parseInt(sRingtonePosition) : -1);

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor ringtoneCursor = ringtoneManager.getCursor();

        // The stored position is one-based, so "2" reads cursor row 1. The cursor is closed right
        // after, because only the URI is kept.
        Uri soundUri = ringtoneManager.getRingtoneUri(position - 1);
        ringtoneCursor.close();

        // 알림 개체 생성
        // 기본 알림
        Notification notification = null;

        Notification.Builder builder_before = null;
        int nVersion = Build.VERSION.SDK_INT;

        // 알림 종류별 알림번호
        notificationId = 1111;
        // Posting with the same id replaces the earlier notification. Two "401" pushes in a row
        // leave one notification showing the second.
        if (sMsgGubn_ForPrefData.equals("401"))
        {
            notificationId = 2222;
        }
        else if (sMsgGubn_ForPrefData.equals("600"))
        {
            notificationId = 1111;
        }
        else
        {
            notificationId = 3333;
        }

        // 알림 보일 화면 정보
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(this.getMainPackageName(), this.getMainClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Each extra is added only when it is non-blank and is stored trimmed. The opened screen
        // therefore sees a missing key rather than an empty string.
        if (searchKey != null && searchKey.trim().length() > 0)
        {
            intent.putExtra("PUSH_SEARCH_KEY", searchKey.trim());
        }

        if (sCode != null && sCode.trim().length() > 0)
        {
            intent.putExtra("PUSH_CODE", sCode.trim());
        }

        if (sScreenCode != null && sScreenCode.trim().length() > 0)
        {
            intent.putExtra("PUSH_VIEW", sScreenCode.trim());
        }

        if (sScreenSubCode != null && sScreenSubCode.trim().length() > 0)
        {
            intent.putExtra("PUSH_VIEW_TAB", sScreenSubCode.trim());
        }

        if (sUrl != null && sUrl.trim().length() > 0)
        {
            intent.putExtra("PUSH_LINK_URL", sUrl.trim());
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT with notificationId as the request code means each group has one
        // pending intent, whose extras are overwritten by the newest push. FLAG_IMMUTABLE stops
        // the extras from being changed once the intent is handed to the system.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 오레오 이상인 경우
        if (nVersion >= Build.VERSION_CODES.O)
        {
            // Channel ids match the notification ids of each group, and the channel name is the
            // current title. Once a channel exists, later creates change only its name and
            // description; importance, lights, sound and vibration stay as first set.
            String sId = null;

            if (sMsgGubn_ForPrefData.equals("401"))
            {
                sId = "2222";
                notificationChannel = new NotificationChannel(sId, title, NotificationManager.IMPORTANCE_HIGH);
            }
            else if (sMsgGubn_ForPrefData.equals("600"))
            {
                sId = "1111";
                notificationChannel = new NotificationChannel(sId, title, NotificationManager.IMPORTANCE_HIGH);
            }
            else
            {
                sId = "3333";
                notificationChannel = new NotificationChannel(sId, title, NotificationManager.IMPORTANCE_HIGH);
            }

            // These light settings, like the sound and vibration settings below, take effect only
            // when a channel with this id is created for the first time.
            notificationChannel.setLightColor(Color.GRAY);
            notificationChannel.enableLights(true);
            notificationChannel.setDescription(content);

            // As below Oreo: "1" vibrates without sound, "2" plays the chosen sound (else the
            // default), "3" does both. Any other value keeps the channel's defaults.
            if (sAlarmSet != null && (sAlarmSet.equals("1") || sAlarmSet.equals("3")))
            {
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100});
            }

            if (sAlarmSet != null && sAlarmSet.equals("1"))
            {
                notificationChannel.setSound(null, null);
            }
            else if (soundUri != null && sAlarmSet != null && (sAlarmSet.equals("2") || sAlarmSet.equals("3")))
            {
                notificationChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }

            // The channel must exist before a notification is posted to it. It is created here
            // before the builder is stored in the shared field.
            if (imageUrl != null && imageUrl.trim().length() > 0)
            {
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(context.getApplicationContext(), sId).setContentTitle(title).setContentText(content).setSmallIcon(iconResId).setContentIntent(pendingIntent).setAutoCancel(true);
                // The network download runs off the main thread. The calling method returns before
                // the notification is posted.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            bigPicture = fetchBitmap(imageUrl);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();

                            finishActivity();
                        }
                        finally
                        {
                            if (bigPicture != null)
                            {
                                // The runnable reads bigPicture, builder, title, content and
                                // notificationId from fields when it runs, not when it is posted.
                                // A push handled in between changes what is shown.
                                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable()
                                {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run()
                                    {
                                        // The style attaches to builder, so style.build() produces
                                        // the builder's notification with the big picture added.
                                        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
                                        style.bigPicture(bigPicture);
                                        style.setBigContentTitle(title);
                                        style.setSummaryText(content);

                                        notificationManager.notify(notificationId, style.build());
                                    }
                                });
                            }
                            else
                            {
                                // Without a picture the notification is posted as it is.
                                notificationManager.notify(notificationId, builder.build());
                            }
                        }
                    }
                }).start();
            }
            else
            {
                // The text-only path uses a local builder and adds the ticker and timestamp, which
                // the image path's builder does not set.
                if (notificationManager != null)
                {
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builderRecent = new Notification.Builder(context.getApplicationContext(), sId).setSmallIcon(iconResId)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setAutoCancel(true)
                            .setTicker(sIconTitle)
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(pendingIntent);
                    notificationManager.notify(notificationId, builderRecent.build());
                }
            }
        }
        // 오레오 미만
        else
        {
            // 허니콤 이상
            if (nVersion >= Build.VERSION_CODES.HONEYCOMB)
            {
                // Channels do not exist below Oreo, so sound and vibration are set on each
                // notification from the same sAlarmSet values.
                builder = new Notification.Builder(context.getApplicationContext());
                builder.setContentTitle(title);
                builder.setContentText(content);

                builder.setSmallIcon(iconResId);
                builder.setContentIntent(pendingIntent);

                builder.setTicker(sIconTitle);
                builder.setShowWhen(true);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);

                if (sAlarmSet != null && sAlarmSet.equals("1"))
                {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    builder.setVibrate(new long[]{100});
                }
                else if (sAlarmSet != null && sAlarmSet.equals("2"))
                {
                    // With no chosen ringtone, DEFAULT_SOUND plays the system sound.
                    // setSound(null) then adds no custom sound on top.
                    if (soundUri == null)
                    {
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }

                    builder.setSound(soundUri);
                }
                else if (sAlarmSet != null && sAlarmSet.equals("3"))
                {
                    if (soundUri == null)
                    {
                        // For "3", vibration is always in the defaults. DEFAULT_SOUND is added
                        // only when no custom ringtone was found, so the custom URI wins when
                        // there is one.
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                    else
                    {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE);
                    }

                    builder.setVibrate(new long[]{100});

                    if (soundUri != null)
                    {
                        builder.setSound(soundUri);
                    }
                }

                // With an image URL the notification is posted only after the download, from the
                // main thread with the picture, or at once without it if the bitmap is null.
                if (imageUrl != null && imageUrl.trim().length() > 0)
                {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                bigPicture = fetchBitmap(imageUrl);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();

                                finishActivity();
                            }
                            finally
                            {
                                if (bigPicture != null)
                                {
                                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable()
                                    {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void run()
                                        {
                                            Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
                                            style.bigPicture(bigPicture);
                                            style.setBigContentTitle(title);
                                            style.setSummaryText(content);

                                            notificationManager.notify(notificationId, style.build());
                                        }
                                    });
                                }
                                else
                                {
                                    // Without a picture the notification is posted as it is.
                                    notificationManager.notify(notificationId, builder.build());
                                }
                            }
                        }
                    }).start();
                }
                else
                {
                    // Without an image the builder is posted at once on the calling thread.
                    notificationManager.notify(notificationId, builder.build());
                }
            }
            // 허니콤 미만
            else
            {
                // This oldest path sets no small icon, ticker or image; it posts only text, an
                // intent and alert settings.
                builder_before = new Notification.Builder(context);
                builder_before.setAutoCancel(true);

                if (sAlarmSet != null && sAlarmSet.equals("1"))
                {
                    builder_before.setDefaults(Notification.DEFAULT_VIBRATE);
                    builder_before.setVibrate(new long[]{100});
                }
                else if (sAlarmSet != null && sAlarmSet.equals("2"))
                {
                    // 사용자 벨소리 선택이 기본이면 기본 벨소리
                    if (soundUri == null)
                    {
                        builder_before.setDefaults(Notification.DEFAULT_SOUND);
                    }
                    builder_before.setSound(soundUri);
                }
                else if (sAlarmSet != null && sAlarmSet.equals("3"))
                {
                    // 사용자 벨소리 선택이 기본이면 진동 + 기본 벨소리
                    if (soundUri == null)
                    {
                        builder_before.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                    }
                    else // 진동 + 사용자 벨소리
                    {
                        builder_before.setDefaults(Notification.DEFAULT_VIBRATE);
                    }
                    builder_before.setSound(soundUri);                // 사용자 벨소리
                    builder_before.setVibrate(new long[]{100});   // 진동
                }
                builder_before.setContentIntent(pendingIntent);
                builder_before.setContentTitle(title);
                builder_before.setContentText(content);
                builder_before.setWhen(System.currentTimeMillis());

                // getNotification is the older name for build on this builder.
                notification = builder_before.getNotification();
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    // 전달 받은 푸시 처리
    public void handlePushData(String pushData, Context context)
    {
        // A null context falls back to the activity held by the superclass.
        if (context == null)
        {
            context = this.m_pActivity;
        }

        // On Q and later the lock is held while the payload is parsed and the build method runs.
        // It is released in finally, which for image pushes comes before the background post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            acquireWakeLock(context);
        }

        try
        {
            // 전달 받은 푸시 Context 파싱
            if (pushData == null || pushData.trim().length() < 1)
            {
                finishActivity();
                return;
            }

            // A malformed payload throws JSONException, which is caught below and closes a
            // PushActivity.
            JSONObject jsonPush = new JSONObject(pushData);

            // msgGubn 에 따른 처리 로직
            String sMsgGubn = AxisAnyTimeFunction.getJsonString(jsonPush, "msgGubn");
            // imageUrl is set before any branch runs, because buildAndShowNotification and its
            // download thread read it from the field.
            this.imageUrl = AxisAnyTimeFunction.getJsonString(jsonPush, "imageURL");

            // The badge counts "401", "601", "602" and "700" before branching. Those types then
            // fall to the generic else branch below.
            updateBadgeForType(sMsgGubn);

            String sCode = "";
            String sPushData = "";
            String sScreenCode = "";
            String sScreenSubCode = "";
            String sUrl = "";

            String sNotifyTitle = "";

            AppLog.log("pushlog", "AxisAnyTime msgType[" + sMsgGubn + "]'");

            // Type "100" joins hnam and context with a space, then turns every "||" into a space.
            // For example, hnam "ABC" and context "up||5%" give "ABC up 5%".
            if (sMsgGubn.equals("100"))
            {
                // 시세 푸시 Data
                sNotifyTitle = "시세포착";

                sCode = AxisAnyTimeFunction.getJsonString(jsonPush, "code");

                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%s %s", AxisAnyTimeFunction.getJsonString(jsonPush, "hnam"), AxisAnyTimeFunction.getJsonString(jsonPush, "context")));

                // || 제거
                sPushData = sb.toString().replace("||", " ");
                sScreenCode = "0300";

                title = sNotifyTitle;
                content = sPushData;

                buildAndShowNotification(context, "푸시플러스", R.mipmap.ic_launcher, sCode, sScreenCode, sScreenSubCode, sUrl, sMsgGubn);
            }
            else if (sMsgGubn.equals("110"))
            {
                sNotifyTitle = "종목알림";

                sCode = AxisAnyTimeFunction.getJsonString(jsonPush, "code");
                sPushData = AxisAnyTimeFunction.getJsonString(jsonPush, "context");
                // || 제거
                sPushData = sPushData.replace("||", " ");
                sScreenCode = "0300";

                title = sNotifyTitle;
                content = sPushData;

                buildAndShowNotification(context, "푸시플러스", R.mipmap.ic_launcher, sCode, sScreenCode, sScreenSubCode, sUrl, sMsgGubn);
            }
            else if (sMsgGubn.equals("120"))
            {
                sNotifyTitle = "종목알림";

                sCode = AxisAnyTimeFunction.getJsonString(jsonPush, "code");

                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%s ", AxisAnyTimeFunction.getJsonString(jsonPush, "hnam")));

                // Signs are stripped from curr before comma formatting. The sign of the price
                // change comes only from diff's first character.
                String sCurr = AxisAnyTimeFunction.getJsonString(jsonPush, "curr");
                if (sCurr != null && sCurr.trim().length() > 0)
                {
                    String sValue = sCurr.replace("+", "").replace("-", "");

                    sb.append(ObjectUtils.makeCommaFormat(sValue) + "원 ");
                }

                String sDiff = AxisAnyTimeFunction.getJsonString(jsonPush, "diff");
                if (sDiff != null && sDiff.trim().length() > 0)
                {
                    // The first character of diff is a sign code for getArrowForSign, and the rest
                    // is formatted. "+300" gives "▲" followed by the formatted "300".
                    sb.append(getArrowForSign(sDiff.charAt(0)));
                    sb.append(ObjectUtils.makeCommaFormat(sDiff.substring(1)) + " ");
                }

                String sRate = AxisAnyTimeFunction.getJsonString(jsonPush, "rate");
                if (sRate != null && sRate.trim().length() > 0)
                {
                    sb.append(ObjectUtils.makeCommaFormat(sRate) + "% ");
                }

                // || 제거
                sPushData = sb.toString().replace("||", " ");

                sScreenCode = "0300";

                title = sNotifyTitle;
                content = sPushData;

                buildAndShowNotification(context, "푸시플러스", R.mipmap.ic_launcher, sCode, sScreenCode, sScreenSubCode, sUrl, sMsgGubn);
            }
            else if (sMsgGubn.equals("400"))
            {
                sNotifyTitle = "푸시플러스 알림서비스";

                // Type "400" uses the payload's title as the body and passes an empty stock code,
                // so no PUSH_CODE extra is added. Only the link URL and the search key can reach
                // the screen.
                sPushData = AxisAnyTimeFunction.getJsonString(jsonPush, "title");
                // || 제거
                sPushData = sPushData.replace("||", " ");
                sScreenCode = "";

                // URL 기본 전달
                sUrl = AxisAnyTimeFunction.getJsonString(jsonPush, "linkUrl");

                title = sNotifyTitle;
                content = sPushData;

                buildAndShowNotification(context, "푸시플러스", R.mipmap.ic_launcher, "", sScreenCode, sScreenSubCode, sUrl, sMsgGubn);
            }
            else if (sMsgGubn.equals("600"))
            {
                // Type "600" gets its own channel, id and alert slot. It also opens screen "0300"
                // on tab "11".
                sNotifyTitle = "푸시플러스 종목포착 알림";

                sPushData = AxisAnyTimeFunction.getJsonString(jsonPush, "hnam");
                sPushData = sPushData + " " + AxisAnyTimeFunction.getJsonString(jsonPush, "title");
                // || 제거
                sPushData = sPushData.replace("||", " ");

                // 코드
                sCode = AxisAnyTimeFunction.getJsonString(jsonPush, "code");

                // 코드가 없으면 scod 사용
                if (sCode == null || sCode.trim().isEmpty())
                {
                    sCode = AxisAnyTimeFunction.getJsonString(jsonPush, "scod");
                }

                sScreenCode = "0300";

                // 알림 서브 종류(상단탭)
                sScreenSubCode = "11";

                // URL 기본 전달
                sUrl = AxisAnyTimeFunction.getJsonString(jsonPush, "linkUrl");

                title = sNotifyTitle;
                content = sPushData;

                buildAndShowNotification(context, "푸시플러스", R.mipmap.ic_launcher, sCode, sScreenCode, sScreenSubCode, sUrl, sMsgGubn);
            }
            else
            {
                // Every other type, including the counted badge types and "401", opens screen
                // "0200" with no code and no URL.
                sNotifyTitle = "푸시플러스 알림";

                sScreenCode = "0200";

                sPushData = AxisAnyTimeFunction.getJsonString(jsonPush, "title");
                // || 제거
                sPushData = sPushData.replace("||", " ");

                title = sNotifyTitle;
                content = sPushData;

                buildAndShowNotification(context, "푸시플러스", R.mipmap.ic_launcher, "", sScreenCode, sScreenSubCode, sUrl, sMsgGubn);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            finishActivity();
        }
        finally
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                releaseWakeLock();
            }
        }
    }

    /**
     * Only handle() is called here. processIntent below also calls complete().
     */
    public void handleIntent(Context context, Intent intent)
    {
        PushIntentHandler handler = new PushIntentHandler(context, intent);
        handler.handle();
    }

    public void processIntent(Context context, Intent intent)
    {
        PushIntentHandler handler = new PushIntentHandler(context, intent);

        handler.handle();
        handler.complete();
    }

    /**
     * The call toggles: with a lock already held it only releases it, so two calls in a row leave
     * no lock. The lock has no timeout and stays held until releaseWakeLock.
     */
    public void acquireWakeLock(Context context)
    {
        // 이미 잡혀 있으면 해제만 한다
        if (wakeLock != null)
        {
            releaseWakeLock();
            return;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. ON_AFTER_RELEASE
        // keeps it lit a little longer after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PushWakeLock:");
        wakeLock.acquire();
    }

    public void releaseWakeLock()
    {
        if (wakeLock != null)
        {
            // Releasing a lock that is not held throws, hence the check. The field is cleared so
            // the next acquire creates a fresh lock.
            if (wakeLock.isHeld())
            {
                wakeLock.release();
            }

            wakeLock = null;
        }
    }

    // 푸시뱃지 갱신
    public void updateBadgeForType(String msgType)
    {
        // msgType must be non-null, since equals is called on it. Unlisted types leave the counter
        // unchanged.
        if (msgType.equals("401") || msgType.equals("601") || msgType.equals("602") || msgType.equals("700"))
        {
            onPushBadgeAdd();
        }
    }
    /////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onAnyTime(Message msg)
    {
        // 메인화면 전달
        if (m_pActivity != null && m_pActivity instanceof MainActivity && !m_pActivity.isFinishing())
        {
            MainActivity pActivity = (MainActivity) m_pActivity;
            pActivity.onAnyTime(msg);

            AppLog.log("anytime", "onAnyTime MainActivity");
        }
        // 푸시화면 전달
        else if (m_pActivity != null && m_pActivity instanceof PushActivity && !m_pActivity.isFinishing())
        {
            PushActivity pActivity = (PushActivity) m_pActivity;
            pActivity.onAnyTime(msg);

            AppLog.log("anytime", "onAnyTime PushActivity");
        }
        // 리시버 전달
        else if (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof ReceiverEX)
        {
            ReceiverEX pReceiver = (ReceiverEX) m_pBroadcastReceiver;
            pReceiver.onAnyTime(msg);

            AppLog.log("anytime", "onAnyTime Receiver");
        }
    }
    //////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////
    // 뱃지 가산
    @Override
    public void onPushBadgeAdd()
    {
        // The counter is stored as a decimal string. A missing or blank value counts as 0, so "4"
        // becomes "5" and setPushBadge(5). A non-numeric stored value makes parseInt throw.
        super.onPushBadgeAdd();

        // 현재 카운터 확인
        String countString = PrefStore.getString(context, "ALRAM", "ALRAM_COUNT");
        int nBadgeCount = (countString != null && countString.trim().length() > 0 ? Integer.parseInt(countString) : 0);

        // 카운터 가산 처리
        nBadgeCount++;

        // 카운터 저장
        PrefStore.putString(context, "ALRAM", "ALRAM_COUNT", String.format("%d", nBadgeCount));

        // 카운터 변경 반영
        setPushBadge(nBadgeCount);
    }

    // 뱃지 초기화
    @Override
    public void onPushBadgeClear()
    {
        // The stored counter and the displayed badge are both reset to zero.
        super.onPushBadgeClear();

        // 카운터 초기화
        PrefStore.putString(context, "ALRAM", "ALRAM_COUNT", "0");

        // 카운터 변경 반영
        setPushBadge(0);
    }
    //////////////////////////////////////////////////////////////////////////////

    /////////////////////////////////////////////////////////////////////////
    // 부호에 따른 화살표 출력
    public String getArrowForSign(char sign)
    {
        // '+' and '2' give "▲"; '-' and '5' give "▼"; '1' gives "↑"; '4' gives "↓"; '0' and '3'
        // give a space. Any other character gives "".
        String arrow = "";
        String tmp = String.format("%c", sign);
        switch (tmp)
        {
            case "+":
            case "2":
                arrow = "▲";
                break;
            case "5":
            case "-":
                arrow = "▼";
                break;
            case "4":
                arrow = "↓";
                break;
            case "1":
                arrow = "↑";
                break;
            case "0":
            case "3":
                arrow = " ";
                break;
        }

        return arrow;
    }
    /////////////////////////////////////////////////////////////////////////

    /**
     * 전달 받은 푸쉬를 처리한다
     *
     * @param sPushInfo 푸쉬 데이터
     * @param context   컨텍스트
     */
    @Override
    public void showNotification(String sPushInfo, Context context)
    {
        // All per-push fields are reset first, so values from the previous push cannot leak into
        // this one.
        super.showNotification(sPushInfo, context);

        // 클래스 초기화
        bigPicture = null;
        searchKey = "";
        title = "";
        content = "";
        imageUrl = "";
        notificationId = 0;
        notificationManager = null;
        builder = null;

        try
        {
            // 전달 받은 푸시 Context 파싱
            if (sPushInfo == null || sPushInfo.trim().length() < 1)
            {
                finishActivity();
                return;
            }
            JSONObject jsonPush = new JSONObject(sPushInfo);
            // The outer JSON carries searchKey and PushData, and PushData is itself a JSON string.
            // For example, {"searchKey":"k","PushData":"{\"msgGubn\":\"100\"}"} is parsed twice.
            searchKey = AxisAnyTimeFunction.getJsonString(jsonPush, "searchKey");

            String data = AxisAnyTimeFunction.getJsonString(jsonPush, "PushData");

            handlePushData(data, context);
        }
        catch (JSONException e)
        {
            e.printStackTrace();

            finishActivity();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // anytime 전달 처리
    public void sendAnyTimeMessage(int what, Object obj)
    {
        // The what and obj values are wrapped in a fresh Message and passed to the superclass's
        // onAnyTimeSend.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;

        // 처리부 전달
        onAnyTimeSend(msg);
    }
    /////////////////////////////////////////////////////////////////////////

    // 푸시액티비티 전달
    public void notifyPushActivity()
    {
        // 메인화면 전달
        if (this.m_pActivity instanceof MainActivity)
        {
        }
        // 푸시화면 전달
        else if (this.m_pActivity instanceof PushActivity)
        {
            // Only a PushActivity is notified. For a main activity, or any other case, nothing
            // happens.
            PushActivity pActivity = (PushActivity) this.m_pActivity;
            pActivity.onPushNotified();
        }
    }

    /////////////////////////////////////////////////////////////////////////
}
