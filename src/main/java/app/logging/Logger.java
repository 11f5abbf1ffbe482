/*
 * Forwards one-argument log calls to ImLog under the fixed tag and never persists them. withTag
 * builds a Tagged that does the same at debug level under the caller's tag.
 */
package app.logging;

/** Logging without a tag of one's own: lines go to ImLog under the tag "Logger", or withTag's. */
public class Logger {
    private static final String TAG = "Logger";

    /** A logger that writes under the given tag. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void d(String msg) {
            ImLog.d(tag, msg);
        }
    }

    public static Tagged withTag(String tag) {
        return new Tagged(tag);
    }

    public static void d(String msg) {
        ImLog.d(TAG, msg);
    }

    public static void debug(String msg) {
        ImLog.debug(TAG, msg);
    }

    public static void log(String msg) {
        ImLog.log(TAG, msg);
    }

    public static void info(String msg) {
        ImLog.info(TAG, msg);
    }

    public static void e(String msg) {
        ImLog.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        // The stack trace from Log.getStackTraceString follows a newline inside the same error
        // entry, so the message and the trace stay together in logcat.
        ImLog.e(TAG, msg + "\n" + android.util.Log.getStackTraceString(throwable));
    }

    /**
     * Same output as e(msg, throwable), with the arguments in the other order.
     */
    public static void error(Throwable throwable, String msg) {
        e(msg, throwable);
    }
}
