// Stand-in for the form engine's environment: the app name, the packet charset and the symbol table.
package axis.common;

import java.util.HashMap;

public class AxisEnvironments {
    public static boolean mapInMemory = true;
    public static String appName = "";
    public static String charset = "MS949";
    public static HashMap<String, String> symbols = new HashMap<String, String>();

    public static void setEnvironment(String name, String charsetName, HashMap<String, String> table) {
        appName = name;
        charset = charsetName;
        symbols = table != null ? table : new HashMap<String, String>();
    }
}
