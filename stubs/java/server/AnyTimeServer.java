// Stand-in for the AnyTime push server (outside code, in-process): keeps device registrations and
// push messages in memory, answers the client's JSON requests from them (registration R, alarm list l,
// day list G, search S, delete D) and delivers new pushes to the connected sessions of their user.
package server;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnyTimeServer
{
    /** A connected client; pushes for its user reach it through onPush. */
    public interface Session
    {
        void onPush(String msgType, String msgSkey, String msg);
    }

    static final int PAGE_SIZE = 20;

    private static final HashMap<String, JSONObject> registrations = new HashMap<String, JSONObject>();
    private static final ArrayList<JSONObject> messages = new ArrayList<JSONObject>();
    private static final HashMap<Session, String> sessions = new HashMap<Session, String>();
    private static int serial = 0;

    private AnyTimeServer()
    {
    }

    /** Opens a session for the user when ip names this machine; false otherwise. */
    public static synchronized boolean connect(String ip, int port, String uniqueUserID, Session session)
    {
        if (port <= 0 || isBlank(ip) || isBlank(uniqueUserID) || !isThisMachine(ip))
        {
            return false;
        }
        sessions.put(session, uniqueUserID);
        return true;
    }

    public static synchronized void disconnect(Session session)
    {
        sessions.remove(session);
    }

    private static boolean isThisMachine(String ip)
    {
        try
        {
            InetAddress address = InetAddress.getByName(ip);
            return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Stores a push for the user ({"msgGubn":..,"code":..,"hnam":..,"title":..,...}) and delivers it to
     * the user's sessions when the user is registered with receive "Y". Returns its search key.
     */
    public static synchronized String push(String uniqueUserID, JSONObject pushData)
    {
        Date now = new Date();
        String searchKey = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + String.format(Locale.US, "%04d", ++serial);
        JSONObject message = new JSONObject();
        try
        {
            message.put("searchKey", searchKey);
            message.put("uniqueUserID", uniqueUserID);
            message.put("msgGubn", pushData.optString("msgGubn"));
            message.put("title", pushData.optString("title", pushData.optString("context")));
            message.put("code", pushData.optString("code", pushData.optString("scod")));
            message.put("hnam", pushData.optString("hnam"));
            message.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
            message.put("time", new SimpleDateFormat("HHmmss", Locale.US).format(now));
            message.put("read", false);
            message.put("PushData", pushData.toString());
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e);
        }
        messages.add(message);

        JSONObject registration = registrations.get(uniqueUserID);
        if (registration != null && "Y".equals(registration.optString("receive")))
        {
            for (Session session : new ArrayList<Session>(sessions.keySet()))
            {
                if (uniqueUserID.equals(sessions.get(session)))
                {
                    session.onPush(message.optString("msgGubn"), searchKey, message.optString("title"));
                }
            }
        }
        return searchKey;
    }

    /** Answers one request; every answer holds resultCode ("0000" = done) and the request's kind. */
    public static synchronized String answer(String json)
    {
        String kind = "";
        try
        {
            JSONObject request = new JSONObject(json);
            kind = request.optString("registrationInGubn");
            String user = request.optString("uniqueUserID");
            JSONObject answer = new JSONObject().put("resultCode", "0000").put("registrationInGubn", kind);

            if (kind.equals("S"))
            {
                JSONObject message = find(request.optString("searchKey"), user);
                if (message == null)
                {
                    return error(kind, "no such push");
                }
                message.put("read", true);
                return answer.put("searchKey", message.getString("searchKey")).put("PushData", message.getString("PushData")).toString();
            }
            if (isBlank(user))
            {
                return error(kind, "uniqueUserID missing");
            }
            if (kind.equals("R"))
            {
                return register(request, user, answer);
            }
            if (kind.equals("l"))
            {
                return list(request, user, answer);
            }
            if (kind.equals("G"))
            {
                String date = request.optString("date");
                date = isBlank(date) ? new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) : date;
                JSONArray grid = new JSONArray();
                for (JSONObject message : messages)
                {
                    if (user.equals(message.getString("uniqueUserID")) && date.equals(message.getString("date")))
                    {
                        grid.put(new JSONObject().put("searchKey", message.getString("searchKey")));
                    }
                }
                return answer.put("date", date).put("gridData", grid).toString();
            }
            if (kind.equals("D"))
            {
                JSONObject message = find(request.optString("searchKey"), user);
                if (message == null)
                {
                    return error(kind, "no such push");
                }
                messages.remove(message);
                return answer.put("searchKey", message.getString("searchKey")).toString();
            }
            return error(kind, "unknown request");
        }
        catch (JSONException e)
        {
            return error(kind, "bad request");
        }
    }

    /** The answer to a request that failed. */
    public static String error(String kind, String text)
    {
        try
        {
            return new JSONObject().put("resultCode", "9999").put("registrationInGubn", kind).put("resultMessage", text).toString();
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // Registration and receive setting: a request without a known push key gets a new one; a request
    // with only "receive" changes the setting of the user's registration.
    private static String register(JSONObject request, String user, JSONObject answer) throws JSONException
    {
        JSONObject registration = registrations.get(user);
        if (registration == null)
        {
            if (!request.has("deviceID"))
            {
                return error("R", "not registered");
            }
            registration = new JSONObject().put("receive", "N");
            registrations.put(user, registration);
        }
        String[] fields = {"userID", "deviceID", "osGubn", "deviceGubn", "receive"};
        for (String field : fields)
        {
            if (request.has(field))
            {
                registration.put(field, request.getString(field));
            }
        }
        String key = request.optString("registrationID");
        boolean known = !isBlank(key) && key.equals(registration.optString("registrationID"));
        if (!registration.has("registrationID") || request.has("deviceID") && !known)
        {
            key = String.format(Locale.US, "%08x%04d", (user + "/" + registration.optString("deviceID")).hashCode(), ++serial);
            registration.put("registrationID", key);
        }
        return answer.put("registrationID", registration.getString("registrationID")).put("receive", registration.optString("receive")).toString();
    }

    // Newest first, PAGE_SIZE a page; continueKey is the last key of the previous page.
    private static String list(JSONObject request, String user, JSONObject answer) throws JSONException
    {
        String after = request.optString("continueKey");
        boolean started = isBlank(after);
        int unread = 0;
        JSONArray list = new JSONArray();
        String next = "";
        for (int i = messages.size() - 1; i >= 0; i--)
        {
            JSONObject message = messages.get(i);
            if (!user.equals(message.getString("uniqueUserID")))
            {
                continue;
            }
            unread += message.getBoolean("read") ? 0 : 1;
            if (!started)
            {
                started = after.equals(message.getString("searchKey"));
            }
            else if (list.length() < PAGE_SIZE)
            {
                JSONObject item = new JSONObject(message.toString());
                item.remove("PushData");
                item.remove("uniqueUserID");
                list.put(item);
            }
            else if (next.isEmpty())
            {
                next = list.getJSONObject(PAGE_SIZE - 1).getString("searchKey");
            }
        }
        return answer.put("continueKey", next).put("unreadCount", unread).put("pushList", list).toString();
    }

    // The message with that key; when user is given it must be the message's owner.
    private static JSONObject find(String searchKey, String user) throws JSONException
    {
        for (JSONObject message : messages)
        {
            if (message.getString("searchKey").equals(searchKey) && (isBlank(user) || user.equals(message.getString("uniqueUserID"))))
            {
                return message;
            }
        }
        return null;
    }

    private static boolean isBlank(String s)
    {
        return s == null || s.trim().isEmpty();
    }
}
