/*
 * Shows the signed-in user's profile for editing: avatar, nickname, gender, birthday with its
 * constellation, bio, ideal type, interest, personality and base-info tags, album, moments, voice
 * record and verification states. findViews builds the two horizontal lists and calls
 * loadUserInfo, which fills the screen from the UserInfoConfig singleton and asks the presenter
 * for the gallery and moments; the presenter answers through showGallery, onGalleryLoaded and
 * showDynamics. Each row's click starts an editor screen with a request code, and onActivityResult
 * sends what comes back to the matching show or update method. The nickname, gender, signature and
 * birthday fields hold the values passed to presenter.saveUserInfo, and onUserInfoSaved writes
 * them into UserInfoConfig.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lormedex.calridex.ui.dialog.DialogCallback;
import cn.lormedex.calridex.ui.dialog.DialogHelper;

import app.logging.ImLog;
import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.DateUtils;
import app.logging.ImLog;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.UserHomeInfo;
import com.zenlemex.chatapp.dynamicvideo.DynamicSource;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.edituser.viewbinder.AlbumItemBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.DynamicItemBinder;
import com.zenlemex.chatapp.mine.mvp.contract.EditUserInfoContract;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.widget.DateTimePickerDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.runtime.Permission;
import com.yujianba.jiaoyou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileUtils;

/**
 * 个人资料修改
 */
public class EditUserInfoFragment extends BaseMvpFragment implements EditUserInfoContract.View {

    /**
     * Bundle key for cameraFile's absolute path. onSaveInstanceState writes it and
     * onActivityCreated reads it back, so a captured photo's file survives recreation of the
     * fragment.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";

    RecyclerView galleryRecycler;
    TextView titleView;
    ImageView avatarView;
    TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    TextView bioView;
    TextView idealTypeView;
    TextView constellationView;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout personalityTagsLayout;
    ImageView addPhotoView;

    ViewGroup videosLayout;
    TextView recordTimeView;
    TextView recordStatusView;
    FlexboxLayout baseDataLayout;
    ImageView addDynamicIcon;
    RecyclerView dynamicRecycler;
    /**
     * The base-info list that is currently shown. loadUserInfo and the 107 result set it, and
     * openBaseInfoEdit hands it to the editor.
     */
    ArrayList<BaseInfoModel.BaseInfo> baseInfos;

    private MultiTypeAdapter albumAdapter;
    /**
     * The album list passed to EditAlbumActivity. onGalleryLoaded sets it, and the 103 result
     * replaces it.
     */
    private ArrayList<AlbumBean> albums;
    private MultiTypeAdapter dynamicAdapter;


    /**
     * Set through setPresenter. When the user is logged in, findViews reaches
     * presenter.loadGallery through loadUserInfo, so the presenter must be set before views are
     * found.
     */
    private EditUserInfoContract.Presenter presenter;

    private ActionSheetDialog actionSheetDialog;
    /**
     * Set by the takePhoto callback, and kept across recreation under CAMERA_FILE_KEY.
     */
    private File cameraFile;

    /**
     * The editable values below are first copied from UserInfoConfig in loadUserInfo. They are
     * sent together on every saveUserInfo call, and onUserInfoSaved puts them back into
     * UserInfoConfig.
     */
    private String nickname;
    private int gender;
    private String signature;
    private String birthday;
    /**
     * Read and cleared only in onUserInfoSaved. When it is set there, "canEditSex" is written as
     * "false" into UserInfoConfig once.
     */
    private boolean canEditSex;

    /**
     * Hidden in findViews right after the lists are built.
     */
    private RelativeLayout dynamicLayout;

    public static EditUserInfoFragment newInstance() {
        EditUserInfoFragment fragment = new EditUserInfoFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    @Override
    public void setPresenter(EditUserInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * True only while the fragment is attached to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * Sends the current albums under "gallery" and starts the editor from the fragment with code
     * 103. The result therefore comes back to this onActivityResult, where case 103 replaces and
     * filters the list.
     */
    public void openAlbumEditor() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("gallery", albums);
        Intent intent = new Intent(this.activity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }

    public void finishActivity() {
        activity.finish();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Started through the hosting activity with code 101. The 101 branch of onActivityResult
     * reacts only to result code 100, not RESULT_OK, and reads the new bio from UserInfoConfig
     * instead of from the intent.
     */
    public void openBioEditor() {
        Intent intent = new Intent(activity, EditBioActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, 101);
    }

    /**
     * The picker opens on the date currently shown. It only saves when the user confirms a new
     * date; on dismiss without one, birthday goes back to the shown text and nothing is saved.
     */
    public void openBirthdayPicker() {
        MobclickAgent.onEvent(AppUtils.getContext(), "clickBirthday");
        final String currentDate = birthdayView.getText().toString();
        final DateTimePickerDialog picker = new DateTimePickerDialog(activity, currentDate);
        // The selectable range runs from DateUtils.getTimeYearsAgo(18) to
        // DateUtils.getTimeYearsAgo(81) plus one.
        picker.showDialogWithRange(DateUtils.getTimeYearsAgo(18), DateUtils.getTimeYearsAgo(81) + 1L).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (TextUtils.isEmpty(picker.getConfirmedDate())) {
                    birthday = currentDate;
                } else {
                    birthday = picker.getConfirmedDate();
                    // Saves all four fields together with a null avatar path, so only the birthday
                    // changes. onUserInfoSaved then shows the new date and its constellation.
                    presenter.saveUserInfo(nickname, gender, signature, birthday, null, false,true);
                }
            }
        });


    }

