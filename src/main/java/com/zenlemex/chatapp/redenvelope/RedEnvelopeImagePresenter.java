/*
 * Uploads a picked image through SocialEditRepository.uploadHeadIcon and reflects the progress in
 * the view. The constructor registers the presenter with its view, and uploadImage shows progress
 * and disables submit. The result callbacks then restore the view and report success or failure,
 * and the subscription ends at the view's ON_DESTROY.
 */
package com.zenlemex.chatapp.redenvelope;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.contract.AvatarUploadContract;
import com.uber.autodispose.AutoDispose;

import lib.net.core.http.response.ApiResult;

import java.io.File;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

/**
 * 图片上传
 */
public class RedEnvelopeImagePresenter implements AvatarUploadContract.Presenter {

    private AvatarUploadContract.View view;

    public RedEnvelopeImagePresenter(AvatarUploadContract.View view) {
        this.view = view;
        // Calling setPresenter here gives the view its presenter as soon as this object exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void uploadImage(String imageUri) {
        view.showProgress();
        view.setSubmitEnabled(false);
        SocialEditRepository.getInstance()
                .uploadHeadIcon(new File(imageUri))
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {

                    @Override
                    public void onNext(ApiResult response) {
                        AppUtils.showToastMessage(response.msg);
                        view.dismissProgress();
                        view.setSubmitEnabled(true);
                        view.onUploadSuccess();
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.onUploadFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Code 100 is treated like onNext: its message is shown, the view is reset
                        // and success is reported. Every other code reports failure with the
                        // exception's message.
                        if (e.getCode() == 100) {
                            AppUtils.showToastMessage(e.getMessage());
                            view.dismissProgress();
                            view.setSubmitEnabled(true);
                            view.onUploadSuccess();
                            return true;
                        }
                        view.onUploadFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base handling first, then dismisses progress and re-enables
                        // submit for every error.
                        super.onError(e);
                        view.dismissProgress();
                        view.setSubmitEnabled(true);
                    }
                });
    }
}
