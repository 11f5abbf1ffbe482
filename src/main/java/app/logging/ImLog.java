/*
 * Funnels every level-named alias into write, which prints to logcat at that alias's priority.
 * When persist is true, write also passes the same text to one shared LogFileWriter. The writer is
 * created lazily and follows the uid in SessionStore on each persisted call, so lines are filed
 * under whoever is logged in at that moment. Aliases without a persist argument never touch the
 * file.
 */
package app.logging;

import android.util.Log;

import com.gj.basemodule.storage.SessionStore;

/**
 * The app's logger. Every line goes to logcat; with persist set, it is also appended to the
 * day's log file (LogFileWriter) under the logged-in user's id.
 */
public class ImLog {
    /**
     * Created on the first persisted line and only set or updated inside fileWriter, under the
     * class lock.
     */
    private static LogFileWriter writer;

    private static void write(int priority, String tag, Object msg, boolean persist) {
        // String.valueOf turns a null msg into the text "null" instead of failing.
        String text = String.valueOf(msg);
        Log.println(priority, tag, text);
        if (persist) {
            fileWriter().log(tag, text);
        }
    }

    /**
     * Reads the uid on every call. The first call builds the writer with it. Later calls compare
     * it with the writer's uid, counting an empty uid as "0", and call setUid only when they
     * differ, so a user switch redirects lines without a new writer.
     */
    private static synchronized LogFileWriter fileWriter() {
        String uid = SessionStore.getInstance().getString("uid");
        if (writer == null) {
            writer = new LogFileWriter(uid);
        } else if (!writer.getUid().equals(uid.isEmpty() ? "0" : uid)) {
            writer.setUid(uid);
        }
        return writer;
    }

    public static void verbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg, false);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, false);
    }

    public static void d(String tag, Object msg, boolean persist) {
        write(Log.DEBUG, tag, msg, persist);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, false);
    }

    public static void debug(String tag, Object msg, boolean persist) {
        write(Log.DEBUG, tag, msg, persist);
    }

    public static void debugPersist(String tag, Object msg, boolean persist) {
        write(Log.DEBUG, tag, msg, persist);
    }

    public static void print(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, false);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, false);
    }

    public static void log(String tag, Object msg, boolean persist) {
        write(Log.DEBUG, tag, msg, persist);
    }

    public static void logDetail(String tag, Object msg, boolean persist) {
        write(Log.DEBUG, tag, msg, persist);
    }

    public static void record(String tag, Object msg, Boolean persist) {
        // A null persist counts as false instead of failing on unboxing.
        write(Log.DEBUG, tag, msg, persist != null && persist);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg, false);
    }

    public static void i(String tag, Object msg, boolean persist) {
        write(Log.INFO, tag, msg, persist);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg, false);
    }

    public static void info(String tag, Object msg, boolean persist) {
        write(Log.INFO, tag, msg, persist);
    }

    public static void infoPersist(String tag, Object msg, boolean persist) {
        write(Log.INFO, tag, msg, persist);
    }

    public static void logStep(String tag, Object msg, boolean persist) {
        write(Log.INFO, tag, msg, persist);
    }

    public static void logWarning(String tag, Object msg, boolean persist) {
        write(Log.WARN, tag, msg, persist);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg, false);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg, false);
    }

    public static void error(String tag, Object msg, boolean persist) {
        write(Log.ERROR, tag, msg, persist);
    }

    public static void errorPersist(String tag, Object msg, boolean persist) {
        write(Log.ERROR, tag, msg, persist);
    }
}
