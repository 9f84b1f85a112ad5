package app.core.common.lib.anytime;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import app.base.core.common.util.ByteUtils;
import axis.form.util.ObjectUtils;

/**
 * Drives the connection sequence that ends on the first screen. Events reach it through the
 * controller, a handler on the main looper, and each step is handed to the activity through
 * onConnectionEvent.
 */
public class AnyTimeManager {
    // Steps in the order they run; their progress values are "0" (1) to "7" (16).
    private static final int[] STEPS = {1, 5, 3, 6, 7, 25, 19, 8, 9, 16};
    private static final int IDLE = 0, RUN = 1, STOP = 2, WAIT = 3, DONE = 4;
    // A busy server is retried after one second this many times before the user is told to come later.
    private static final int RETRIES = 3;

    public interface Listener {
        // data and portOrLength: a server's ip and port, a packet and its byte length, or a text (0);
        // message: the server's reply behind step 20, else null.
        void onConnectionEvent(int step, String data, int portOrLength, Message message);
        void handleUpdateCheck(int code);
        String getDeviceIp(int deviceId);
        int getDevicePort(int deviceId);
        String getVersionName();
        String getDeviceName(int deviceId);
        void onNavigateRequest(int action, String data, int length);
        void onKeyCreateComplete();
    }

    public class Controller extends Handler {
        Controller() {
            super(Looper.getMainLooper());
        }

        public void sendEvent(int what, int arg, Object obj) {
            // A message is copied: its sender may recycle it once the call returns.
            if (obj instanceof Message) {
                Message copy = Message.obtain();
                copy.copyFrom((Message) obj);
                obj = copy;
            }
            sendMessage(obtainMessage(what, arg, 0, obj));
        }

        public void clear() {
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            onEvent(msg.what, msg.obj instanceof Message ? (Message) msg.obj : null);
        }
    }

    private final Listener listener;
    private final Controller controller = new Controller();
    private int state = IDLE;
    private int index;
    private int retries;
    private boolean reconnect;
    private boolean creatingKey;

    public AnyTimeManager(Listener listener) {
        this.listener = listener;
    }

    public Controller getController() {
        return controller;
    }

    // 49 resets, 50 starts or ends the current step (with a message: the step's reply), 51 is a
    // link failure (or, after 53 or once connected, the cue to connect again), 52 retries, 53
    // waits for that cue and 54 reports a created device key.
    private void onEvent(int what, Message m) {
        switch (what) {
            case 49:
                state = IDLE;
                retries = 0;
                reconnect = false;
                break;
            case 50:
                if (state == IDLE) {
                    start();
                } else if (state == RUN) {
                    if (m == null) {
                        next();
                    } else {
                        reply(m);
                    }
                }
                break;
            case 51:
                if (state == WAIT || state == DONE) {
                    start();
                } else if (state == RUN) {
                    stop(18, text(m));
                }
                break;
            case 52:
                retries = 0;
                start();
                break;
            case 53:
                state = WAIT;
                break;
            case 54:
                if (state == RUN && creatingKey) {
                    next();
                }
                break;
            default:
                break;
        }
    }

    private void start() {
        index = -1;
        state = RUN;
        next();
    }

    private void next() {
        index++;
        creatingKey = false;
        int step = STEPS[index];
        String data = "";
        int portOrLength = 0;
        // Servers: 33 login, 34 assets, 36 AnyTime cloud, 37 AnyTime push (ip and port).
        int device = step == 1 ? 33 : step == 3 ? 34 : step == 8 ? 36 : step == 9 ? 37 : 0;
        if (device > 0) {
            data = listener.getDeviceIp(device);
            portOrLength = listener.getDevicePort(device);
        } else if (step == 16) {
            // The first completion opens the first screen; later ones only refresh it.
            if (reconnect) {
                step = 17;
            }
            state = DONE;
            reconnect = true;
            retries = 0;
        } else {
            // Packets: the 10-wide version, or the 36-wide device key.
            data = step == 5 ? ObjectUtils.convertStringToNString(listener.getVersionName(), 10, true) : deviceKey();
            portOrLength = data.getBytes().length;
        }
        listener.onConnectionEvent(step, data, portOrLength, null);
    }

    private void reply(Message m) {
        byte[] data = bytes(m.obj);
        switch (STEPS[index]) {
            case 1:
            case 3:
            case 7:
                // Login steps answer with arg2: 0 done, 1 busy, else failed with the text in obj.
                if (m.arg2 == 0) {
                    next();
                } else if (m.arg2 == 1 && ++retries <= RETRIES) {
                    stop(22, text(m));
                } else {
                    stop(m.arg2 == 1 ? 21 : 24, text(m));
                }
                break;
            case 5:
                // PIWOMVER: the 10-wide latest version, then the 10-wide oldest one still served.
                String latest = field(data, 0, 10);
                String oldest = field(data, 10, 20);
                String current = listener.getVersionName();
                if (!latest.matches(".*[0-9].*") || !oldest.matches(".*[0-9].*")) {
                    state = STOP;
                    listener.handleUpdateCheck(100);
                } else if (compare(current, oldest) < 0) {
                    state = STOP;
                    listener.handleUpdateCheck(99);
                } else if (compare(current, latest) < 0) {
                    // Declining sends 50, which moves on.
                    listener.handleUpdateCheck(98);
                } else {
                    next();
                }
                break;
            case 6:
                // PIROUUID: "1" when the key is registered; otherwise the key is created
                // (navigate code 4), and the activity reports it with 54.
                if (creatingKey) {
                    if (m.arg2 == 0) {
                        listener.onKeyCreateComplete();
                    } else {
                        stop(24, text(m));
                    }
                } else if (field(data, 0, 1).equals("1")) {
                    next();
                } else {
                    creatingKey = true;
                    String key = deviceKey();
                    listener.onNavigateRequest(2, key, key.getBytes().length);
                }
                break;
            case 25:
                // PIROINFO: "1" and a message sends the user elsewhere; "0" goes on.
                if (field(data, 0, 1).equals("1")) {
                    stop(23, field(data, 1, data.length));
                } else {
                    next();
                }
                break;
            case 19:
                // PIROMPOP: "1", the 100-wide URL, the 8-wide date and the 4-wide number of the
                // notice, shown as "url,date,number"; "0" for none.
                if (field(data, 0, 1).equals("1")) {
                    listener.onConnectionEvent(20, field(data, 1, 101) + "," + field(data, 101, 109) + "," + field(data, 109, 113), 0, m);
                }
                next();
                break;
            default:
                break;
        }
    }

    private void stop(int step, String text) {
        state = STOP;
        listener.onConnectionEvent(step, text, 0, null);
    }

    private String deviceKey() {
        return ObjectUtils.convertStringToNString(listener.getDeviceName(69), 36, true);
    }

    private static byte[] bytes(Object obj) {
        try {
            return obj instanceof byte[] ? (byte[]) obj : obj == null ? new byte[0] : obj.toString().getBytes("MS949");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    private static String text(Message m) {
        byte[] data = bytes(m == null ? null : m.obj);
        return field(data, 0, data.length);
    }

    // Bytes from..to (cut at the end of the data) as trimmed MS949 text.
    private static String field(byte[] data, int from, int to) {
        String value = ByteUtils.readString(data, from, Math.min(to, data.length) - from);
        return value == null ? "" : value.trim();
    }

    // Compares versions number by number, so "v 1.00.05" is older than "1.0.10".
    private static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && parts[i].length() > 0 ? Integer.parseInt(parts[i]) : 0;
    }
}
