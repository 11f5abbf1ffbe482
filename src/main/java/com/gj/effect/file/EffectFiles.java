/*
 * Static entry points that pass download paths to FileUtils.checkPath and FileUtils.preparePath,
 * rethrowing their IOExceptions unchanged.
 */
package com.gj.effect.file;

import com.gj.effect.util.FileUtils;

import java.io.IOException;

/** Checks and prepares the file an effect is downloaded to (see FileUtils). */
public class EffectFiles {
    public static void checkPath(String path) throws IOException {
        FileUtils.checkPath(path);
    }

    public static void prepare(String path) throws IOException {
        FileUtils.preparePath(path);
    }
}
