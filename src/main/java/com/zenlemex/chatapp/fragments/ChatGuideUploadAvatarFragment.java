/*
 * Guide screen where the user picks an avatar from the camera or the gallery, has it cropped and
 * size-checked, and then uploads it through the presenter. Tapping commit opens a picker sheet.
 * The camera branch records the capture file, and the gallery branch asks for storage permission
 * first. onActivityResult sends album and camera results on to cropping. It checks the cropped
 * result against the configured headPicSize, then previews it and calls presenter.uploadAvatar.
 * The presenter calls back to show progress, errors and the commit state; on success the activity
 * finishes with a result flag. cameraFile is saved and restored across recreation so a camera
 * result can still find its photo.
 */
package com.zenlemex.chatapp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.HintDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.TimeUtils;
import com.zenlemex.chatapp.contract.AvatarUploadContract;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yujianba.jiaoyou.R;

import app.logging.Logger;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * 上传头像引导页
 */
public class ChatGuideUploadAvatarFragment extends BaseMvpFragment implements AvatarUploadContract.UploadView {

    /**
     * Bound in findViews; the presenter callbacks below assume these are set.
     */
    CornerImageView avatarView;
    TextView commitButton;
    TextView uploadHint;
    TextView networkErrorView;

    /**
     * True when the stored sex value is 1; this picks the placeholder avatar drawable.
     */
    private boolean isMale;

    /**
     * Path of the last cropped image, taken from the crop result's "image_path" extra.
     */
    private String imagePath;

    private AvatarUploadContract.Presenter presenter;

    private AlertDialog progressDialog;

    private static final String CAMERA_FILE_KEY = "camera_file";

    public static ChatGuideUploadAvatarFragment newInstance() {
        ChatGuideUploadAvatarFragment fragment = new ChatGuideUploadAvatarFragment();
        return fragment;
    }

    /**
     * 请求存储权限成功
     */
    private void onPermissionGranted(List<String> data) {
        PhotoSelector.openGallery(mActivity);
    }

    /**
     * 请求存储权限失败
     */
    private void onPermissionDenied(List<String> data) {
        showStorageDeniedDialog();
    }

    /**
     * Written when PhotoSelector creates the capture file, read on REQUEST_CAMERA, and carried
     * through onSaveInstanceState and onActivityCreated.
     */
    private File cameraFile;

    private void onCommitClicked(View view) {
        onAvatarClicked();
    }

    /**
     * Skipping finishes with RESULT_OK but without the extra_upload_success flag that
     * onUploadSuccess adds.
     */
    private void onSkipClicked(View view) {
        finishPage();
    }

    private void onCameraSelected(int index) {
        PhotoSelector.openCamera(mActivity, new PhotoSelector.CameraCallback(mActivity) {
            @Override
            public void onFileCreated(File file) {
                // Remembered here because the camera branch of onActivityResult builds its Uri
                // from this file, not from the returned Intent.
                cameraFile = file;
            }
        });
    }

    private void onGallerySelected(int index) {
        // 判断是否有访问存储卡的权限
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        // The rationale callback continues the request at once without showing any prompt of its
        // own; granted opens the gallery, and denied shows a hint dialog.
        AndPermission.with(this).runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(data -> onPermissionGranted(data))
                .onDenied(data -> onPermissionDenied(data))
                .rationale((context, data, executor) -> executor.execute())
                .rationaleText("需要获取您的存储权限，以正常使用上传功能")
                .start();
    }

