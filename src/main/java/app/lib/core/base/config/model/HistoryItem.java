package app.lib.core.base.config.model;

/**
 * One entry of the app's history: a stock code and its name ("" when unknown).
 */
public class HistoryItem {
    public String code;
    public String name;

    public HistoryItem(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
