/*
 * Second step of real-person verification: it shows the user's current avatar beside the chosen
 * photo and lets the user either submit it or go edit the profile. Verify checks the local file,
 * shows a blocking progress dialog and uploads through SocialEditRepository, with the subscription
 * disposed on ON_DESTROY. On success it records the auth status and the local path in
 * UserInfoConfig and then finishes the host activity. On failure it only closes the progress
 * dialog.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.logging.ImLog;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;

import lib.net.core.http.response.ApiResult;

import java.io.File;

import tv.zenlemex.core.util.AppUtils;

/**
 * 真人验证确认界面
 */
public class RealVerifyConfirmFragment extends BaseMvpFragment {

    private ImageView ivLeftAvatar;
    private ImageView ivRightAvatar;
    private TextView editButton;
    private TextView verifyButton;
    /**
     * Created lazily by showProgress and reused for later uploads.
     */
    private AlertDialog progressDialog;

    /**
     * Local path of the photo to upload; it is assigned only in initData, from the saved-state
     * bundle.
     */
    private String picPath;

    public static RealVerifyConfirmFragment newInstance(String picPath) {
        RealVerifyConfirmFragment fragment = new RealVerifyConfirmFragment();
        Bundle args = new Bundle();
        args.putString("picPath", picPath);
        fragment.setArguments(args);
        return fragment;
    }

    private void onVerifyClick(View v) {
        // The guards run in order: rapid repeat taps, an empty path and a path with no file on
        // disk all return before any dialog or request.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        File file = new File(picPath);
        if (!file.exists()) {
            return;
        }
        showProgress();

        // AutoDispose ties the request to ON_DESTROY, so the callbacks stop once the fragment is
        // destroyed.
        SocialEditRepository.getInstance().uploadAuthPic(file)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base ApiObserver error handling runs first, then the dialog is
                        // closed.
                        super.onError(e);
                        dismissProgress();
                        ImLog.e("mmmm", "上传真人认证头像失败");
                    }

                    @Override
                    public void onNext(ApiResult response) {
                        dismissProgress();
                        ImLog.e("mmmm", "上传真人认证头像成功");
                        // Stores status 1, and it stores the local file path, not a value from the
                        // response, as the auth picture.
                        UserInfoConfig.getInstance().updateAuthStatus(1);
                        UserInfoConfig.getInstance().updateAuthPic(picPath);
                        mActivity.finish();
                        AppUtils.showToast(R.string.real_verify_commit_success);
                    }
                });


    }

    private void onEditClick(View v) {
        // If an EditUserInfoActivity is already open, only this activity is finished rather than
        // starting another copy; otherwise a new one is started and this one is finished.
        for (Activity activity : BaseApp.getActivities()) {
            if (activity instanceof EditUserInfoActivity) {
                ImLog.e("mmmm", "栈中有个人信息编辑界面");
                mActivity.finish();
                return;
            }
        }
        Intent intent = new Intent(mActivity, EditUserInfoActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * 创建进度弹窗
     */
    @SuppressLint("InflateParams")
    private AlertDialog createProgressDialog(Activity activity) {
        AlertDialog progressDialog = new AlertDialog.Builder(activity, com.lormedex.calridex.R.style.BaseAlertDialog).create();
        LayoutInflater factory = activity.getLayoutInflater();
        Window window = progressDialog.getWindow();
        window.setBackgroundDrawableResource(com.lormedex.calridex.R.drawable.transparent_background);
        final View view = factory.inflate(com.lormedex.calridex.R.layout.dialog_progress, null);
        progressDialog.setView(view);
        // show() runs before findViewById because the dialog's content views exist only after it
        // has been created; an earlier lookup would give a null image view.
        progressDialog.show();
        // Neither back nor an outside touch cancels it, so it stays until dismissProgress.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        ImageView dialogProgressIv = progressDialog.findViewById(com.lormedex.calridex.R.id.dialog_progress_iv);
        Animation operatingAnim = AnimationUtils.loadAnimation(activity, com.lormedex.calridex.R.anim.rotate_clockwise);
        LinearInterpolator lin = new LinearInterpolator();
        // Linear interpolation keeps the rotation at a constant speed.
        operatingAnim.setInterpolator(lin);
        dialogProgressIv.startAnimation(operatingAnim);
        return progressDialog;
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity);
        }
        // createProgressDialog already shows a newly built dialog, so this call matters only for
        // the reused instance.
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        verifyButton.setOnClickListener(v -> onVerifyClick(v));
        editButton.setOnClickListener(v -> onEditClick(v));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Left image: the stored avatar URL, or the placeholder drawable when the URL is empty;
        // the same drawable is also the loader's fallback.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().headPic)) {
            ImageLoader.getInstance().loadImage(mActivity, ivLeftAvatar, UserInfoConfig.getInstance().headPic, 0,
                    com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
        } else {
            ivLeftAvatar.setImageResource(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
        }

        // The right image and picPath come only from the saved-state bundle. With no bundle, or
        // with an empty value, the placeholder is shown and picPath stays null, so verify returns
        // at its empty-path check.
        if (savedInstanceState == null || TextUtils.isEmpty(savedInstanceState.getString("picPath"))) {
            ivRightAvatar.setImageResource(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
        } else {
            picPath = savedInstanceState.getString("picPath");
            ImageLoader.getInstance().loadImage(mActivity, ivRightAvatar, picPath, 0,
                    com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
        }
    }

    @Override
    protected void findViews() {
        ivLeftAvatar = mRootView.findViewById(com.lormedex.calridex.R.id.civLeft);
        ivRightAvatar = mRootView.findViewById(com.lormedex.calridex.R.id.civRight);
        editButton = mRootView.findViewById(R.id.btnEdit);
        verifyButton = mRootView.findViewById(R.id.btnVerify);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_verify_confirm;
    }

}
