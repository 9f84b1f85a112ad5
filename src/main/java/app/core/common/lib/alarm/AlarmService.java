package app.core.common.lib.alarm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import app.common.base.core.util.AppLog;
import app.push.anytime.PushNotifier;
import axis.anytime.service.piAnyTimeService;
import kr.co.cyvero.stockpoint.external.anytime.ReceiverEX;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's AnyTime client: requests to the push server go out through a PushNotifier owned by
 * the activity, whose answers reach the activity's onAnyTime. Also the alarm count, the radio and
 * video playback, and a small slot store.
 */
public class AlarmService
{
    /** Nothing is called back here: answers reach the activity as piAxisAnyTime.OnAnyTimeEventListener. */
    public interface Listener
    {
    }

    // Store slots written here: 32 is 1 while the radio plays, 33 is 1 once a video was started.
    private static final int SLOT_RADIO = 32;
    private static final int SLOT_VIDEO = 33;

    private final Activity activity;
    private final PushNotifier notifier;
    private final Controller controller = new Controller();
    private final Store store = new Store();
    private MediaPlayer radio = null;

    public AlarmService(Listener listener)
    {
        activity = (Activity) listener;
        notifier = new PushNotifier(activity, piAnyTimeService.shared(activity), activity.getPackageName(), activity.getClass().getName(), ReceiverEX.class.getName());
    }

    public Controller getController()
    {
        return controller;
    }

    public Store getStore()
    {
        return store;
    }

    // The activity goes: its client leaves the connection and the radio stops.
    void release()
    {
        stopRadio();
        notifier.release();
    }

    private void stopRadio()
    {
        store.ints.put(SLOT_RADIO, 0);
        if (radio != null)
        {
            radio.release();
            radio = null;
        }
    }

    private void playRadio(String url)
    {
        stopRadio();
        try
        {
            radio = new MediaPlayer();
            radio.setDataSource(url);
            radio.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer player)
                {
                    player.start();
                }
            });
            radio.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer player)
                {
                    stopRadio();
                }
            });
            radio.prepareAsync();
            store.ints.put(SLOT_RADIO, 1);
        }
        catch (Exception e)
        {
            AppLog.log("alarm", "radio [" + url + "] " + e);
            stopRadio();
        }
    }

    private void playVideo(List<?> data)
    {
        String url = (data == null || data.isEmpty() || data.get(0) == null ? "" : data.get(0).toString().trim());
        if (url.length() < 1)
        {
            return;
        }
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            activity.startActivity(intent);
            store.ints.put(SLOT_VIDEO, 1);
        }
        catch (RuntimeException e)
        {
            AppLog.log("alarm", "video [" + url + "] " + e);
        }
    }

    public class Controller
    {
        /**
         * 22: play the video of a [video url, image url, flag] list; 23: play the radio stream at the
         * url obj; 24: stop it; 35: count a push detail ({"PushData":..}) of a badge-counted type in
         * the alarm count.
         */
        public void sendEvent(int what, Object obj)
        {
            switch (what)
            {
                case 22:
                    playVideo((List<?>) obj);
                    break;
                case 23:
                    playRadio(String.valueOf(obj));
                    break;
                case 24:
                    stopRadio();
                    break;
                case 35:
                    try
                    {
                        JSONObject push = new JSONObject(new JSONObject(String.valueOf(obj)).getString("PushData"));
                        notifier.updateBadgeForType(push.optString("msgGubn"));
                    }
                    catch (JSONException e)
                    {
                        AppLog.log("alarm", "alarm count " + e);
                    }
                    break;
                default:
                    AppLog.log("alarm", "event " + what + " ignored");
                    break;
            }
        }

        /**
         * A request to the AnyTime server (flags 2 registration, 3 receive setting, 5 alarm list,
         * 6 search); json names its kind in registrationInGubn. The answer reaches onAnyTime.
         */
        public void request(int flags, String json)
        {
            notifier.sendAnyTimeMessage(flags, json);
        }
    }

    public class Store
    {
        private final HashMap<Integer, Integer> ints = new HashMap<Integer, Integer>();
        private final HashMap<Integer, String> texts = new HashMap<Integer, String>();

        /** Returns the slot's number (0 when unset) and leaves value in it, so value(slot, 0) reads and resets. */
        public int value(int slot, int value)
        {
            if (slot == SLOT_RADIO && value == 0)
            {
                stopRadio();
            }
            Integer old = ints.put(slot, value);
            return (old == null ? 0 : old);
        }

        /** Returns the slot's text ("" when unset) and leaves value in it. */
        public String value(int slot, String value)
        {
            String old = texts.put(slot, value);
            return (old == null ? "" : old);
        }
    }
}
