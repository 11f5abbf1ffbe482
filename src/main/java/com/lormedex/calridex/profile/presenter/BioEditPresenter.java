/*
 * Sends an edited bio to the server through SocialApi and reports the result to a ReportContract
 * view. The constructor registers this presenter with the view through setView. The request is
 * bound to the view's lifecycle and is disposed at ON_DESTROY.
 */
package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.contract.ReportContract;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class BioEditPresenter implements ReportContract.Presenter {

    /**
     * The view gives the lifecycle owner for every request, so it must be set before saveBio runs.
     */
    private ReportContract.View view;
    private SocialApi socialService;

    public BioEditPresenter(ReportContract.View view) {
        this.view = view;
        this.socialService = SocialApi.getInstance();
        view.setView(this);
    }

    @Override
    public void saveBio(String bio) {//这个界面改签名的
        // Only the bio text is sent; the other three arguments are null. Success calls
        // onSaved, and both API and network failures pass their message to onSaveFailed.
        socialService.saveUserTags(bio, null, null, null)
                .as(AutoDispose.<SocialEditResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    // The returned SocialEditResult is not inspected, so any emitted result counts
                    // as a successful save.
                    @Override
                    public void onNext(SocialEditResult socialEditResult) {
                        view.onSaved();
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        view.onSaveFailed(e.getMessage());
                        // Both failure hooks give the same outcome, so the view cannot tell a
                        // server rejection from a connection failure.
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.onSaveFailed(e.getMessage());
                        return false;
                    }
                });
    }

    @Override
    public void start() {

    }
}
