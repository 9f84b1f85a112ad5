// Stand-in for the form engine's colour palette: index -> ARGB, read from an INI palette file.
package axis.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AxisColor {
    private static final HashMap<Integer, Integer> palette = new HashMap<Integer, Integer>();

    // Unknown indexes are transparent.
    public static int getARGB(int index) {
        Integer argb = palette.get(index);
        return argb != null ? argb : 0;
    }

    // Reads the lines "index=RRGGBB" (or AARRGGBB, hex) of section [name] in dir/file; until the
    // forms' folder holds one, the engine's default palette file in the app's assets.
    public static void loadPalette(Context context, String dir, String file, String name) {
        palette.clear();
        boolean inSection = false;
        File path = new File(dir, file);
        try (BufferedReader in = new BufferedReader(path.exists() ? new FileReader(path)
                : new InputStreamReader(context.getAssets().open(file)))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("[")) {
                    inSection = line.equals("[" + name + "]");
                } else if (inSection && line.indexOf('=') > 0) {
                    String[] kv = line.split("=", 2);
                    String hex = kv[1].trim();
                    long argb = Long.parseLong(hex, 16) | (hex.length() <= 6 ? 0xFF000000L : 0);
                    palette.put(Integer.parseInt(kv[0].trim()), (int) argb);
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
