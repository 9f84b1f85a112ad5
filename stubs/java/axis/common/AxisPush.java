// Stand-in for the form engine's real-time quote record (one RTS update of one stock).
package axis.common;

public class AxisPush {
    public String code = "";
    public String current = "";
    public String diff = "";
    public String rate = "";
    public String start = "";
    public String high = "";
    public String low = "";
    public String volume = "";
    public String value = "";
}
