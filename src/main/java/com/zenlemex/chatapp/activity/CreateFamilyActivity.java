/*
 * Builds its form on the ProfileScreen column in initView, checks eligibility in initData, and
 * sends the form in create. nameInput, picView and pic are shared state: pickPicture fills pic and
 * shows it, and create reads pic and the trimmed name when the button is tapped. Both requests are
 * bound to ON_DESTROY, so their callbacks never run after the screen is gone.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.rong.utils.AlbumHelper;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.io.File;

import lib.net.core.http.response.ApiResult;

/**
 * Creates a family from a name and a picture, with me as its patriarch, then opens it. Someone
 * who may not create one (already in a family) is told why and the page closes.
 */
public class CreateFamilyActivity extends ProfileScreen {
    EditText nameInput;
    ImageView picView;
    /**
     * Stays null until a picture is picked; create passes it on as it stands.
     */
    File pic;

    @Override
    protected void initView() {
        super.initView();
        nameInput = addInput("");
        nameInput.setHint(R.string.family_create_name_hint);
        picView = new ImageView(this);
        column.addView(picView);
        addButton(getString(R.string.family_create_pick_pic), this::pickPicture);
        addButton(getString(R.string.family_create), this::create);
    }

    void pickPicture() {
        AlbumHelper.selectImage(this, files -> {
            // Only the first selected file is kept, and picking again replaces the previous
            // picture.
            pic = new File(files.get(0).getPath());
            ImageLoader.getInstance().loadImage(this, picView, pic.getPath());
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FamilyRepository.getInstance().canCreate()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; then the page closes, so
                        // someone who may not create a family never stays on the form.
                        super.onError(e);
                        finish();
                    }
                });
    }

    void create() {
        FamilyRepository.getInstance().createFamily(pic, nameInput.getText().toString().trim())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<FamilyCreateResponse>() {
                    @Override
                    public void onNext(FamilyCreateResponse family) {
                        // Stores the new family's id in the shared user config before the detail
                        // page opens. Finishing afterwards means Back does not return to the
                        // filled form.
                        UserInfoConfig.getInstance().fid = family.fid;
                        FamilyDetailActivity.Companion.start(CreateFamilyActivity.this, family.fid);
                        finish();
                    }
                });
    }
}
