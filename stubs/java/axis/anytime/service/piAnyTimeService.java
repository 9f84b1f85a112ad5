// Stand-in for the AnyTime framework's client service (outside code): the app's one connection to the
// AnyTime push server (server.AnyTimeServer, in-process, reached at the ip:port the app is configured
// with). Requests are JSON texts named by "registrationInGubn"; answers, registration results and
// pushes come back on the main thread, as a socket reader would hand them over.
package axis.anytime.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import axis.anytime.piAxisAnyTime;
import axis.anytime.push.AxisPush;
import axis.anytime.push.AxisPushReceiver;
import server.AnyTimeServer;

public class piAnyTimeService implements AnyTimeServer.Session
{
    // Answer codes handed to onAnyTime
    public static final int WHAT_PUSH_INIT = 2;
    public static final int WHAT_PUSH_LIST = 4;
    public static final int WHAT_PUSH_DAY_LIST = 5;
    public static final int WHAT_PUSH_DETAIL = 6;
    public static final int WHAT_PUSH_DELETE = 7;
    public static final int WHAT_PUSH_LOOP = 8;
    public static final int WHAT_ERROR = 10;

    private static piAnyTimeService shared = null;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<piAxisAnyTime> clients = new ArrayList<piAxisAnyTime>();
    private String receiverPackage = "";
    private String receiverClass = "";
    private String userID = "";
    private String uniqueUserID = "";
    private boolean connected = false;

    private piAnyTimeService(Context context)
    {
        this.context = context;
    }

    /** The connection of the running application. */
    public static synchronized piAnyTimeService shared(Context context)
    {
        Context app = context.getApplicationContext();
        if (shared == null || shared.context != app)
        {
            if (shared != null)
            {
                shared.disconnect();
            }
            shared = new piAnyTimeService(app);
        }
        return shared;
    }

    public Context getContext()
    {
        return context;
    }

    public synchronized void attach(piAxisAnyTime client)
    {
        if (!clients.contains(client))
        {
            clients.add(client);
        }
        String receiver = client.getReceiverClassName();
        if (receiver != null && receiver.length() > 0)
        {
            receiverPackage = client.getMainPackageName();
            receiverClass = receiver;
        }
    }

    public synchronized void detach(piAxisAnyTime client)
    {
        clients.remove(client);
    }

    /** The app's receiver for pushes, as its clients named it ("" until one did). */
    public synchronized String getReceiverPackage()
    {
        return receiverPackage;
    }

    public synchronized String getReceiverClass()
    {
        return receiverClass;
    }

    public synchronized boolean isConnected()
    {
        return connected;
    }

    /** Opens the connection for the user; false when the server cannot be reached at ip:port. */
    public synchronized boolean connect(String ip, String port, String userID, String uniqueUserID)
    {
        if (connected && this.uniqueUserID.equals(uniqueUserID))
        {
            return true;
        }
        disconnect();
        int nPort;
        try
        {
            nPort = Integer.parseInt(port.trim());
        }
        catch (RuntimeException e)
        {
            return false;
        }
        connected = AnyTimeServer.connect(ip, nPort, uniqueUserID, this);
        if (connected)
        {
            this.userID = (userID == null ? "" : userID);
            this.uniqueUserID = uniqueUserID;
            AxisPush.start(this);
        }
        return connected;
    }

    public synchronized void disconnect()
    {
        if (connected)
        {
            AnyTimeServer.disconnect(this);
            AxisPush.stop(this);
            connected = false;
        }
    }

    /**
     * Sends msg.obj (JSON) for client. A request holding "ip" and "port" (the registration) opens the
     * connection first; requests without a user get the connection's user.
     */
    public void send(piAxisAnyTime client, Message msg)
    {
        String answer;
        String kind = "";
        try
        {
            JSONObject request = new JSONObject(String.valueOf(msg.obj));
            kind = request.optString("registrationInGubn");
            if (request.has("ip") && !connect(request.optString("ip"), request.optString("port"), request.optString("userID"), request.optString("uniqueUserID")))
            {
                answer = AnyTimeServer.error(kind, "cannot connect to " + request.optString("ip") + ":" + request.optString("port"));
            }
            else
            {
                synchronized (this)
                {
                    if (connected && !request.has("uniqueUserID"))
                    {
                        request.put("uniqueUserID", uniqueUserID).put("userID", userID);
                    }
                }
                answer = AnyTimeServer.answer(request.toString());
            }
        }
        catch (JSONException e)
        {
            answer = AnyTimeServer.error(kind, "bad request");
        }
        deliver(client, answer);
    }

    private void deliver(final piAxisAnyTime client, final String answer)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                JSONObject json;
                try
                {
                    json = new JSONObject(answer);
                }
                catch (JSONException e)
                {
                    return;
                }
                String kind = json.optString("registrationInGubn");
                boolean done = "0000".equals(json.optString("resultCode"));
                if (kind.equals("R"))
                {
                    Intent intent = new Intent(AxisPushReceiver.PUSH_REGISTRATION_ACTION).setPackage(context.getPackageName());
                    intent.putExtra(done ? "registration_id" : "error", done ? json.optString("registrationID") : json.optString("resultMessage"));
                    context.sendBroadcast(intent);
                }
                int what = WHAT_ERROR;
                if (done)
                {
                    what = kind.equals("R") ? WHAT_PUSH_INIT : kind.equals("l") ? WHAT_PUSH_LIST : kind.equals("G") ? WHAT_PUSH_DAY_LIST
                            : kind.equals("S") ? WHAT_PUSH_DETAIL : WHAT_PUSH_DELETE;
                }
                Message message = new Message();
                message.what = what;
                message.obj = answer;
                client.onAnyTime(message);
            }
        });
    }

    /** A push from the server: broadcast as the push provider would, and the list change told to every client. */
    @Override
    public void onPush(final String msgType, final String msgSkey, final String msg)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(AxisPushReceiver.PUSH_RECEIVE_ACTION).setPackage(context.getPackageName());
                intent.putExtra("msgType", msgType);
                intent.putExtra("msgSkey", msgSkey);
                intent.putExtra("msg", msg);
                context.sendBroadcast(intent);

                ArrayList<piAxisAnyTime> targets;
                synchronized (piAnyTimeService.this)
                {
                    targets = new ArrayList<piAxisAnyTime>(clients);
                }
                for (piAxisAnyTime client : targets)
                {
                    Message message = new Message();
                    message.what = WHAT_PUSH_LOOP;
                    message.obj = msgSkey;
                    client.onAnyTime(message);
                }
            }
        });
    }
}
