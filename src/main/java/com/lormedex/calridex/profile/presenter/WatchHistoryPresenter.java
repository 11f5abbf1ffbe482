/*
 * Handles a watch-history screen for a HistoryContract view: loading the list, clearing it,
 * following a user from it and opening a room. It uses plain RxJava Consumers, not ApiObserver, so
 * each success handler checks response.code itself, treating 0 as success. Error handlers show
 * toasts or call the view's showError. All requests are disposed at the view's ON_DESTROY.
 */
package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.social.contract.HistoryContract;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.android.util.ProfileNavigator;
import com.gj.basemodule.utils.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import java.util.List;

import tv.zenlemex.core.util.AppUtils;

import io.reactivex.functions.Consumer;

public class WatchHistoryPresenter implements HistoryContract.Presenter {

    private HistoryContract.View view;
    private UserApi userService;

    public WatchHistoryPresenter(HistoryContract.View view) {
        this.view = view;
        this.userService = UserApi.getInstance();

        view.setView(this);
    }

    @Override
    public void clearHistory() {
        userService.clearWatchHistory().as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<ApiResult>() {
            @Override
            public void accept(ApiResult response) throws Exception {

                // A non-zero code still arrives in the success handler, so the server's msg is
                // shown as a toast and onClearSuccess is skipped.
                if (response.code==0) {
                    view.onClearSuccess();
                } else {
                    AppUtils.showToast(response.msg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Transport errors show the throwable's own message, which may be null.
                throwable.printStackTrace();
                AppUtils.showToast(throwable.getMessage());
            }
        });
    }

    @Override
    public void loadWatchHistory() {
        // Loading is switched on before the request. Both outcomes then call setLoading(false,
        // true) before showing a result, so the indicator does not stay on.
        view.setLoading(true, false);
        userService.getWatchHistory().as(AutoDispose.<List<WatchHistoryRoomBean>>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<WatchHistoryRoomBean>>() {
                    @Override
                    public void accept(List<WatchHistoryRoomBean> watchHistoryRoomBeans) throws Exception {
                        view.setLoading(false, true);
                        view.showHistory(watchHistoryRoomBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.setLoading(false, true);
                        // Load failures pass 1 with no message, while follow failures pass 0 with
                        // a message.
                        view.showError(1, null);
                    }
                });
    }

    @Override
    public void followUser(final String userId) {
        userService.addAttention(userId).as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        // A success shows a toast and then passes userId to onFollowSuccess, so
                        // the view can update that user's entry. A non-zero code sends the
                        // server's msg to showError instead.
                        if (response.code == 0){
                            AppUtils.showToast(R.string.one_v_one_attention_success);
                            view.onFollowSuccess(userId);
                        }else {
                            view.showError(0, response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.showError(0, throwable.getMessage());
                    }
                });
    }

    @Override
    public void enterRoom(String rid, int roomType) {
        // Utils.isSocialLive decides the route from rid alone. roomType is used only by the
        // social-room branch and is ignored otherwise.
        if (Utils.isSocialLive(rid)) {
            ProfileNavigator.openSocialRoom(view.getContext(), rid, roomType);
        } else {
            ProfileNavigator.openRoom(view.getContext(), rid);
        }
    }

    @Override
    public void start() {

    }
}
