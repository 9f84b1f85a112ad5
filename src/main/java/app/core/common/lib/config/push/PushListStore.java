package app.core.common.lib.config.push;

/**
 * The last push list the AnyTime server sent (its JSON text), kept for the screen that shows it.
 */
public class PushListStore {
    private static final PushListStore instance = new PushListStore();
    private String pushList = "";

    public static PushListStore getInstance() {
        return instance;
    }

    public synchronized void setPushList(String json) {
        pushList = json != null ? json : "";
    }

    public synchronized String getPushList() {
        return pushList;
    }
}
