/*
 * Builds a one-button screen on ProfileScreen's column. The button opens the photo picker, the
 * first picked file's path goes to the presenter's uploadAvatar, and the presenter reports back
 * through the contract callbacks. saved is cleared when an upload starts and set when it succeeds,
 * so isUploaded answers for the latest upload only. enabled simply mirrors what setPickEnabled
 * last received.
 */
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
    /**
     * Starts true, so picking is allowed before the presenter has said anything.
     */
    private boolean enabled = true;
    private boolean saved;

    @Override
    protected void initView() {
        super.initView();
        // The new object is not kept here; the presenter reaches this page only through setView,
        // and the presenter field is null until then.
        new AvatarUploadPresenter(this);
        addButton("更换头像", () -> PhotoSelector.selectMultiple(this, this::onPicked));
    }

    private void onPicked(ArrayList<AlbumFile> files) {
        // An empty pick does nothing; with several files, only the first is uploaded.
        if (!files.isEmpty()) {
            upload(files.get(0).getPath());
        }
    }

    /** Uploads the picture at the file path. */
    public void upload(String path) {
        presenter.uploadAvatar(path);
    }

    @Override
    public void setView(ProfileEditContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isUploaded() {
        return saved;
    }

    /** The upload failed: the server's message. */
    @Override
    public void onUploadFailed(String message) {
        AppUtils.showToast(message);
    }

    /** The upload starts. */
    @Override
    public void onUploadStarted() {
        saved = false;
    }

    @Override
    public void onUploadEnded() {
    }

    /** The upload went through. */
    @Override
    public void onUploadSucceeded() {
        saved = true;
    }

    @Override
    public void setPickEnabled(boolean pickEnabled) {
        enabled = pickEnabled;
    }

    /** Whether a new avatar can be chosen (not while one uploads). */
    public boolean isPickEnabled() {
        return enabled;
    }
}
