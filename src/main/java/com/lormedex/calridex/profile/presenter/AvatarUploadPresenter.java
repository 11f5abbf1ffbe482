package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.contract.ProfileEditContract;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import java.io.File;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

public class AvatarUploadPresenter implements ProfileEditContract.Presenter {

    private ProfileEditContract.View view;
    private SocialApi socialService;

    public AvatarUploadPresenter(ProfileEditContract.View profileEditPresenter) {
        this.view = profileEditPresenter;

        view.setView(this);
        this.socialService = SocialApi.getInstance();
    }

    @Override
    public void showSaveError(String imageUri) {
        // This setLoading(false) is paired with setLoading(true) on both the success and the error
        // path, and resetForm also runs on both.
        view.saveAvatar();
        view.setLoading(false);

        // imageUri is used as a file-system path by new File, so it must name a local file, not a
        // content URI.
        socialService.editUserInfo(null, null, new File(imageUri)).as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {
                        AppUtils.showToast(response.msg);
                        view.resetForm();
                        view.setLoading(true);

                        view.validateForm();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so ApiObserver's own error handling still
                        // happens before the form is reset.
                        super.onError(e);
                        view.resetForm();
                        view.setLoading(true);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        view.saveNickname(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.saveNickname(e.getMessage());
                        return false;
                    }
                });
    }

    @Override
    public void start() {

    }
}
