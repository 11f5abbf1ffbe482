package com.gj.effect.util;

import java.io.File;
import java.io.IOException;

/** Checks on the path an effect file is downloaded to. */
public class FileUtils {

    /** Fails on an empty path or one that names a folder. */
    public static void checkPath(String path) throws IOException {
        if (path == null || path.isEmpty() || new File(path).isDirectory()) {
            throw new IOException("bad effect file path: " + path);
        }
    }

    /** Makes the file's folder. */
    public static void preparePath(String path) throws IOException {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
    }
}
