package tv.zenlemex.core.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Checks the environment of a screen where secrets are typed (passwords, codes): an enabled
 * accessibility service can read what is typed, so the user is warned.
 */
public class SafetyChecker {

    public void check(Activity activity) {
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled()
                && !manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK).isEmpty()) {
            AppUtils.showToast("检测到已开启的辅助功能服务，请注意输入安全");
        }
    }
}
