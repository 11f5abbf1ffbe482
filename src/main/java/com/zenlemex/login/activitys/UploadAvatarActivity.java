/*
 * Picking opens the Album chooser limited to one image, and its result feeds upload. upload
 * resends the current nickname, sex, signature and birthday with the photo, chains a my-info
 * reload, and closes the page only after both succeed. Skip just finishes the page. A failure
 * closes the loading dialog and leaves the page open for another try.
 */
package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Album;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;

import tv.zenlemex.core.util.AppUtils;

/**
 * Asks a user without a profile picture (my info's needPic) for one: the picked photo is uploaded
 * with the rest of the profile as it is, my info is reloaded, and the page closes. It can be skipped.
 */
public class UploadAvatarActivity extends LoginBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UploadAvatarActivity.class);
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is needed; started
        // from an Activity, the page joins that activity's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_avatar;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_pick).setOnClickListener(v -> pickPhoto());
        findViewById(R.id.tv_skip).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void pickPhoto() {
        Album.image(this)
                .multipleChoice()
                .selectCount(1)
                .onResult(files -> upload(new File(files.get(0).getPath())))
                .start();
    }

    private void upload(File photo) {
        UserInfoConfig me = UserInfoConfig.getInstance();
        showLoadingDialog();
        // The other profile fields are read from the local UserInfoConfig at call time and sent as
        // they are, beside the photo.
        LoginRepository.getInstance().modifyUserInfo(me.nickname, me.sex, me.signature, me.birthday, photo)
                .flatMap(result -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        dismissLoadingDialog();
                        AppUtils.showToast(R.string.avatar_upload_success);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }
}
