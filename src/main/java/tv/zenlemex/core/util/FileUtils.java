/*
 * Helpers over java.io.File for the app's private storage: folders under getFilesDir, existence
 * checks, recursive delete, copy and move. Failures come back as false or are ignored rather than
 * thrown.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and folders under the app's own storage. */
public class FileUtils {

    /** The app's folders that screens write into; made once at start-up. */
    private static final String[] APP_DIRS = {"log", "chat/chatPic/", "dynamic/dynamicPic/", "dynamic/loveStory/"};

    /** The folder name under the app's files folder, made if missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The mkdirs result is ignored, so the returned folder may not exist. Nested names such as
        // chat/chatPic/ create every level.
        dir.mkdirs();
        return dir;
    }

    /** The path of getDir, ending with a separator. */
    public static String getDirPath(Context context, String name) {
        // The trailing separator lets callers append a file name directly.
        return getDir(context, name).getAbsolutePath() + File.separator;
    }

    public static void initDirs() {
        for (String dir : APP_DIRS) {
            // Reads the context stored in AppUtils, so AppUtils.init must have run first.
            getDir(AppUtils.getContext(), dir);
        }
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True for an existing folder; false when a plain file already holds the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean makeDirs(String path) {
        return createDir(path);
    }

    public static boolean deleteFile(String path) {
        // File.delete fails on a non-empty folder; use deleteDir for those.
        return path != null && new File(path).delete();
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    /** Deletes everything in the folder, keeping the folder. */
    public static void clearDir(String path) {
        // listFiles is null when the path is not a readable folder, and then nothing happens.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    public static boolean copyFile(String src, String dest) {
        File target = new File(dest);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // A missing src or an unwritable dest surfaces as an IOException, and the method returns
        // false.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves src to dest; an existing dest is replaced only when overwrite is set. */
    public static boolean moveFile(String src, String dest, boolean overwrite) {
        File target = new File(dest);
        if (target.exists() && !overwrite) {
            return false;
        }
        // Clears an existing target, which the check above allowed, so that the rename is not
        // blocked.
        target.delete();
        if (new File(src).renameTo(target)) {
            return true;
        }
        // Rename fails across file systems. In that case the file is copied and the source
        // removed, and the result is true only if both succeed.
        return copyFile(src, dest) && new File(src).delete();
    }

    private static boolean delete(File file) {
        // Children go first because File.delete refuses a folder that still holds anything.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
