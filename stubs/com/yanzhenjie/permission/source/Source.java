// Stand-in for AndPermission (the app's fork): what a request was made from (a Context, an Activity
// or a Fragment), for checking rationale state and starting screens.
package com.yanzhenjie.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * One concrete class covers a Context, an Activity and a Fragment, where AndPermission uses a
 * separate Source subclass for each.
 */
public class Source {

    private final Context context;
    private final Activity activity;
    private final Fragment fragment;

    public Source(Context context) {
        this.context = context;
        this.activity = findActivity(context);
        this.fragment = null;
    }

    public Source(Fragment fragment) {
        this.context = fragment.getContext();
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    public Context getContext() {
        return context;
    }

    /** Whether the system would show a rationale for the permission (only known from an Activity). */
    public boolean isShowRationalePermission(String permission) {
        if (fragment != null) {
            return fragment.shouldShowRequestPermissionRationale(permission);
        }
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean hasActivity() {
        return activity != null;
    }

    public void startActivity(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @SuppressWarnings("deprecation")
    public void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
