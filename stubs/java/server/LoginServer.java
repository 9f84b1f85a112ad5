// Stand-in for the app's TR server, connection part: answers the packets and login steps of the
// connection sequence from /server/login.txt. Tests change the public fields (reset() reloads).
package server;

import android.os.Message;

import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginServer {
    public static String version, oldest, state, notice, info, fail;
    public static final Set<String> keys = new HashSet<>();
    // Accepted PIRORDER hand-offs: "app id|code|view flag|account".
    public static final List<String> orders = new ArrayList<>();
    private static String logon = "";

    static {
        reset();
    }

    public static void reset() {
        keys.clear();
        orders.clear();
        logon = "";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(LoginServer.class.getResourceAsStream("/server/login.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                int bar = line.indexOf('|');
                if (line.startsWith("#") || bar < 0) {
                    continue;
                }
                String name = line.substring(0, bar), value = line.substring(bar + 1).trim();
                if (name.equals("version")) version = value;
                else if (name.equals("oldest")) oldest = value;
                else if (name.equals("state")) state = value;
                else if (name.equals("notice")) notice = value;
                else if (name.equals("info")) info = value;
                else if (name.equals("fail")) fail = value;
                else if (name.equals("keys")) {
                    for (String key : value.split(",")) {
                        if (key.trim().length() > 0) keys.add(key.trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Replies in the layouts AnyTimeManager reads; null for other TRs.
    public static byte[] answer(String tr, byte[] request) {
        String req = text(request);
        String out;
        if (tr.equals("PIWOMVER")) {
            out = pad(version, 10) + pad(oldest, 10);
        } else if (tr.equals("PIROUUID")) {
            out = keys.contains(req.trim()) ? "1" : "0";
        } else if (tr.equals("PIROMPOP")) {
            String[] n = (notice + ",,").split(",", -1);
            out = notice.length() == 0 ? "0" : "1" + pad(n[0], 100) + pad(n[1], 8) + pad(n[2], 4);
        } else if (tr.equals("PIROINFO")) {
            out = info.length() == 0 ? "0" : "1" + info;
        } else if (tr.equals("PIRORDER")) {
            // 4-wide app id, 6-wide code, an optional 1-wide view flag, the 36-wide account.
            // The reply is empty when accepted, else the reason.
            int flag = req.length() - 46;
            if (req.length() < 46 || flag > 1 || !req.substring(0, 4).trim().matches("[0-9]+") || req.substring(4, 10).trim().length() == 0) {
                out = "주문 연결 정보가 올바르지 않습니다.";
            } else {
                orders.add(req.substring(0, 4).trim() + "|" + req.substring(4, 10).trim() + "|" + req.substring(10, 10 + flag) + "|" + req.substring(10 + flag).trim());
                out = "";
            }
        } else {
            return null;
        }
        try {
            return out.getBytes("MS949");
        } catch (UnsupportedEncodingException e) {
            return out.getBytes();
        }
    }

    // The engine's navigateAxis(1, code, data, p1, 0): 1 connect (data ip, p1 port), 6 asset login,
    // 4 create a device key, 9 logon kind, 2 login (data the device key). The reply goes to OnWizard:
    // what 3 (what 4 for the login) with arg1 the code, arg2 0 done, 1 busy, 2 failed, obj the
    // text; a refused connection is what 1 with arg2 0. Other codes: null.
    public static Message navigate(int code, Object data, int p1) {
        String text = data instanceof byte[] ? text((byte[]) data).trim() : String.valueOf(data).trim();
        if (code == 1) {
            if (state.equals("refuse")) return reply(1, 0, 0, "connection to " + text + ":" + p1 + " refused");
            return reply(3, 1, state.equals("busy") ? 1 : 0, text + ":" + p1);
        } else if (code == 6) {
            return reply(3, 6, 0, text + ":" + p1);
        } else if (code == 4) {
            keys.add(text);
            return reply(3, 4, 0, text);
        } else if (code == 9) {
            logon = text;
            return null;
        } else if (code == 2) {
            if (state.equals("fail")) return reply(4, 2, 2, fail);
            if (!logon.equals("RKLOGON") || !keys.contains(text)) return reply(4, 2, 2, "등록되지 않은 단말입니다.");
            // The user id is made from the key; the sign-in service keeps both.
            String id = text.replace("-", "").toUpperCase();
            axLogin.sharedService().m_user = "SP" + id.substring(0, Math.min(8, id.length()));
            axLogin.sharedService().m_idNo = text;
            return reply(4, 2, 0, axLogin.sharedService().m_user);
        }
        return null;
    }

    private static Message reply(int what, int arg1, int arg2, String text) {
        Message m = new Message();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = text;
        return m;
    }

    private static String text(byte[] data) {
        try {
            return data == null ? "" : new String(data, "MS949");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    private static String pad(String value, int width) {
        return ObjectUtils.convertStringToNString(value, width, true);
    }
}
