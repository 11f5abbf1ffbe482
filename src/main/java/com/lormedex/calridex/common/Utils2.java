/*
 * Copies a raw resource once into the cache directory and hands back the File, so code that needs
 * a file path can use the resource.
 */
package com.lormedex.calridex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.zenlemex.core.util.AppUtils;

public class Utils2 {

    /**
     * The raw resource as a file in the cache directory, under fileName (copied there on first
     * use), e.g. a ring tone for a player that plays files.
     */
    public static File getAssetFile(int rawRes, String fileName) {
        File file = new File(AppUtils.getAppContext().getCacheDir(), fileName);
        // A non-empty file counts as already copied; a missing file has length 0, so the first
        // call or a cleared cache copies again.
        if (file.length() > 0) {
            return file;
        }
        try (InputStream in = AppUtils.getResources().openRawResource(rawRes);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy deletes the partial file so the next call retries; the File returned
            // then doesn't exist.
            file.delete();
        }
        return file;
    }
}
