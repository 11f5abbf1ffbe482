/*
 * Keeps one process-wide Context from init and builds shortcuts on it: resources, strings, unit
 * conversion, toasts, main-thread posting and an app-wide click throttle. Nearly every method
 * reads that field, so each throws NullPointerException until init has run. Many methods are
 * aliases of one real implementation.
 */
package tv.zenlemex.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * The application context and the small helpers built on it: resources, units, toasts, the main
 * thread and click throttling. init(Context) must run before anything else here.
 */
public class AppUtils {
    /** Two clicks closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL_MS = 500;

    /**
     * The lint warning is suppressed because init stores the application context, which lives as
     * long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Bound to the main looper when the class loads, so its posts run on the UI thread whatever
     * thread sends them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Time of the last isFastClick call on the elapsedRealtime clock; 0 means there has been no
     * click yet.
     */
    private static long lastClickTime;

    public static void init(Context ctx) {
        // Prefers the application context so that no Activity is held, and falls back to ctx when
        // that is null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static int getVersionCode(Context ctx) {
        try {
            // Reads from the given ctx, not the stored one. The cast keeps only the low 32 bits of
            // the long code, and an unknown package gives 0.
            return (int) ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static long currentTime() {
        // Wall-clock time, which jumps when the user changes the clock.
        return System.currentTimeMillis();
    }

    // ---- resources

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * This and the four formatters below make the same call.
     */
    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getStringFormat(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getColorValue(int resId) {
        return getColor(resId);
    }

    /** The color resource of that name, e.g. "color_intimacy_level_3". */
    public static int getColor(String name) {
        // With no color of that name, getIdentifier gives 0, and resolving id 0 throws
        // Resources.NotFoundException.
        return getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    public static int getColorByName(String name) {
        return getColor(name);
    }

    /** The id of the drawable resource of that name, or 0 when there is none. */
    public static int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    // ---- units

    public static int dp2px(float dp) {
        // applyDimension multiplies by the display density. Adding 0.5 and then casting rounds
        // positive values to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5 = 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp(int dp) {
        return dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static float spToPx(float sp) {
        // Includes the user's font scale and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    // ---- toasts (shown on the main thread, whatever thread asks)

    public static void showToast(CharSequence text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(context.getText(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showTextToast(CharSequence text) {
        showToast(text);
    }

    public static void showToastText(CharSequence text) {
        showToast(text);
    }

    public static void showToastMessage(CharSequence text) {
        showToast(text);
    }

    public static void showToastWithDuration(int resId, int duration) {
        showToastWithDuration(context.getText(resId), duration);
    }

    private static void showToastWithDuration(CharSequence text, int duration) {
        // Null or empty text shows nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        runOnUiThread(() -> Toast.makeText(context, text, duration).show());
    }

    // ---- threads

    public static void runOnUiThread(Runnable action) {
        // On the main thread the action runs before this returns. From any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        // Always queues, even when called on the main thread. The delay counts on the uptime
        // clock, which pauses in deep sleep.
        MAIN.postDelayed(action, delayMillis);
    }

    // ---- checks

    /** True when a click comes less than FAST_CLICK_INTERVAL_MS after the previous one. */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is monotonic, so a clock change cannot distort the gap between clicks.
        long now = SystemClock.elapsedRealtime();
        // Clicks at 1000, 1400 and 2000 ms give false (no earlier click), true (400 < 500) and
        // false (600).
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        // Set even on a fast click, so taps every 400 ms stay fast throughout.
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** False for null and for an empty string, collection, map or array. */
    public static boolean isNotEmpty(Object data) {
        if (data == null) {
            return false;
        } else if (data instanceof CharSequence) {
            return ((CharSequence) data).length() > 0;
        } else if (data instanceof Collection) {
            return !((Collection<?>) data).isEmpty();
        } else if (data instanceof Map) {
            return !((Map<?, ?>) data).isEmpty();
        } else if (data.getClass().isArray()) {
            return Array.getLength(data) > 0;
        }
        // Any other non-null object, such as 0 or Boolean false, counts as not empty.
        return true;
    }
}
