/*
 * First screen of real-person verification: it shows a sample picture and the review status, and
 * it turns a new photo into a file path for the confirm screen. Verify opens the photo source
 * picker when the user has an avatar; otherwise it asks the user to upload one. A camera or album
 * photo comes back through onActivityResult and is sent to cropping. The crop's image_path extra
 * is then passed to RealVerifyConfirmActivity. The pending camera file is kept in cameraFile and
 * saved across recreation so the camera result can still find it.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.select_photo.PhotoHelper;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.yujianba.jiaoyou.R;

import app.logging.ImLog;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * 真人验证界面
 */
public class RealVerifyFragment extends BaseMvpFragment {
    /**
     * Bundle key shared by onSaveInstanceState and onActivityCreated for the pending camera file
     * path.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";
    private ImageView sampleImage;
    private TextView verifyButton;
    private TextView authingText;
    private TextView questText;
    private TextView tipText;
    /**
     * File the camera writes into; it is set when a capture starts and cleared after a successful
     * camera result.
     */
    @Nullable
    private File cameraFile;


    public static RealVerifyFragment newInstance() {
        return new RealVerifyFragment();
    }

    /**
     * Finishing here leaves only the confirm screen open; the path is passed on as it is, even if
     * null.
     */
    private void openVerifyConfirm(String filePath) {
        RealVerifyConfirmActivity.start(mActivity, filePath);
        mActivity.finish();
    }

    private void onCameraPermissionsGranted(List<String> permissions) {
        // A capture starts only when camera, read-storage and write-storage are all in the granted
        // list; otherwise nothing happens and no message is shown.
        if (permissions.contains("android.permission.CAMERA")
                && permissions.contains("android.permission.READ_EXTERNAL_STORAGE")
                && permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            cameraFile = PhotoHelper.takePhoto(mActivity);
        }
    }

    private void onStoragePermissionsGranted(List<String> permissions) {
        // The granted list is not checked; the picked image returns through the REQUEST_ALBUM
        // branch of onActivityResult.
        PhotoHelper.openAlbum(RealVerifyFragment.this);
    }

