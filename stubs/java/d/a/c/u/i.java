// Stand-in for the obfuscated crash-log library: lines appended to crash.log in the folder set by r().
package d.a.c.u;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class i {
    private static final i instance = new i();
    private String folder;

    public static i d() {
        return instance;
    }

    // The folder the log is kept in.
    public synchronized void r(String folder) {
        this.folder = folder;
    }

    // Appends "yyyy-MM-dd HH:mm:ss text"; nothing before r().
    public synchronized void f(String text) {
        if (folder == null)
            return;
        new File(folder).mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "crash.log"), true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
