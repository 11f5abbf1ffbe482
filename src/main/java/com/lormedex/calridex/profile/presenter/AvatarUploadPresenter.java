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

    public AvatarUploadPresenter(ProfileEditContract.View view) {
        this.view = view;

        view.setView(this);
        this.socialService = SocialApi.getInstance();
    }

    @Override
    public void uploadAvatar(String imagePath) {
        // This setPickEnabled(false) is paired with setPickEnabled(true) on both the success and
        // the error path, and onUploadEnded also runs on both.
        view.onUploadStarted();
        view.setPickEnabled(false);

        // imagePath is used as a file-system path by new File, so it must name a local file, not a
        // content URI.
        socialService.editUserInfo(null, null, new File(imagePath)).as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {
                        AppUtils.showToast(response.msg);
                        view.onUploadEnded();
                        view.setPickEnabled(true);

                        view.onUploadSucceeded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so ApiObserver's own error handling still
                        // happens before onUploadEnded runs.
                        super.onError(e);
                        view.onUploadEnded();
                        view.setPickEnabled(true);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        view.onUploadFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.onUploadFailed(e.getMessage());
                        return false;
                    }
                });
    }

    @Override
    public void start() {

    }
}
