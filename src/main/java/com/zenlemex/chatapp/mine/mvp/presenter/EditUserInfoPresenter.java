/*
 * Sends profile edits and fetches the album and moments for the edit screen, handing each answer
 * to the contract's View. Every request is bound by untilDestroy to the view's lifecycle, so a
 * reply that arrives after ON_DESTROY is dropped, and each onNext also checks view.isActive before
 * touching the view. Only onNext is handled, so a failed request makes no call on the view from
 * this class. The presenter registers itself with the view in its constructor, so it can only be
 * built once the view can take it.
 */
package com.zenlemex.chatapp.mine.mvp.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.data.UserRepository;
import com.zenlemex.chatapp.dynamic.model.ExtraInfoModel;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;
import com.zenlemex.chatapp.mine.mvp.contract.EditUserInfoContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and saves my profile for the edit page: the changed fields (SocialEditRepository.
 * updateUserInfo, only what differs from UserInfoConfig), my album and my moments.
 */
public class EditUserInfoPresenter implements EditUserInfoContract.Presenter {
    private final EditUserInfoContract.View view;

    public EditUserInfoPresenter(EditUserInfoContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    private <T> AutoDisposeConverter<T> untilDestroy() {
        // Ends the subscription at the view's ON_DESTROY. Each call builds a new converter, typed
        // to the stream it is applied to.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void saveUserInfo(String nickname, int sex, String signature, String birthday, String filePath,
                             boolean canEditSex, boolean changeBirthday) {
        // A null filePath is passed on as a null File, so the repository gets no file. The server
        // reply does not change sex and canEditSex, and both go to the view as the caller gave
        // them.
        SocialEditRepository.getInstance()
                .updateUserInfo(nickname, sex, signature, birthday, filePath == null ? null : new File(filePath), changeBirthday)
                .as(this.<SocialEditResult>untilDestroy())
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        if (!view.isActive()) {
                            return;
                        }
                        // The view gets the server's full value twice, as the map entry "full" and
                        // through setFullStatus. setResultOk runs last, after the view has taken
                        // the saved data.
                        Map<String, String> results = new HashMap<>();
                        results.put("full", result.full);
                        view.setFullStatus(result.full);
                        view.onUserInfoSaved(results, sex, canEditSex, filePath);
                        view.setResultOk();
                    }
                });
    }

    @Override
    public void loadGallery(String uid) {
        SocialEditRepository.getInstance().getGallery(uid)
                .as(this.<List<AlbumBean>>untilDestroy())
                .subscribe(new ApiObserver<List<AlbumBean>>() {
                    @Override
                    public void onNext(List<AlbumBean> gallery) {
                        if (view.isActive()) {
                            // onGalleryLoaded gets its own ArrayList copy, so adding or removing
                            // entries there does not change the list handed to showGallery.
                            view.onGalleryLoaded(new ArrayList<>(gallery));
                            view.showGallery(gallery);
                        }
                    }
                });
    }

    @Override
    public void loadDynamics(String uid) {
        UserRepository.getInstance().getDynamicInfo(uid)
                .as(this.<ExtraInfoModel>untilDestroy())
                .subscribe(new ApiObserver<ExtraInfoModel>() {
                    @Override
                    public void onNext(ExtraInfoModel info) {
                        if (view.isActive()) {
                            // The moments reach the view only in the form that toUserHomeInfo
                            // gives them.
                            view.showDynamics(info.toUserHomeInfo());
                        }
                    }
                });
    }
}
