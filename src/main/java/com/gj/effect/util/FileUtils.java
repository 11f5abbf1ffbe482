/*
 * Validates a download target path and readies it. checkPath rejects null, empty and folder paths
 * with IOException. preparePath creates missing parent folders and deletes whatever already sits
 * at the path.
 */
package com.gj.effect.util;

import java.io.File;
import java.io.IOException;

/** Checks and prepares the file an effect is downloaded to. */
public class FileUtils {

    /** The path must be given and must not be a folder. */
    public static void checkPath(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no file path");
        }
        if (new File(path).isDirectory()) {
            throw new IOException(path + " is a folder");
        }
    }

    /** Makes the file's folder and removes an old file of that name. */
    public static void preparePath(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // An empty folder at the path is deleted too, while a non-empty one fails here with
        // "cannot replace".
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
    }
}
