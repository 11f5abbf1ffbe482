/*
 * Shows the update dialog as soon as the page is created, built from the intent extras; only the
 * version, the fix log and the download URL are read here. A successful download posts the file's
 * path on EventBus and closes the page. If the download fails, the page is left open.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.ChatRepository;
import com.zenlemex.chatapp.event.InstallApkEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Offers the new version the version check found (extras responseFP, responseLastVersion,
 * responseUrl, fixLog, fileSize): "update" downloads the package and posts InstallApkEvent with
 * its path, which the main screen installs; cancel closes.
 */
public class AppUpdateActivity extends FragmentActivity {

    /**
     * The caller's bundle is copied whole into the intent, so it must carry the keys read in
     * onCreate.
     */
    public static void start(Context context, Bundle bundle) {
        context.startActivity(new Intent(context, AppUpdateActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The title fills the version into a format string. A missing fixLog shows as an empty
        // message. responseUrl is read only when the positive button is tapped.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle(getString(R.string.app_update_title, extras.getString("responseLastVersion")))
                .setMessage(String.valueOf(extras.getString("fixLog", "")))
                .setPositiveText(R.string.app_update_now)
                .setNegativeText(R.string.cancel)
                .setPositiveListener(v -> download(extras.getString("responseUrl")))
                .setNegativeListener(v -> finish())
                .build();
        dialog.show();
    }

    private void download(String url) {
        // Always the same file name in the external cache, so each download overwrites the
        // previous package.
        File target = new File(getExternalCacheDir(), "update.apk");
        ChatRepository.getInstance().download(url, target.getAbsolutePath())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        // A plain post, not sticky, so only subscribers registered at that moment
                        // get the path.
                        EventBus.getDefault().post(new InstallApkEvent(file.getAbsolutePath()));
                        finish();
                    }
                });
    }
}
