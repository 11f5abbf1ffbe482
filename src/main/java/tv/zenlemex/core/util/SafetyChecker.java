/*
 * Looks for an su binary in common system folders and asks whether a debugger is attached. Either
 * finding is logged, a warning toast is shown and false is returned, leaving the caller to decide
 * what to do.
 */
package tv.zenlemex.core.util;

import android.app.Activity;
import android.os.Debug;

import java.io.File;

import app.logging.ImLog;

/**
 * Checks the environment of a sensitive screen (e.g. password entry): a debugger attached or a
 * rooted device ("su" on the path) is reported to the user as a risk. The screen stays usable.
 */
public class SafetyChecker {
    private static final String TAG = "SafetyChecker";
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"};

    /** True when the environment looks safe. */
    public boolean check(Activity activity) {
        boolean rooted = false;
        // Stops at the first su found.
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                rooted = true;
                break;
            }
        }
        // Reports a Java debugger attached through JDWP.
        boolean debugged = Debug.isDebuggerConnected();
        if (rooted || debugged) {
            ImLog.e(TAG, "unsafe environment: rooted=" + rooted + ", debugger=" + debugged + " on " + activity);
            AppUtils.showToast("当前运行环境存在安全风险，请注意保护账号安全");
            return false;
        }
        return true;
    }
}
