package app.core.common.lib.config;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Map;

import app.common.base.core.connection.ContextHelper;
import app.core.common.lib.prefs.PrefStore;
import app.lib.core.base.config.model.HistoryItem;
import app.lib.core.base.config.model.SettingsInfo;
import common.app.core.lib.config.store.DataStore;

/**
 * The config store: settings from the assets file (SettingsInfo), device facts, the current stock
 * code and the history of stock codes viewed. Every value is asked by number through query().
 */
public class ConfigHelper {
    // The history kind of stock codes.
    private static final int STOCKS = 8;
    private static final int HISTORY_SIZE = 20;
    // Servers by device id: 33 login, 34 assets, 35 data, 36 AnyTime cloud, 37 AnyTime push.
    private static final int[] SERVERS = {33, 34, 35, 36, 37};

    private final Context context;
    private final boolean dev;
    private final DataStore dataStore;
    private final History history = new History();
    private final Labels labels = new Labels();
    private SettingsInfo settings;
    private String currentCode = "";

    public ConfigHelper(Context context, boolean dev) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dev = dev;
        dataStore = new DataStore(this.context);
        refresh();
    }

    public static String getUniqueUserId(Context context) {
        return ContextHelper.getDeviceKey(context);
    }

    // Reads the settings file again.
    public void refresh() {
        settings = new SettingsInfo(context, dev);
    }

    public SettingsInfo getSettings() {
        return settings;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public History getHistory() {
        return history;
    }

    public Labels getLabels() {
        return labels;
    }

    /**
     * The value of code (index selects within it; arg is what is set):
     * 1, 2, 3, 17, 19 host and 4, 5, 6, 18, 20 port (Integer) of the servers 33 to 37;
     * 7 host and 9 port (text) of the server at index 0 to 4 (33 to 37);
     * 16 the settings in use, "dev" or "real";
     * 82 the user's id number, 83 the user id (the user key), 84 the address numbered index
     * (130 the update page);
     * 97 setting, 98 switch (Boolean), 99 lock (Boolean) numbered index;
     * 113 device model, 114 Android version, 115 device id, 116 phone number, 117 the unique
     * user id (the device key); 118 the web server's address;
     * 145 sets the current stock code to arg (non-blank) and adds it to the history; it returns
     * the current code. Other codes: null.
     */
    public Object query(int code, int index, Object arg) {
        switch (code) {
            case 1: case 2: case 3: case 17: case 19:
                return host(serverOf(code));
            case 4: case 5: case 6: case 18: case 20:
                return port(serverOf(code));
            case 7:
                return index >= 0 && index < SERVERS.length ? host(SERVERS[index]) : "";
            case 9:
                return index >= 0 && index < SERVERS.length ? String.valueOf(port(SERVERS[index])) : "";
            case 16:
                return dev ? "dev" : "real";
            case 82:
                return PrefStore.getString(context, "LOGIN", "LOGIN_ID_NO");
            case 83:
                return PrefStore.getString(context, "LOGIN", "LOGIN_ID");
            case 84:
                return settings.get("url." + index);
            case 97:
                return settings.get("setting." + index);
            case 98:
                return isOn(settings.get("switch." + index));
            case 99:
                return isOn(settings.get("lock." + index));
            case 113:
                return Build.MODEL != null ? Build.MODEL : "";
            case 114:
                return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
            case 115:
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return id != null ? id : "";
            case 116:
                return PrefStore.getString(context, "USER_INFO", "KEY_USER_PHONE");
            case 117:
                return getUniqueUserId(context);
            case 118:
                return settings.get("server.web");
            case 145:
                if (arg != null && arg.toString().trim().length() > 0) {
                    currentCode = arg.toString().trim();
                    history.add(STOCKS, currentCode);
                }
                return currentCode;
            default:
                return null;
        }
    }

    // The stock code of a spoken or typed name (spaces ignored), or of a code itself; "" when none.
    public String lookup(String text) {
        String wanted = text == null ? "" : text.replace(" ", "");
        if (wanted.length() == 0)
            return "";
        Map<String, String> stocks = settings.group("stock.");
        if (stocks.containsKey(wanted))
            return wanted;
        String partial = "";
        for (Map.Entry<String, String> e : stocks.entrySet()) {
            String name = e.getValue().replace(" ", "");
            if (name.equalsIgnoreCase(wanted))
                return e.getKey();
            if (partial.length() == 0 && name.length() > 0 && (name.contains(wanted) || wanted.contains(name)))
                partial = e.getKey();
        }
        return partial;
    }

    private static int serverOf(int code) {
        switch (code) {
            case 1: case 4: return 33;
            case 2: case 5: return 34;
            case 3: case 6: return 35;
            case 17: case 18: return 36;
            default: return 37;
        }
    }

    // A server is "host:port" in the settings ("server.33").
    private String host(int server) {
        String value = settings.get("server." + server);
        int colon = value.lastIndexOf(':');
        return colon >= 0 ? value.substring(0, colon) : value;
    }

    private Integer port(int server) {
        String value = settings.get("server." + server);
        int colon = value.lastIndexOf(':');
        try {
            return colon >= 0 ? Integer.valueOf(value.substring(colon + 1).trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Boolean isOn(String value) {
        return value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true") || value.equals("1");
    }

    /**
     * The codes viewed, by kind, newest first, kept in the data store as "history.KIND"
     * ("code,code,..."); names come from the settings ("stock.CODE").
     */
    public class History {
        // Up to the HISTORY_SIZE newest items of kind.
        public ArrayList<HistoryItem> getItems(int kind) {
            ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
            for (String code : codes(kind))
                items.add(item(code));
            return items;
        }

        // The item with code; one named from the settings (or "") when it is not in the history.
        public HistoryItem findItem(int kind, String code) {
            String wanted = code == null ? "" : code.trim();
            for (HistoryItem item : getItems(kind))
                if (item.code.equals(wanted))
                    return item;
            return item(wanted);
        }

        void add(int kind, String code) {
            StringBuilder sb = new StringBuilder(code);
            int count = 1;
            for (String old : codes(kind))
                if (!old.equals(code) && count++ < HISTORY_SIZE)
                    sb.append(',').append(old);
            dataStore.put("history." + kind, sb.toString());
        }

        private ArrayList<String> codes(int kind) {
            ArrayList<String> codes = new ArrayList<String>();
            for (String code : dataStore.get("history." + kind).split(","))
                if (code.trim().length() > 0)
                    codes.add(code.trim());
            return codes;
        }

        private HistoryItem item(String code) {
            return new HistoryItem(code, settings.get("stock." + code));
        }
    }

    // Texts by number, "label.N" in the settings; "" when absent.
    public class Labels {
        public String getLabel(int number) {
            return settings.get("label." + number);
        }
    }
}