    /**
     * Logs the click and goes straight to the storage-permission path: multi-select, then the
     * first picked image, then checkAvatarImage. The camera option is offered only by
     * showAvatarPicker.
     */
    public void changeAvatar() {
        MobclickAgent.onEvent(AppUtils.getContext(), "clickHead");
        requestStoragePermission();
    }

    public void showSexNotEditable() {
        MobclickAgent.onEvent(AppUtils.getContext(), "clickSex");
        // Gender cannot be edited here, so the gender row only shows this toast.
        AppUtils.showToast(com.lormedex.calridex.R.string.edit_update_toast_sex_no);
    }

    public void openRecordVoice() {
        // Code 0x6A is handled by the 0x6A branch of onActivityResult, which reads an
        // AudioUrlsBean under "result".
        RecordVoiceActivity.start(getActivity(), 0x6A);
    }

    public void openIdealTypeEditor() {
        // Code 0x69 is handled by the branch that refreshes the ideal type from
        // UserInfoConfig.partner.
        EditIdealTypeActivity.start(activity, 0x69);
    }

    public void openInterestEditor() {
        // This editor and the personality-tag editor both use code 0x68, so that result branch
        // redraws both tag groups.
        startActivityForResult(new Intent(getActivity(), EditInterestActivity.class), 0x68);
    }

    public void openNicknameEditor() {
        MobclickAgent.onEvent(AppUtils.getContext(), "clickUsername");
        Intent intent = new Intent(activity, EditNicknameActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, 100);
    }

    public void openPersonalityTagEditor() {
        // Started through the activity with the shared tag code 0x68.
        EditUserTagsActivity.start(activity, false, 1, 0x68);
    }

    /**
     * Refuses to start while DynamicSource reports a publish in progress. Otherwise
     * canReleaseDynamic must pass first, and the release screen then starts with code 0x6C, which
     * is 108, the case that reloads moments.
     */
    public void openReleaseDynamic() {
        if (DynamicSource.getInstance().isPublishing()) {
            // 正在发布动态，请稍等
            AppUtils.showToast(R.string.current_dynamic_publishing_please_wait);
        } else {
            if (canReleaseDynamic(activity)) {
                ReleaseDynamicActivity.launcher.start(activity, 0x6C);
            }
        }
    }

    /**
     * @return 是否可以发布视频/图片动态
     */
    private boolean canReleaseDynamic(Context activity) {

        if (UserInfoConfig.getInstance().isFemale() && MFConfig.getInstance().doorType == 1) {
            if (UserInfoConfig.getInstance().isTPAuth != 2) {
                // Check mode shows its own dialog in place of the real-person verification prompt.
                if (AppConfig.getInstance().isCheckMode()) {
                    DialogHelper.showCheckModeDialog(this.activity);
                } else {
                    DialogHelper.showRealAuthDialog(this.activity);
                }
                return false;
            }
        } else {
            // femaleAuditDoor is a Boolean with three states. False blocks with the audit dialog,
            // and true lets the user publish even without an avatar. Only null falls through to
            // the avatar check.
            if (null != UserInfoConfig.getInstance().femaleAuditDoor) {
                if (!UserInfoConfig.getInstance().femaleAuditDoor) {
                    DialogHelper.showAuditDialog(activity);
                    return false;
                }
            } else if (!UserInfoConfig.getInstance().hasPic) {
                // Confirming this dialog opens the camera/gallery sheet, so the user can set an
                // avatar before trying to publish again.
                DialogHelper.showUploadAvatarDialog(activity, activity.getResources().getString(com.lormedex.calridex.R.string.upload_avatar_befault_release), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        showAvatarPicker();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                return false;
            }
        }


        return true;
    }

    /**
     * Binds every view and builds both adapters before loadUserInfo, so that gallery and moment
     * results have an adapter to fill. The gallery row is hidden entirely in check mode.
     */
    @Override
    protected void findViews() {
        titleView = (TextView) rootView.findViewById(com.sobot.chat.R.id.tvTitle);
        galleryRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView_gallery);
        avatarView = (ImageView) rootView.findViewById(com.yanzhenjie.album.R.id.iv_avatar);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        genderView = (TextView) rootView.findViewById(R.id.tv_gender);
        birthdayView = (TextView) rootView.findViewById(R.id.tv_birthday);
        bioView = (TextView) rootView.findViewById(R.id.tv_bio);
        idealTypeView = (TextView) rootView.findViewById(R.id.tv_ideal_type);
        constellationView = (TextView) rootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_personality_tags);
        addPhotoView = (ImageView) rootView.findViewById(R.id.iv_add_photo);

        videosLayout = (ViewGroup) rootView.findViewById(R.id.rl_videos);
        recordTimeView = (TextView) rootView.findViewById(R.id.tv_record_time);
        recordStatusView = (TextView) rootView.findViewById(R.id.tv_record_status);

