/*
 * Saves a birthday and sex through SocialApi.editUserInfo and reports the outcome to a
 * FeedbackContract view. After a successful save it also updates the sex kept in the shared
 * UserInfoConfig, so other code reading that singleton sees the new value.
 */
package com.lormedex.calridex.profile.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.contract.FeedbackContract;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class BirthdayPresenter implements FeedbackContract.Presenter {

    private FeedbackContract.View view;
    private SocialApi socialService;

    public BirthdayPresenter(FeedbackContract.View view) {
        this.view = view;

        view.setView(this);

        this.socialService = SocialApi.getInstance();
    }

    @Override
    public void saveBirthdayAndSex(final String birthday, final String sex) {
        // The argument order is sex first, then birthday, which is the reverse of this method's
        // parameters. The third argument, the file, is null, so no image is sent.
        socialService.editUserInfo(sex, birthday, null).as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // A failure leaves UserInfoConfig unchanged, so the cached sex keeps its
                        // old value.
                        view.onSaveFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.onSaveFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    public void onNext(ApiResult response) {
                        // The cached sex is updated only after the server accepts the edit, and
                        // only when sex is non-empty. In that case it must be a decimal integer
                        // string, or parseInt throws before onSaved is reached.
                        if (!TextUtils.isEmpty(sex)) {
                            // For example, sex "2" sets the cached sex to 2, while a null or empty
                            // sex skips this step and only onSaved runs.
                            UserInfoConfig.getInstance().sex = Integer.parseInt(sex);
                        }

                        view.onSaved();
                    }
                });
    }

    @Override
    public void start() {

    }
}
