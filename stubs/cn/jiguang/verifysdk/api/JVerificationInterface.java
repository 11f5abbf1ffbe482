// Stand-in for JVerification one-key login (not served; it needs a SIM and a carrier network). It is
// a sign-in service, so it never succeeds: checkVerifyEnable is false, and preLogin and loginAuth
// answer CODE_NOT_AVAILABLE (2002) on the main thread - the code LoginActivity routes to its phone
// number login fallback (preLogin succeeds only with 7000, loginAuth only with 6000).
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {

    /** One-key login is not available in this environment (no SIM / carrier network). */
    public static final int CODE_NOT_AVAILABLE = 2002;
    private static final String NOT_AVAILABLE_MESSAGE = "one-key login not available: no SIM card or carrier network";

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /**
     * The timeout is ignored and the answer is posted at once, whereas the SDK waits up to that
     * many milliseconds for the carrier.
     */
    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE);
            }
        });
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE_MESSAGE, null);
            }
        });
    }

    /** No auth page is ever shown here, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}
