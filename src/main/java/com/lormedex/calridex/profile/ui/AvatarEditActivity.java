package com.lormedex.calridex.profile.ui;

import com.gj.basemodule.select_photo.PhotoSelector;
import com.lormedex.calridex.profile.presenter.AvatarUploadPresenter;
import com.lormedex.calridex.social.contract.ProfileEditContract;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import tv.zenlemex.core.util.AppUtils;

/** Changes my avatar: a picked photo is uploaded; the state follows the presenter. */
public class AvatarEditActivity extends ProfileScreen implements ProfileEditContract.View {
    private ProfileEditContract.Presenter presenter;
    private boolean enabled = true;
    private boolean saved;

    @Override
    protected void initView() {
        super.initView();
        new AvatarUploadPresenter(this);
        addButton("更换头像", () -> PhotoSelector.selectMultiple(this, this::onPicked));
    }

    private void onPicked(ArrayList<AlbumFile> files) {
        if (!files.isEmpty()) {
            upload(files.get(0).getPath());
        }
    }

    /** Uploads the picture at the file path. */
    public void upload(String path) {
        presenter.showSaveError(path);
    }

    @Override
    public void setView(ProfileEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isValid() {
        return saved;
    }

    /** The upload failed: the server's message. */
    @Override
    public void saveNickname(String message) {
        AppUtils.showToast(message);
    }

    /** The upload starts. */
    @Override
    public void saveAvatar() {
        saved = false;
    }

    @Override
    public void resetForm() {
    }

    /** The upload went through. */
    @Override
    public void validateForm() {
        saved = true;
    }

    @Override
    public void setLoading(boolean isSaving) {
        enabled = isSaving;
    }

    /** Whether a new avatar can be chosen (not while one uploads). */
    public boolean isPickEnabled() {
        return enabled;
    }
}
