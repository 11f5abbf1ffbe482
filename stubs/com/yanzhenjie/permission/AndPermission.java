// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.x, the app's fork; the real request path
// needs its bridge components): requests check ContextCompat.checkSelfPermission. See
// runtime.PermissionRequest for the flow and for the names given to the fork-only calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.source.Source;

import java.util.List;

public final class AndPermission {

    private AndPermission() {
    }

    public static Option with(Context context) {
        return new Option(new Source(context));
    }

    public static Option with(Activity activity) {
        return new Option(new Source(activity));
    }

    public static Option with(Fragment fragment) {
        return new Option(new Source(fragment));
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermissions(context, group)) {
                return false;
            }
        }
        return true;
    }

    /** True when one of the denied permissions gets no rationale any more ("don't ask again"); only an Activity knows. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (context == null || deniedPermissions == null) {
            return false;
        }
        Source source = new Source(context);
        if (!source.hasActivity()) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission)) {
                return true;
            }
        }
        return false;
    }
}
