// Stand-in for AndPermission (com.yanzhenjie:permission 2.0.x, the app's fork): a runtime-permission
// request. start() checks each permission with ContextCompat.checkSelfPermission; all granted gives
// onGranted at once. Otherwise the rationale (if set and the system would show one) runs first, then
// the "system dialog", which cannot be shown here: the grant state is read again (a test grants with
// ShadowApplication.grantPermissions) and onGranted or onDenied follows on the main thread.
// Fork-only calls: .g(String) = rationaleText, .h(Action<Boolean>) = onCancel,
// .b(Action<List<String>>) = onAlwaysDenied.
package com.yanzhenjie.permission.runtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.source.Source;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequest implements RequestExecutor {

    private static final String TAG = "AndPermission";

    private final Source source;
    private final Set<String> permissions = new LinkedHashSet<>();
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private Action<List<String>> alwaysDenied;
    private Action<Boolean> cancel;
    private String rationaleText;

    public PermissionRequest(Source source) {
        this.source = source;
    }

    public PermissionRequest permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public PermissionRequest permission(String[]... groups) {
        for (String[] group : groups) {
            Collections.addAll(this.permissions, group);
        }
        return this;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** Fork-only (obfuscated .g(String)): the text that tells the user why the permissions are asked. */
    public PermissionRequest rationaleText(String text) {
        this.rationaleText = text;
        return this;
    }

    /** Fork-only (obfuscated .h(Action<Boolean>)): called with true when the request is cancelled (RequestExecutor.cancel()). */
    public PermissionRequest onCancel(Action<Boolean> cancel) {
        this.cancel = cancel;
        return this;
    }

    /** Fork-only (obfuscated .b(Action<List<String>>)): after onDenied, the denied permissions the system will no longer ask for. */
    public PermissionRequest onAlwaysDenied(Action<List<String>> alwaysDenied) {
        this.alwaysDenied = alwaysDenied;
        return this;
    }

    public String getRationaleText() {
        return rationaleText;
    }

    public void start() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            dispatch();
            return;
        }
        if (rationaleText != null) {
            Log.i(TAG, "asking for " + deniedList + ": " + rationaleText);
        }
        List<String> rationaleList = new ArrayList<>();
        for (String permission : deniedList) {
            if (source.isShowRationalePermission(permission)) {
                rationaleList.add(permission);
            }
        }
        if (rationale != null && !rationaleList.isEmpty()) {
            rationale.showRationale(source.getContext(), rationaleList, this);
        } else {
            execute();
        }
    }

    /** The system dialog can't be shown here: the answer is the grant state when it runs. */
    @Override
    public void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    @Override
    public void cancel() {
        if (cancel != null) {
            cancel.onAction(Boolean.TRUE);
        }
        dispatch();
    }

    private void dispatch() {
        List<String> deniedList = deniedPermissions();
        if (deniedList.isEmpty()) {
            if (granted != null) {
                try {
                    granted.onAction(new ArrayList<>(permissions));
                } catch (Exception e) {
                    Log.e(TAG, "onGranted failed", e);
                    if (denied != null) {
                        denied.onAction(new ArrayList<>(permissions));
                    }
                }
            }
            return;
        }
        if (denied != null) {
            denied.onAction(deniedList);
        }
        if (alwaysDenied != null) {
            List<String> always = new ArrayList<>();
            for (String permission : deniedList) {
                if (source.hasActivity() && !source.isShowRationalePermission(permission)) {
                    always.add(permission);
                }
            }
            if (!always.isEmpty()) {
                alwaysDenied.onAction(always);
            }
        }
    }

    private List<String> deniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        Context context = source.getContext();
        for (String permission : permissions) {
            if (context == null
                    || ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
