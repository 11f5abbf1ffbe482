/*
 * Turns a named app folder into an absolute path string through FileUtils.getDir, so callers get a
 * String rather than a File.
 */
package app.beauty.effect;

import android.content.Context;

import tv.zenlemex.core.util.FileUtils;

/** Where the sticker files are kept: a folder of the app's files, made when asked for. */
public class EffectStorage {

    /** The folder's path, without a trailing separator. */
    public static String getDirPath(Context context, String name) {
        return FileUtils.getDir(context, name).getAbsolutePath();
    }
}
