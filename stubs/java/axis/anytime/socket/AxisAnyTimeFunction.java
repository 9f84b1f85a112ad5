// Stand-in for the AnyTime framework's JSON helper (outside code).
package axis.anytime.socket;

import org.json.JSONObject;

public class AxisAnyTimeFunction
{
    /** The value under key as text; "" when the object, the key or the value is missing or null. */
    public static String getJsonString(JSONObject json, String key)
    {
        if (json == null || key == null || json.isNull(key))
        {
            return "";
        }
        return json.optString(key, "");
    }
}
