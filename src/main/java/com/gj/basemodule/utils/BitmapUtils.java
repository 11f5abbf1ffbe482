/*
 * Both public savers go through write, which differs only in format and quality. It creates the
 * folder when it is missing and reports every failure as null.
 */
package com.gj.basemodule.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files. */
public class BitmapUtils {

    /** Saves the bitmap as PNG to dir/name; returns the file, or null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String dir, String name) {
        // Quality 100 is passed for PNG, whose lossless compression ignores the quality value.
        return write(bitmap, dir, name, Bitmap.CompressFormat.PNG, 100);
    }

    /** Saves the bitmap as JPEG of that quality (0-100) to dir/name; null when it could not be written. */
    public static File saveBitmapToFile(Bitmap bitmap, String dir, String name, int quality) {
        return write(bitmap, dir, name, Bitmap.CompressFormat.JPEG, quality);
    }

    private static File write(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || dir == null || name == null) {
            return null;
        }
        File folder = new File(dir);
        // A folder that is missing and cannot be created gives null before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        // FileOutputStream replaces any file already at that name, and try-with-resources closes
        // the stream on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
