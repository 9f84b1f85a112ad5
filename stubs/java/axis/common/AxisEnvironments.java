// Stand-in for the form engine's environment: takes the app name, the packet charset and the symbol table (nothing here reads them).
package axis.common;

import java.util.HashMap;

public class AxisEnvironments {
    public static boolean mapInMemory = true;

    public static void setEnvironment(String name, String charsetName, HashMap<String, String> table) {
    }
}