    /**
     * 头像已通过审核时显示相册选择框进行认证，否则提示上传头像
     */
    private void onVerifyClick(View view) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        // The callback stores the file created for a camera capture in cameraFile so the
        // REQUEST_CAMERA result can find it. A denial list that contains CAMERA gets the camera
        // message; any other list gets the storage message.
        if (UserInfoConfig.getInstance().hasPic) {
            PhotoHelper.showSelectDialog(mActivity, new PhotoHelper.PhotoCallback(mActivity) {
                @Override
                public void onPermissionDenied(List<String> permissions) {
                    if (permissions.contains("android.permission.CAMERA")) {
                        AppUtils.showToast("无相机权限");
                    } else {
                        AppUtils.showToast("无存储权限");
                    }
                }

                @Override
                public void onCameraFileCreated(File cameraFile) {
                    RealVerifyFragment.this.cameraFile = cameraFile;
                }
            });
            ImLog.log("mmmm", "头像审核通过，打开相册选择框");
        } else {
            showUploadTipDialog();
            ImLog.log("mmmm", "头像审核中");
        }
    }

    /**
     * The sheet position is ignored; each sheet item has its own handler.
     */
    private void onTakePhotoSelected(int postion) {
        requestCameraPermission();
    }

    private void onPickPhotoSelected(int postion) {
        requestStoragePermission();
    }

    private void onEditInfoClick(View v) {
        // Same rule as on the confirm screen: an existing EditUserInfoActivity is reused by
        // finishing this one; otherwise a new one is opened first.
        for (Activity activity : BaseApp.getActivities()) {
            if (activity instanceof EditUserInfoActivity) {
                ImLog.log("mmmm", "栈中有个人信息编辑界面");
                mActivity.finish();
                return;
            }
        }
        Intent intent = new Intent(mActivity, EditUserInfoActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    private void requestCameraPermission() {
        // Camera and storage groups are requested together because onCameraPermissionsGranted
        // needs all three permissions. The rationale callback continues the request at once.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(permissions -> onCameraPermissionsGranted(permissions))
                .onDenied(permissions -> {
                    if (permissions.contains("android.permission.CAMERA")) {
                        AppUtils.showToast("无相机权限");
                    } else {
                        AppUtils.showToast("无存储权限");
                    }
                })
                .rationale((context, data, executor) -> executor.execute())
                .rationaleText("需要获取您的存储和相机权限，以正常使用验证上传功能")
                .start();
    }

    private void requestStoragePermission() {
        // Storage only, for album picks; unlike the camera request, no rationale callback is set
        // here.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> onStoragePermissionsGranted(permissions))
                .onDenied(permissions -> AppUtils.showToast("无存储权限"))
                .rationaleText("需要获取您的存储权限，以正常使用上传功能")
                .start();
    }

    private void showPhotoSourceDialog() {
        // Each sheet item leads to a permission request, and the photo flow continues only after
        // it is granted.
        new ActionSheetDialog(mActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.take_photo), ActionSheetDialog.SheetItemColor.BLACK,
                        postion -> onTakePhotoSelected(postion))
                .addSheetItem(getString(R.string.pick_up_photo), ActionSheetDialog.SheetItemColor.BLACK,
                        postion -> onPickPhotoSelected(postion))
                .show();
    }

    private void showUploadTipDialog() {
        // Cancel only closes the dialog; the positive button goes to profile editing.
        new CommonDialog.Builder(mActivity)
                .setMessage(getString(R.string.me_need_upload_avatar))
                .setNegativeText(com.yanzhenjie.album.R.string.cancel)
                .setPositiveText(R.string.go_upload_avatar)
                .setPositiveClickListener(v -> onEditInfoClick(v))
                .build()
                .show();
    }

    @Override
    protected void initView() {
        verifyButton.setOnClickListener(v -> onVerifyClick(v));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the pending camera path after recreation, e.g. when the activity was destroyed
        // while the camera app was in front, so the later camera result still has its file.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (cameraPath != null) {
                com.orhanobut.logger.Logger.e("从内存中恢复的拍照路径");
                cameraFile = new File(cameraPath);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoSelector.REQUEST_ALBUM) {
            // A cancelled album pick arrives with null data and is ignored.
            if (data == null) {
                return;
            }
            Uri mUri = data.getData();
            Log.e("mmm", "从相册选择了路径：" + mUri);
            PhotoHelper.cropImage(mActivity, mUri, false);
        } else if (requestCode == PhotoSelector.REQUEST_CAMERA) {
            ImLog.debug(mTag, "从相册页面返回后，cameraFiles -> " + (cameraFile == null ? null : cameraFile.getAbsolutePath()) + ",Activity#RESULT_OK:" + (resultCode == Activity.RESULT_OK), true);
            // Needs both a pending file and RESULT_OK. A cancelled capture leaves cameraFile set;
            // a successful one hands the file URI to cropping and then clears it.
            if (cameraFile != null && resultCode == Activity.RESULT_OK) {
                Uri mUri = Uri.fromFile(cameraFile);
                ImLog.info(mTag, "拍完照片了：" + mUri, true);
                if (mUri != null) {
                    PhotoHelper.cropImage(mActivity, mUri, false);
                }
                cameraFile = null;
            }
        } else if (requestCode == PhotoSelector.REQUEST_CROP) {
            // The cropped file path arrives in the image_path extra and moves the flow on to the
            // confirm screen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String filePath = data.getStringExtra("image_path");
                openVerifyConfirm(filePath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only while a capture is pending, so otherwise onActivityCreated finds no key.
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshAuthStatus();
    }

    @Override
    protected void findViews() {
        sampleImage = mRootView.findViewById(R.id.ivSample);
        verifyButton = mRootView.findViewById(R.id.btnVerify);
        authingText = mRootView.findViewById(R.id.tvAuthing);
        questText = mRootView.findViewById(R.id.tvQuest2);
        tipText = mRootView.findViewById(R.id.tvVerify4);

        // The question text joins three strings; the first and last share one colour resource, and
        // the middle one gets a different colour so it stands out.
        String head = AppUtils.getString(R.string.real_verify_quest_2_1);
        String highlight = AppUtils.getString(R.string.real_verify_quest_2_2);
        String tail = AppUtils.getString(R.string.real_verify_quest_2_3);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString headSpan = new SpannableString(head);
        headSpan.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.lormedex.calridex.R.color.a_bg_color_666666)), 0, head.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString highlightSpan = new SpannableString(highlight);
        highlightSpan.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_FE8F19)), 0, highlight.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString tailSpan = new SpannableString(tail);
        tailSpan.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.lormedex.calridex.R.color.a_bg_color_666666)), 0, tail.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(headSpan);
        sb.append(highlightSpan);
        sb.append(tailSpan);
        questText.setText(sb);

        // When realPersonMsg is present, it is rendered as HTML, prefixed with "3. " and replaces
        // the text of the third tip line.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().realPersonMsg)) {
            tipText.setText(Html.fromHtml("3. " + UserInfoConfig.getInstance().realPersonMsg));
        }
    }

    public void refreshAuthStatus() {
        // When isTPAuth is 1, the status text is shown, the button is disabled and the user's own
        // authPic is displayed. Any other value re-enables the button and shows the sample for the
        // user's sex: 1 selects authPic_1 and anything else authPic_2. An empty URL leaves the
        // image untouched.
        if (UserInfoConfig.getInstance().isTPAuth == 1) {
            authingText.setText(R.string.me_authing);
            authingText.setVisibility(View.VISIBLE);
            verifyButton.setEnabled(false);
            ImageLoader.getInstance().loadImage(mActivity, sampleImage, UserInfoConfig.getInstance().authPic);
        } else {
            authingText.setVisibility(View.GONE);
            verifyButton.setEnabled(true);

            if (UserInfoConfig.getInstance().sex == 1) {
                if (!TextUtils.isEmpty(AppConfig.getInstance().authPic_1)) {
                    ImageLoader.getInstance().loadImage(mActivity, sampleImage, AppConfig.getInstance().authPic_1);
                }
            } else {
                if (!TextUtils.isEmpty(AppConfig.getInstance().authPic_2)) {
                    ImageLoader.getInstance().loadImage(mActivity, sampleImage, AppConfig.getInstance().authPic_2);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_verify;
    }

}
