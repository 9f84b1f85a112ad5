package app.common.base.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.common.base.core.connection.ContextHelper;

/**
 * Moves the legacy app's files (charts, user folder, device key) into this app's folders.
 */
public class FileSync {

    // True while the legacy chart or user folder is still there.
    public static boolean isMigrationNeeded() {
        String root = ContextHelper.getLegacyRoot();
        return new File(root + "/" + ContextHelper.getLegacyDirName() + "/Chart").isDirectory()
                || new File(root + "/user").isDirectory();
    }

    // Moves a folder with everything in it; files already at the target are replaced.
    public static void moveDirectory(String from, String to) {
        File source = new File(from);
        if (!source.exists())
            return;
        File target = new File(to);
        if (!target.exists() && source.renameTo(target))
            return;
        if (source.isDirectory()) {
            target.mkdirs();
            String[] names = source.list();
            for (int i = 0; names != null && i < names.length; i++)
                moveDirectory(from + "/" + names[i], to + "/" + names[i]);
        } else {
            copyFile(from, to);
        }
        source.delete();
    }

    // Copies one file, making the target's folder; a missing source copies nothing.
    public static void copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile())
            return;
        File target = new File(to);
        if (target.getParentFile() != null)
            target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
