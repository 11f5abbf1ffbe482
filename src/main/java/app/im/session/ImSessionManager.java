/*
 * Ties the Tencent IM session to the app login. onLogin reads the user id from UserInfoConfig and
 * the token stored under "token" in SessionStore, and onLogout ends the session. When the caller
 * passes null, either method falls back to LogCallback, so the outcome is at least logged through
 * ImLog.
 */
package app.im.session;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.storage.SessionStore;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import app.logging.ImLog;

/** Signs the IM session in as the logged-in user, and out again. */
public class ImSessionManager {
    private static final String TAG = "ImSessionManager";

    /** Logs the IM in as UserInfoConfig.id; callback may be null. */
    public static void onLogin(V2TIMCallback callback) {
        String uid = UserInfoConfig.getInstance().id;
        ImLog.info(TAG, "onLogin " + uid);
        // Both the id and the token are read when the call runs, so they have to be stored before
        // onLogin is called.
        V2TIMManager.getInstance().login(uid, SessionStore.getInstance().getString("token"), callback != null ? callback : new LogCallback("login"));
    }

    public static void onLogout(V2TIMCallback callback) {
        ImLog.info(TAG, "onLogout");
        V2TIMManager.getInstance().logout(callback != null ? callback : new LogCallback("logout"));
    }

    /**
     * Logs success at info and failure at error with the SDK's code and description; what names
     * the operation in both lines.
     */
    private static final class LogCallback implements V2TIMCallback {
        private final String what;

        LogCallback(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess() {
            ImLog.info(TAG, what + " done");
        }

        @Override
        public void onError(int code, String desc) {
            ImLog.error(TAG, what + " failed " + code + " " + desc);
        }
    }
}
