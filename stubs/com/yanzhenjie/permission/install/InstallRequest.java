// Stand-in for AndPermission (the app's fork): installs an APK. With the "install unknown apps"
// right (PackageManager.canRequestPackageInstalls) the installer is started and onGranted follows;
// without it the rationale runs (if set), then the settings page opens and the right is read again
// (on the main thread) to decide between onGranted and onDenied.
package com.yanzhenjie.permission.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.source.Source;

import java.io.File;

public class InstallRequest implements RequestExecutor {

    private static final String TAG = "AndPermission";

    private final Source source;
    private File file;
    private Rationale<File> rationale;
    private Action<File> granted;
    private Action<File> denied;

    public InstallRequest(Source source) {
        this.source = source;
    }

    public InstallRequest file(File file) {
        this.file = file;
        return this;
    }

    public InstallRequest rationale(Rationale<File> rationale) {
        this.rationale = rationale;
        return this;
    }

    public InstallRequest onGranted(Action<File> granted) {
        this.granted = granted;
        return this;
    }

    public InstallRequest onDenied(Action<File> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (canInstall()) {
            install();
        } else if (rationale != null) {
            rationale.showRationale(source.getContext(), file, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.fromParts("package", source.getContext().getPackageName(), null));
        try {
            source.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no settings page for unknown sources: " + e);
        }
        // The right is read again as soon as the main thread runs this, just after the settings
        // page is started and before the user can answer there. AndPermission instead waits for
        // that page's result, so here onDenied usually follows even when the user then allows
        // installs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        });
    }

    @Override
    public void cancel() {
        if (canInstall()) {
            install();
        } else if (denied != null) {
            denied.onAction(file);
        }
    }

    private boolean canInstall() {
        Context context = source.getContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    private void install() {
        Context context = source.getContext();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".file.path.share", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            source.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no installer: " + e);
        }
        if (granted != null) {
            granted.onAction(file);
        }
    }
}
