/*
 * Presents the current user's info on the view passed to the constructor, and binds itself to that
 * view through setPresenter. start shows the loading state and then calls loadUserInfo. When no
 * user is logged in, loadUserInfo returns at once; otherwise it fetches fresh info, posts a
 * UserInfoChangedEvent and tells the view to show it. Success and error both end by dismissing
 * loading. Each network call is bound through AutoDispose to the view's lifecycle owner, so it is
 * disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.stubs.UserInfoChangedEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.network.ApiObserver;
import com.gj.rong.model.BalanceInfo;
import com.zenlemex.chatapp.data.UserRepository;
import com.zenlemex.login.http.LoginRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MinePresenterImpl implements MineContract.MinePresenter {


    private  MineContract.MineView view;


    /**
     * The view must already accept setPresenter here, because the presenter registers itself while
     * it is being constructed.
     */
    public MinePresenterImpl(MineContract.MineView userView) {
        view = userView;
        view.setPresenter(this);

        initView();
    }

    private void initView(){

    }

    /**
     * 获取最新余额
     */
    @Override
    public void fetchBalance() {

        // Fires the balance request and ignores the value it returns; the two-second delay holds
        // back the emitted result, not the subscription to the request.
        UserRepository.getInstance().getBalance(4)
                .delay(2L, TimeUnit.SECONDS)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BalanceInfo>() {

                    @Override
                    public void onNext(BalanceInfo mfBalanceBean) {
                        // 返回结果无需处理
                    }
                });

    }


    @Override
    public void loadUserInfo() {
        // 已登陆才需要请求网络信息；否则，取消刷新
        if (!UserPrefs.getInstance().logged) {
            // Without this, the loading that start showed would stay on screen for a logged-out
            // user.
            view.dismissLoading();
            return;
        }

        LoginRepository.getInstance().getMyInfo()//从用户中心更新用户信息
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        EventBus.getDefault().post(new UserInfoChangedEvent());
                        view.showUserInfo();
                        view.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling super keeps ApiObserver's own error handling before the view is
                        // updated.
                        super.onError(e);
                        view.dismissLoading();
                    }
                });

    }

    @Override
    public void start() {
        view.showLoading();
        loadUserInfo();
    }

}
