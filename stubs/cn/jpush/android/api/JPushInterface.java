// Stand-in for JPush (cn.jiguang.sdk:jpush, not served; no push server here): keeps the alias, tags
// and badge number this device registers (readable by tests) and answers the callback with 0 on the
// main thread; onResume/onPause are logged.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static int badgeNumber;

    /** A null alias or null tags leaves that value as it is, as in the SDK. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, getAlias(), getTags());
                }
            });
        }
    }

    /**
     * The number is only stored for getBadgeNumber here; the SDK also shows it on the launcher
     * icon where the launcher supports badges.
     */
    public static synchronized void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    /** The id the push server gave this install; here a fixed stand-in id. */
    public static String getRegistrationID(Context context) {
        return "standin-registration-id";
    }

    /**
     * onResume and onPause only log here; the SDK uses them for its usage statistics.
     */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    /** Hook: the alias registered last. */
    public static synchronized String getAlias() {
        return alias;
    }

    /** Hook: the tags registered last. */
    public static synchronized Set<String> getTags() {
        return tags;
    }

    /** Hook: the launcher badge number set last. */
    public static synchronized int getBadgeNumber() {
        return badgeNumber;
    }

    /** Hook: the push server sends a custom message to this app (its JPushMessageReceiver gets it). */
    public static void deliverCustomMessage(Context context, CustomMessage message) {
        context.sendBroadcast(new android.content.Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", message.messageId)
                .putExtra("cn.jpush.android.TITLE", message.title)
                .putExtra("cn.jpush.android.MESSAGE", message.message)
                .putExtra("cn.jpush.android.CONTENT_TYPE", message.contentType)
                .putExtra("cn.jpush.android.EXTRA", message.extra));
    }
}