    private void showPickerSheet() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, (which)
                        -> {
                    onCameraSelected(which);
                }).addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, (which) -> {
                    onGallerySelected(which);
                });
        actionSheetDialog.show();
    }

    private void showStorageDeniedDialog() {
        new HintDialog.Builder(mActivity)
                .setMessage(R.string.no_storage_permission_for_upload)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * 选择头像
     */
    public void onAvatarClicked() {
    	// Both the commit button and this public entry point lead to the same camera/gallery
    	// sheet.
    	showPickerSheet();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Override
    public void setPresenter(AvatarUploadContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String errMsg) {
        networkErrorView.setVisibility(View.VISIBLE);
        networkErrorView.setText(errMsg);
    }

    @Override
    public void showProgress() {
        // Created once, on first use, and reused after that; hideProgress only dismisses it.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity);
        }
        progressDialog.show();
    }

    @SuppressLint("InflateParams")
    private AlertDialog createProgressDialog(Activity activity){
        final AlertDialog dialog = new AlertDialog.Builder(activity, com.lormedex.calridex.R.style.BaseAlertDialog).create();
        LayoutInflater inflater = activity.getLayoutInflater();

        dialog.getWindow().setBackgroundDrawableResource(com.lormedex.calridex.R.drawable.transparent_background);
        View view1 = inflater.inflate(com.lormedex.calridex.R.layout.dialog_progress, null);
        dialog.setView(view1);
        // Showing the dialog here installs its content, so the findViewById below can find the
        // progress image. On first use, showProgress then calls show again on the same dialog.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Neither touch nor back dismisses it; only hideProgress does.
        dialog.setCancelable(false);

        ImageView ivProgress = (ImageView) dialog.findViewById(com.lormedex.calridex.R.id.dialog_progress_iv);
        Animation rotatAnimation = AnimationUtils.loadAnimation(activity, com.lormedex.calridex.R.anim.rotate_clockwise);
        LinearInterpolator lin = new LinearInterpolator();
        rotatAnimation.setInterpolator(lin);
        ivProgress.startAnimation(rotatAnimation);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the capture path saved in onSaveInstanceState, so a camera result that arrives
        // after recreation still has a file.
        if (savedInstanceState != null) {
            String filePath = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (filePath != null) {
                Logger.e("从内存中恢复的拍照路径");
                cameraFile = new File(filePath);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 相册选图返回
            case PhotoSelector.REQUEST_ALBUM:
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                        // headPicSize is read as "width,height". For example, with "400,600" a
                        // 500×500 image passes the width check but fails the height check and only
                        // shows a toast.
                        String[] sizes = AppConfig.getInstance().headPicSize.split(",");
                        int lengthSize = Integer.valueOf(sizes[0]);
                        int heightSize = Integer.valueOf(sizes[1]);
                        if (bitmap.getHeight() < heightSize || bitmap.getWidth() < lengthSize) {
                            AppUtils.showToast(com.lormedex.calridex.R.string.crop_image_no_500);
                        } else {
                            PhotoSelector.cropImage(mActivity, uri, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PhotoSelector.cropImage(mActivity, uri, true);
                    }
                }
                break;
            // 拍照返回
            case PhotoSelector.REQUEST_CAMERA:
                // A cancelled capture, or a missing capture file, leaves nothing to crop.
                if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                    final Uri uri = Uri.fromFile(cameraFile);
                    if (uri != null) {
                        PhotoSelector.cropImage(mActivity, uri, false);
                    }
                }
                break;
            // 裁剪返回
            case PhotoSelector.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePath = data.getStringExtra("image_path");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes only the bounds into outWidth and outHeight, without loading pixels,
                    // just for the size check below.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    String[] sizes = AppConfig.getInstance().headPicSize.split(",");
                    int lengthSize = Integer.valueOf(sizes[0]);
                    int heightSize = Integer.valueOf(sizes[1]);
                    // The same minimum as for gallery images. An undersized crop shows a toast and
                    // nothing is uploaded, although imagePath already holds the new path.
                    if (options.outHeight < heightSize || options.outWidth < lengthSize) {
                        AppUtils.showToast(com.lormedex.calridex.R.string.crop_image_no_500);
                    } else {
                        ImageLoader.getInstance().loadImage(mActivity, avatarView, imagePath);
                        // The preview is set before the upload finishes; the presenter reports the
                        // outcome through showError or onUploadSuccess.
                        presenter.uploadAvatar(imagePath);
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onUploadSuccess() {
        Intent intent = new Intent();
        // Callers can tell a real upload from a skip by this extra.
        intent.putExtra("extra_upload_success", true);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    public void setCommitEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
        // Disabling leaves the hint as it is; only enabling hides it.
        if (enabled) {
            uploadHint.setVisibility(View.INVISIBLE);
        }
    }

    public void finishPage() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_guide_upload_avatar;
    }

    @Override
    protected void findViews() {
        avatarView = mRootView.findViewById(com.yanzhenjie.album.R.id.iv_avatar);
        commitButton = mRootView.findViewById(R.id.btn_commit);
        uploadHint = mRootView.findViewById(R.id.tv_upload_hint);
        networkErrorView = mRootView.findViewById(R.id.tv_network_error);

        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white).init();
        isMale = UserInfoConfig.getInstance().sex == 1;

        avatarView.setImageResource(isMale ? com.lormedex.calridex.R.drawable.icon_jiaoy_man : com.lormedex.calridex.R.drawable.icon_jiaoy_woman);
        // Records when the user entered this screen, using the current time.
        UserInfoConfig.getInstance().updateLastEnterUploadAvatarTime(TimeUtils.getCurrentTime());
    }

    @Override
    protected void initView() {
        commitButton.setOnClickListener(this::onCommitClicked);
        mRootView.findViewById(com.lormedex.calridex.R.id.tv_skip).setOnClickListener(this::onSkipClicked);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself serves as the lifecycle owner that the presenter asks for.
        return this;
    }
}
