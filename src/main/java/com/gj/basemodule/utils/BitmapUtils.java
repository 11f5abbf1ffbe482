package com.gj.basemodule.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap files. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Saves the bitmap as PNG to dir/name; returns the file, or null when it could not be written. */
    public static File saveBitmap(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
