/*
 * Walks a folder tree depth-first and writes each regular file into one ZipOutputStream, naming
 * entries by their path relative to the source folder.
 */
package tv.zenlemex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs a folder's files into one zip file. */
public class ZipUtils {

    /**
     * Zips every file under srcDir (paths relative to it) into zipPath and returns the zip, or
     * null when it can't be written.
     */
    public static File zip(String srcDir, String zipPath) {
        File zipFile = new File(zipPath);
        if (zipFile.getParentFile() != null) {
            // Creates the zip's parent folders so the output stream can open.
            zipFile.getParentFile().mkdirs();
        }
        File root = new File(srcDir);
        // Closing the stream writes the zip directory. Any IOException, including one from a
        // missing srcDir, gives null.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            add(out, root, root, zipFile);
            return zipFile;
        } catch (IOException e) {
            return null;
        }
    }

    public static File zipFolder(String srcDir, String zipPath) {
        return zip(srcDir, zipPath);
    }

    private static void add(ZipOutputStream out, File root, File file, File zipFile) throws IOException {
        File[] children = file.listFiles();
        // No child list means a regular file, or something that cannot be read.
        if (children == null) {
            // Skips the zip itself when zipPath lies inside srcDir; comparing canonical paths
            // makes different spellings of it equal.
            if (file.getCanonicalFile().equals(zipFile.getCanonicalFile())) {
                return;
            }
            // URI relativize gives '/' separators: root /a and file /a/b/c.txt make the entry
            // b/c.txt. Empty folders get no entry.
            out.putNextEntry(new ZipEntry(root.toURI().relativize(file.toURI()).getPath()));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            out.closeEntry();
            return;
        }
        for (File child : children) {
            add(out, root, child, zipFile);
        }
    }
}