        baseDataLayout = (FlexboxLayout) rootView.findViewById(R.id.fl_base_data);
        addDynamicIcon = (ImageView) rootView.findViewById(R.id.iv_add_dynamic);
        dynamicRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView_dynamic);
        titleView.setText(com.lormedex.calridex.R.string.user_info);
        dynamicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dynamic);
        // Must run before loadUserInfo, because showGallery calls albumAdapter.setItems.
        initAlbumAdapter();

        initDynamicAdapter();

        loadUserInfo();
        // The moments row is hidden after loading. The moment data is still requested and put into
        // dynamicAdapter.
        dynamicLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.rl_gallery).setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void initView() {
        // Every clickable row calls a one-line handler that passes on to the matching open or show
        // method below.
        rootView.findViewById(com.yanzhenjie.album.R.id.rlBack).setOnClickListener(view -> onBackClick(view));
        rootView.findViewById(R.id.rl_avatar).setOnClickListener(view -> onAvatarClick(view));
        rootView.findViewById(R.id.rl_gender).setOnClickListener(view -> onGenderClick(view));
        rootView.findViewById(R.id.rl_nickname).setOnClickListener(view -> onNicknameClick(view));
        rootView.findViewById(R.id.rl_birthday).setOnClickListener(view -> onBirthdayClick(view));
        rootView.findViewById(R.id.rl_personality_tags).setOnClickListener(view -> onPersonalityTagsClick(view));
        rootView.findViewById(R.id.rl_base_data).setOnClickListener(view -> onBaseDataClick(view));
        rootView.findViewById(R.id.rl_interest_tags).setOnClickListener(view -> onInterestTagsClick(view));
        rootView.findViewById(R.id.rl_bio).setOnClickListener(view -> onBioClick(view));
        rootView.findViewById(R.id.rl_ideal_type).setOnClickListener(view -> onIdealTypeClick(view));
        rootView.findViewById(R.id.rl_gallery).setOnClickListener(view -> onGalleryClick(view));
        rootView.findViewById(R.id.rl_real).setOnClickListener(view -> onRealVerifyClick(view));
        rootView.findViewById(R.id.rl_real_name).setOnClickListener(view -> onRealNameClick(view));
        rootView.findViewById(R.id.rl_phone_num).setOnClickListener(view -> onPhoneNumClick(view));
        rootView.findViewById(R.id.rl_record).setOnClickListener(view -> onRecordClick(view));
        rootView.findViewById(R.id.rl_dynamic).setOnClickListener(view -> onDynamicClick(view));
        rootView.findViewById(R.id.iv_add_dynamic).setOnClickListener(view -> onAddDynamicClick(view));
        addPhotoView.setOnClickListener(view -> onAddPhotoClick(view));

    }


    @Override
    public void setResultOk() {
        // Sets RESULT_OK on the hosting activity, so whoever started it receives that code when
        // the activity finishes.
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * 更新认证状态
     */
    private void refreshVerifyStatus() {
        //真人认证状态
        if (UserInfoConfig.getInstance().isTPAuth == 2) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(AppUtils.getColor(com.lormedex.calridex.R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().isTPAuth == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_no);
        }
        //实名认证状态
        if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(AppUtils.getColor(com.lormedex.calridex.R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_no);
        }

        //手机绑定认证
        if (UserInfoConfig.getInstance().isAuthMobile) {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setTextColor(AppUtils.getColor(com.lormedex.calridex.R.color.a_font_color_333333));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_no);
        }


        //语音审核状态
        if (UserInfoConfig.getInstance().audioStatus == 0) {
            // Part of refreshVerifyStatus, which runs on every onResume. audioStatus 0 shows the
            // length with two apostrophes, so 12 becomes "12''", plus an in-review label.
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusView.setVisibility(View.VISIBLE);
            recordStatusView.setText(getString(R.string.me_authing));
        } else if (UserInfoConfig.getInstance().audioStatus == 1) {
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            // audioStatus 1 shows the length without the label. Any other status shows the not-set
            // text.
            recordStatusView.setVisibility(View.GONE);
        } else {
            recordTimeView.setText(getString(R.string.me_no_setting));
            recordStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * 真人认证
     */
    private void openRealVerify() {
        // Logs the click, then opens the real-person verification screen. The new status shows
        // when onResume calls refreshVerifyStatus.
        ImLog.log("mmm", "点击真人认证");
        RealVerifyActivity.start(activity);
    }

    /**
     * 从相册中选取
     */
    private void pickFromGallery(int item) {
        // Ignores the sheet index and takes the same storage-permission route as changeAvatar.
        requestStoragePermission();
    }

    /**
     * 展示头像选择的窗口
     */
    private void showAvatarPicker() {
        // Cancelable sheet with two entries: camera goes to takePhoto and gallery goes to
        // pickFromGallery.
        ActionSheetDialog dialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK,
                            which -> takePhoto(which)).addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK,
                            which -> pickFromGallery(which)).show();

    }

    private void takePhoto(int item_number) {
        // The callback only records the captured file in cameraFile.
        PhotoSelector.takePhoto(this.activity, new PhotoSelector.PhotoCallback(this.activity) {
            @Override
            public void onCaptured(File file) {
                cameraFile = file;
            }
        });
    }

    private void showCameraPermissionDialog() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage(R.string.request_camera_permission_for_avatar).setCancelable(true)
                .create();
        dialog.show();
    }

    private void showCameraPermissionRationale() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage(R.string.request_camera_permission_for_avatar).setCancelable(true)
                .create();
        dialog.show();
    }

    private void showStoragePermissionDialog() {
        CommonDialog dialog = new CommonDialog.Builder(activity).setMessage(R.string.no_storage_permission_for_upload).setCancelable(true)
                .create();
        dialog.show();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        // With storage granted, opens the multi-image selector. Its result goes to
        // onPhotoSelected.
        PhotoSelector.selectMultiple(this.activity, paths -> onPhotoSelected(paths));
    }

    private void onPhotoSelected(ArrayList<AlbumFile> paths) {
        // A null or empty selection does nothing. Only the first picked image is used as the
        // avatar.
        if (paths != null && paths.size() > 0) {
            AlbumFile albumFile = paths.get(0);
            checkAvatarImage(albumFile.getPath());
        }
    }

    /**
     * 存储权限被拒绝
     */
    private void onStoragePermissionDenied(List<String> permissions) {
        // A storage denial only explains the need in a dialog. The flow stops there.
        showStoragePermissionDialog();
    }

    private void requestStoragePermission() {
        // The rationale callback calls executor.execute() at once, so the request goes on without
        // waiting for the user. Denial ends in showStoragePermissionDialog.
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(permissions -> onStoragePermissionGranted(permissions))
                .onDenied(permissions -> onStoragePermissionDenied(permissions))
                .rationale((context, data, executor) -> executor.execute())
                .rationaleText("需要获取您的存储权限，以正常使用上传功能")
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by request code. 100 (nickname) and 101 (bio) react only to result code 100.
        // 0x1020 needs RESULT_OK and an "image_path". Every other code goes to the branches below.
        if (requestCode != 100) {
            if (requestCode != 101) {
                if (requestCode != 0x1020) {
                    // Code 0x68 is 104 and is shared by the interest and personality editors, so
                    // both tag groups are redrawn from UserInfoConfig. The "extra_full" value is
                    // applied only when an intent came back.
                    if (requestCode == 0x68) {
                        if (resultCode == Activity.RESULT_OK) {
                            showPersonalityTags(UserInfoConfig.getInstance().character);
                            showInterestTags(UserInfoConfig.getInstance().interest, UserInfoConfig.getInstance().interestNew);
                            if (data != null) {
                                setFullStatus(data.getStringExtra("extra_full"));
                            }
                        }
                    } else if (requestCode == 0x69) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Reads the new ideal type from UserInfoConfig.partner, not from the
                            // intent.
                            updateIdealType(UserInfoConfig.getInstance().partner);
                            setFullStatus(data.getStringExtra("extra_full"));
                        }
                    } else if (requestCode == 0x6A) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Shows the recorded length, for example 8 becomes "8''", and makes
                            // the status label visible.
                            AudioUrlsBean audio = data.getParcelableExtra("result");
                            if (audio != null) {
                                recordTimeView.setText(audio.getLength() + "''");
                                recordStatusView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The remaining codes are decimal. 103 is the album editor and 107 equals
                        // 0x6b, the base-info editor. 108 and 109 equal 0x6C and 0x6d, the release
                        // and moment screens.
                        switch (requestCode) {
                            case 103:
                                if (resultCode == Activity.RESULT_OK) {
                                    // The returned list replaces albums, minus entries whose
                                    // status is -1. For example, statuses [1, -1, 0] leave two
                                    // items, and showGallery then displays at most four.
                                    ArrayList<AlbumBean> ablums = (ArrayList<AlbumBean>) data.getSerializableExtra("albums");
                                    String full = data.getStringExtra("full");
                                    setFullStatus(full);
                                    if (ablums != null) {
                                        albums = ablums;
                                        if (albums.isEmpty()) {
                                            // An empty list is shown as is, which makes the
                                            // add-photo button visible.
                                            showGallery(albums);
                                        } else {
                                            ArrayList<AlbumBean> fall = new ArrayList<>();
                                            for (AlbumBean item : albums) {
                                                if (item.getStatus() == -1) {
                                                    fall.add(item);
                                                }
                                            }
                                            albums.removeAll(fall);
                                            showGallery(albums);
                                        }

                                    }
                                }
                                break;
                            case 107:
                                if (resultCode == Activity.RESULT_OK) {
                                    // Takes the edited list under "EDIT_BASE_INFO_INFO_KEY" and
                                    // keeps it in baseInfos, so the next edit starts from it.
                                    baseInfos = (ArrayList<BaseInfoModel.BaseInfo>) data.getSerializableExtra("EDIT_BASE_INFO_INFO_KEY");
                                    showBaseInfoTags(baseInfos);
                                }
                                break;
                            case 108:
                            case 109:
                                // Reloads moments for the current user whatever the result code,
                                // since the user may have published or changed moments on those
                                // screens.
                                presenter.loadDynamics(UserInfoConfig.getInstance().id);
                                break;
                        }
                    }
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Only the image bounds are decoded. headPicSize holds "width,height", so
                        // "400,300" means the image must be at least 400 wide and 300 high.
                        String filePath = data.getStringExtra("image_path");
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        String headPicSize = AppConfig.getInstance().headPicSize;
                        int picWight = Integer.valueOf(headPicSize.split(",")[0]);
                        int picHeight = Integer.valueOf(headPicSize.split(",")[1]);
                        //校验图片宽高是否达到要求
                        if (options.outHeight < picHeight || options.outWidth < picWight) {
                            AppUtils.showToast(com.lormedex.calridex.R.string.crop_image_no_500);
                        } else {
                            // The path is kept as the avatar view's tag. The save call passes it
                            // as the avatar file, together with the other current fields.
                            avatarView.setTag(filePath);
                            presenter.saveUserInfo(nickname, gender, signature, birthday, filePath,  false,false);
                        }
                    }
                }
            } else if (resultCode == 100) {
                // The bio editor saved to UserInfoConfig before returning, so the value is read
                // from there, shown, and the activity result is marked OK.
                signature = UserInfoConfig.getInstance().signature;
                updateBio(signature);
                setResultOk();
                String full = data.getStringExtra("extra_full");
                setFullStatus(full);
            }
        } else if (resultCode == 100) {
            // Same pattern as the bio: the new nickname is read from UserInfoConfig, shown, and
            // marked OK, and "extra_full" is applied.
            nickname = UserInfoConfig.getInstance().nickname;
            nicknameView.setText(nickname);
            setResultOk();
            String full = data.getStringExtra("extra_full");
            setFullStatus(full);
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no photo has been taken.
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Verification, phone and voice states change on other screens, so they are redrawn each
        // time the fragment resumes.
        refreshVerifyStatus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores cameraFile from the path saved by onSaveInstanceState, if one was saved.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (path != null) {
                com.orhanobut.logger.Logger.e("从内存中恢复的拍照路径");
                cameraFile = new File(path);
            }
        }
    }

    private void updateRecordStatus(String timeLength, int status) {
    }

    private void checkAvatarImage(final String filePath) {
        // This reads only the image's size. If decoding fails, the size check throws, and the catch
        // still crops the file when it exists, without the size check. Only a missing file ends in
        // the invalid-image toast.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bounds);
            // The same "width,height" minimum as the 0x1020 result. For example, "640,480" rejects
            // a 600x800 image because 600 is less than 640.
            String headPicSize = AppConfig.getInstance().headPicSize;
            int picWight = Integer.valueOf(headPicSize.split(",")[0]);
            int picHeight = Integer.valueOf(headPicSize.split(",")[1]);
            // A negative outWidth means the bounds decode found no image, which sends control to
            // the catch below.
            if (bounds.outWidth < 0) {
                throw new IllegalArgumentException("not an image: " + filePath);
            }
            //校验图片宽高是否达到要求
            if (bounds.outHeight < picHeight || bounds.outWidth < picWight) {
                AppUtils.showToast(com.lormedex.calridex.R.string.crop_image_no_500);
            } else {
                // The crop is started from the activity with the original file.
                PhotoSelector.cropImage(activity, filePath, true);
            }
        } catch (Exception ex) {
            if (FileUtils.isFileExists(filePath)) {
                PhotoSelector.cropImage(activity, filePath, true);
            } else {
                AppUtils.showToast(com.lormedex.calridex.R.string.invalid_image);
            }
        }
    }

    @Override
    public void showGallery(List<AlbumBean> gallery) {
        // The add-photo button shows only when the gallery is null or empty.
        addPhotoView.setVisibility(gallery == null || gallery.size() == 0 ? View.VISIBLE : View.GONE);
        List<AlbumBean> cachedGallery = new ArrayList<>();
        // At most four photos are shown. For six photos, a four-item sublist view of the given
        // list is used. A null gallery gives an empty list.
        if (gallery != null && gallery.size() > 4) {
            cachedGallery = gallery.subList(0, 4);
        } else if (gallery != null) {
            cachedGallery = gallery;
        }

        albumAdapter.setItems(cachedGallery);
        albumAdapter.notifyDataSetChanged();
    }


    // 添加个人相册
    private void onAddPhotoClick(View view) {
        openAlbumEditor();
    }

    //返回
    private void onBackClick(View view) {
        finishActivity();
    }

    //用户头像
    private void onAvatarClick(View view) {
        changeAvatar();
    }

    //性别
    private void onGenderClick(View view) {
        showSexNotEditable();
    }

    //用户昵称
    private void onNicknameClick(View view) {
        openNicknameEditor();
    }

    //出生日期
    private void onBirthdayClick(View view) {
        openBirthdayPicker();
    }

    private void onPersonalityTagsClick(View view) {
        openPersonalityTagEditor();
    }

    private void onBaseDataClick(View view) {
        openBaseInfoEdit();
    }

    private void onInterestTagsClick(View view) {
        openInterestEditor();
    }

    private void onBioClick(View view) {
        openBioEditor();
    }

    private void onIdealTypeClick(View view) {
        openIdealTypeEditor();
    }

    private void onGalleryClick(View view) {
        openAlbumEditor();
    }

    private void onRealVerifyClick(View view) {
        openRealVerify();
    }

    private void onRealNameClick(View view) {
        openRealName();
    }

    private void onPhoneNumClick(View view) {
        openPhoneBind();
    }

    private void onRecordClick(View view) {
        openRecordVoice();
    }

    private void onDynamicClick(View view) {
        openDynamic();
    }

    // 发布动态
    private void onAddDynamicClick(View view) {
        openReleaseDynamic();
    }

    /**
     * Items are registered as String, and any item click opens the moments flow whatever the
     * position. Items sit in a horizontal list with 7dp spacing.
     */
    private void initDynamicAdapter() {
        dynamicAdapter = new MultiTypeAdapter();
        dynamicAdapter.register(String.class, new DynamicItemBinder(activity, (position -> {
            onDynamicItemClick(position);
        }
        )));
        int imgSize = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        dynamicRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(imgSize, false, true));
        dynamicRecycler.setLayoutManager(layoutManager);
        dynamicRecycler.setAdapter(dynamicAdapter);
    }

    private void initAlbumAdapter() {
        albumAdapter = new MultiTypeAdapter();
        // Any album item click opens the full album editor. Spacing and orientation match the
        // moments list.
        albumAdapter.register(AlbumBean.class, new AlbumItemBinder(activity, position -> {
            onAlbumItemClick(position);
        }));
        int imgSize = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(7.0F);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        galleryRecycler.addItemDecoration(new HorizontalItemSpaceDecoration(imgSize, false, true));
        galleryRecycler.setLayoutManager(layoutManager);
        galleryRecycler.setAdapter(albumAdapter);


    }

    private void onDynamicItemClick(int position) {
        openDynamic();
    }

    private void onAlbumItemClick(int position) {
        openAlbumEditor();
    }

    private void openDynamic() {
        // With items loaded, opens the user's moment list with code 0x6d, which is 109 and reloads
        // moments on return. With none, it starts the release flow and its checks.
        if (dynamicAdapter.getItemCount() > 0) {
            DynamicActivity.launcher.start(this.activity, UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, 0x6d);
        } else {
            openReleaseDynamic();
        }
    }

    private void openRealName() {
        // Needs real-person verification (isTPAuth 2) or a passed identity check (status 1).
        // Within that, statuses -2, 0, 1 and 2 each open their own web page, and any other status
        // opens nothing.
        if (UserInfoConfig.getInstance().isTPAuth == 2 || UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            if (UserInfoConfig.getInstance().identityVerifyStatus == -2) {
                //去绑定
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME_NO_BIND));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
                //审核中
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=0"));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
                //已通过
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=1"));
            } else if (UserInfoConfig.getInstance().identityVerifyStatus == 2) {
                //已失败
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=2"));
            }
        } else {
            AppUtils.showToast("请先完成真人认证后再操作");
        }
    }

    private void openPhoneBind() {
        // A recorded mobile goes to the account screen. Otherwise phone binding opens, with the
        // flag set to true only when the identity check has passed (status 1).
        if (UserInfoConfig.getInstance().recordMobile) {
            AccountSaleActivity.start(activity);
        } else {
            if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
                PhoneBindActivity.start(activity, true);
            } else {
                //跳转到手机号验证获取手机号验证码界面
                PhoneBindActivity.start(activity, false);
            }
        }
    }

    private void openBaseInfoEdit() {
        // Code 0x6b is 107, the case that reads the edited list back. The current baseInfos is
        // handed in as the starting data.
        EditBaseInfoTagsActivity.start(activity, 0x6b, baseInfos);
    }

    @Override
    public void onGalleryLoaded(ArrayList<AlbumBean> gallery) {
        // Only stores the list for openAlbumEditor. Drawing it is done by showGallery.
        albums = gallery;
    }

    @Override
    public void setFullStatus(String full) {
        // A null or non-numeric value leaves 0. For example, "1" stores 1 and "abc" stores 0 in
        // UserInfoConfig.full.
        int isFull = 0;
        try {
            isFull = Integer.parseInt(full);
        } catch (Exception e) {
        }
        ImLog.log("FULL-LEO", full);
        UserInfoConfig.getInstance().full = isFull;
    }

    @Override
    public void showAvatar(String url) {
        ImageLoader.getInstance().load(AppUtils.getContext(), avatarView, url);
        // Shows the under-review label next to the avatar, based on UserInfoConfig.
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
        }
    }

    public void showBaseInfoTags(@Nullable List<BaseInfoModel.BaseInfo> infos) {
        // A null or empty list only shows the not-set label, and the method returns before
        // touching baseDataLayout.
        if (infos == null || infos.size() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
            return;
        }
        baseDataLayout.removeAllViews();
        // Adds at most six tags and skips infos without selected options. For example, with eight
        // infos where the second has none, infos 1 and 3 to 7 are shown.
        for (int i = 0; i < infos.size() && baseDataLayout.getChildCount() < 6; i++) {
            BaseInfoModel.BaseInfo info = infos.get(i);
            BaseInfoModel.Options option = info.selectOptions;
            if (option != null) {
                TextView tagView = createBaseInfoTag(info.title, option.option);
                int tagHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
                int margins = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
                FlexboxLayout.LayoutParams tagParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
                tagParams.setMargins(margins, margins, margins, margins);
                baseDataLayout.addView(tagView, tagParams);
            }
        }
        // The not-set label appears when every info lacked an option and no tag was added.
        if (baseDataLayout.getChildCount() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.GONE);
        }
    }

    @Override
    public void showDynamics(UserHomeInfo info) {
        // A null info shows an empty list and the add icon. The icon also shows when the picture
        // list is empty.
        addDynamicIcon.setVisibility(info == null || info.getMomentPic().size() == 0 ? View.VISIBLE : View.GONE);
        dynamicAdapter.setItems(info == null ? new ArrayList<>() : info.getMomentPic());
        dynamicAdapter.notifyDataSetChanged();
    }

    // 创建基本资料标签
    private TextView createBaseInfoTag(String title, String content) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        // The text is the base_info_tag string formatted with the title and the chosen option.
        tagView.setText(AppUtils.getString(R.string.base_info_tag, title, content));
        return tagView;
    }

    /**
     * Newer data is grouped as sport, music, food, movie and travel lists, and is shown first with
     * a color per group. The older flat interest list is used only when every group is null.
     */
    public void showInterestTags(List<Tag> interest, TagNew interestNew) {
        // With no data of either kind, the label shows and the tag layout is hidden.
        if (interestNew == null && interest == null) {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
            interestTagsLayout.setVisibility(View.GONE);
            return;
        }
        List<Tag> tags = new ArrayList<>();
        // The groups are joined in a fixed order (sport, music, food, movie, travel), and null
        // groups are skipped.
        if (null != interestNew) {
            if (null != interestNew.sport) {
                tags.addAll(interestNew.sport);
            }
            if (null != interestNew.music) {
                tags.addAll(interestNew.music);
            }
            if (null != interestNew.food) {
                tags.addAll(interestNew.food);
            }
            if (null != interestNew.movie) {
                tags.addAll(interestNew.movie);
            }
            if (null != interestNew.travel) {
                tags.addAll(interestNew.travel);
            }
        }

        // When the groups give no tags and no older list exists, only the label is set. The code
        // below then shows the layout with no children.
        if (tags.isEmpty()) {
            if (interest == null || interest.isEmpty()) {
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
            } else {
                // If any group exists but all are empty, the user is treated as not set, and the
                // older list is not used.
                if (null != interestNew && (null != interestNew.sport || null != interestNew.music || null != interestNew.food || null != interestNew.movie || null != interestNew.travel)) {
                    rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
                    interestTagsLayout.setVisibility(View.GONE);
                    return;
                }
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
                // Using the older list itself marks these tags, so the style check below can tell
                // them apart by reference.
                tags = interest;
            }
        } else {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
        }
        interestTagsLayout.setVisibility(View.VISIBLE);
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            TextView tagView = createRecommendTag(tag.name);
            // Styling applies only to tags from the grouped data. The first group that contains
            // the tag picks style index 2 to 6, so a tag in both sport and music gets the sport
            // style.
            if (tags != interest) {
                if (null != interestNew.sport && interestNew.sport.contains(tag)) {//运动
                    applyTagStyle(tagView, 2);
                } else if (null != interestNew.music && interestNew.music.contains(tag)) {//音乐
                    applyTagStyle(tagView, 3);
                } else if (null != interestNew.food && interestNew.food.contains(tag)) {//美食
                    applyTagStyle(tagView, 4);
                } else if (null != interestNew.movie && interestNew.movie.contains(tag)) {//电影
                    applyTagStyle(tagView, 5);
                } else if (null != interestNew.travel && interestNew.travel.contains(tag)) {//旅游
                    applyTagStyle(tagView, 6);
                }
            }

            int tagHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            int margins = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams tagParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
            tagParams.setMargins(margins, margins, margins, margins);
            interestTagsLayout.addView(tagView, tagParams);
        }
    }

    // 创建推荐标签
    private TextView createRecommendTag(String content) {
        TextView infoLabel = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        infoLabel.setText(content);

        return infoLabel;

    }

    // 创建个性标签
    private TextView createPersonalityTag(String content, int index) {
        // Every personality tag gets the same background and text color.
        TextView infoLabel = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);
        infoLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_4));
        infoLabel.setText(content);
        infoLabel.setTextColor(getResources().getColor(com.lormedex.calridex.R.color.color_7166F9));
        return infoLabel;
    }

    private void applyTagStyle(TextView tagView, int types) {
        // types indexes TagResources' parallel color and background arrays. Callers here pass 2
        // through 6.
        int txtColor = getContext().getResources().getColor(TagResources.tagColorResIds[types]);
        tagView.setTextColor(txtColor);
        tagView.setBackgroundResource(TagResources.tagBgResIds[types]);
    }

    public void showPersonalityTags(List<Tag> tags) {
        // A null list only shows the label and returns before any views are removed. An empty list
        // also clears personalityTagsLayout.
        if (tags == null) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
            return;
        }
        if (tags.isEmpty()) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.GONE);
        }
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            // Each tag gets a 30dp-high, wrap-content view with 5dp margins on every side.
            TextView tagView = createPersonalityTag(tag.name, i);
            int tagHeight = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(30.0F);
            int margins = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(5.0F);
            FlexboxLayout.LayoutParams tagParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
            tagParams.setMargins(margins, margins, margins, margins);
            personalityTagsLayout.addView(tagView, tagParams);
        }

    }

    private void loadUserInfo() {
        // Does nothing unless the user is logged in. Otherwise it fills every section and requests
        // gallery and moments from the presenter.
        if (UserPrefs.getInstance().logged) {
            String headPic = UserInfoConfig.getInstance().headPic;
            String nickname = UserInfoConfig.getInstance().nickname;
            String signature = UserInfoConfig.getInstance().signature;
            // The sex value is turned into a string here and parsed back below. Sex 1 means male
            // with the boy default avatar, and any other value means female with the girl avatar.
            String gender = "" + UserInfoConfig.getInstance().sex;
            String birthday = UserInfoConfig.getInstance().birthday;
            String ideal = UserInfoConfig.getInstance().partner;
            List<Tag> tags = UserInfoConfig.getInstance().character;
            List<Tag> interests = UserInfoConfig.getInstance().interest;
            int photoStatus = UserInfoConfig.getInstance().full;
            TagNew newTags = UserInfoConfig.getInstance().interestNew;

            // Seeds the save fields, so a later save of one field sends the others unchanged.
            this.signature = signature;
            this.gender = Integer.parseInt(gender);
            this.birthday = birthday;
            this.nickname = nickname;

            if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
            }
            // 设置用户昵称
            nicknameView.setText(nickname);
            // 设置用户签名
            updateBio(signature);

            // 设置用户出生日期等
            if (!TextUtils.isEmpty(birthday)) {
                birthdayView.setText(birthday);
                // The date is split on "-". Only a three-part date gets a constellation, from its
                // month and day; "1995-03-21" gives getConstellation(3, 21). Its int result is
                // passed to setText as a string resource.
                String[] snippets = birthday.split("-");
                if (snippets.length == 3) {
                    int constellation = DateUtils.getConstellation(Integer.parseInt(snippets[1]), Integer.parseInt(snippets[2]));
                    constellationView.setText(constellation);
                }
            }
            int defaultAvatar = Integer.parseInt(gender) == 1 ? com.lormedex.calridex.R.drawable.boy : com.lormedex.calridex.R.drawable.girl;
            if (!TextUtils.isEmpty(headPic)) {
                int v_index = headPic.indexOf("://");
                if (v_index == -1) {
                    headPic = "file://" + headPic;
                }
                ImageLoader.getInstance().load(AppUtils.getContext(), avatarView, headPic, defaultAvatar, defaultAvatar);
            } else {
                avatarView.setImageResource(defaultAvatar);
            }
            // 设置用户性别
            genderView.setText(Integer.parseInt(gender) == 1 ? com.lormedex.calridex.R.string.male : com.lormedex.calridex.R.string.female);
            // 相册列表
            presenter.loadGallery(UserInfoConfig.getInstance().id);

            // 设置兴趣标签列表
            showInterestTags(interests, newTags);
            showPersonalityTags(tags);
            //更新理想型信息
            updateIdealType(ideal);
            // 设置基本资料标签列表
            ArrayList<BaseInfoModel.BaseInfo> baseInfo = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
            baseInfos = baseInfo;
            showBaseInfoTags(baseInfo);
            presenter.loadDynamics(UserInfoConfig.getInstance().id);
        }
    }

    private void updateIdealType(String ideal) {
        // An empty ideal type hides the text and shows the not-set label.
        if (!TextUtils.isEmpty(ideal)) {
            idealTypeView.setText(ideal);
            idealTypeView.setVisibility(View.VISIBLE);
            View textview = rootView.findViewById(R.id.tv_unset_ideal_type);
            textview.setVisibility(View.GONE);
        } else {
            idealTypeView.setVisibility(View.GONE);
            View textview = rootView.findViewById(R.id.tv_unset_ideal_type);
            textview.setVisibility(View.VISIBLE);
        }
    }

    private void updateBio(String bio) {
        // updateBio follows the same rule as updateIdealType: an empty bio swaps the text for the
        // not-set label.
        if (!TextUtils.isEmpty(bio)) {
            bioView.setVisibility(View.VISIBLE);
            bioView.setText(bio);
            View bioTextView = rootView.findViewById(R.id.tv_unset_bio);
            bioTextView.setVisibility(View.GONE);
        } else {
            bioView.setVisibility(View.GONE);
            View bioTextView = rootView.findViewById(R.id.tv_unset_bio);
            bioTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserInfoSaved(Map<String, String> results, int sex, boolean canEdit, String filePath) {
        // The map is built from this fragment's fields, not from results, and UserInfoConfig is
        // updated from it. A non-empty filePath shows the new avatar at once.
        Map<String, String> maps = new HashMap<String, String>();
        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.getInstance().load(AppUtils.getContext(), avatarView, filePath);
        }

        // An empty nickname is left out of the map. A null signature is left out too, but an empty
        // one is kept, so a cleared bio is saved as empty.
        if (!TextUtils.isEmpty(nickname)) {
            maps.put("nickname", nickname);
            nicknameView.setText(nickname);
        }
        if (signature != null) {
            maps.put("signature", this.signature);
        }
        updateBio(signature);


        if (!TextUtils.isEmpty(birthday)) {
            maps.put("birthday", this.birthday);
            birthdayView.setText(birthday);
            // Recomputes the constellation the same way as loadUserInfo, when the date has three
            // parts.
            String[] snippets = this.birthday.split("-");
            if (snippets.length == 3) {
                int constellation = DateUtils.getConstellation(Integer.parseInt(snippets[1]), Integer.parseInt(snippets[2]));
                constellationView.setText(constellation);
            }

        }
        if (canEditSex) {
            canEditSex = false;
            maps.put("canEditSex", "false");
        }
        // Gender takes the server's sex only when canEdit is true. "sex" is written each time,
        // either way.
        if (canEdit) {
            gender = sex;
        }
        maps.put("sex", gender + "");
        genderView.setText(Consts.getGender(gender));
        UserInfoConfig.getInstance().updateFromMap(maps);
        AppUtils.showToast(com.lormedex.calridex.R.string.edit_user_save_success);
    }
}
