/*
 * Holds the loaded profile state for the page and feeds it to the view through View2 callbacks.
 * start loads the user first. Only after that succeeds with the page active does it show the user
 * and fire the extra-info and gift loads side by side; each stores its result before telling the
 * view. Every request is bound to the view's lifecycle and disposed at ON_DESTROY. The getters
 * read the stored fields, so they return empty or null until the matching load finishes.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.stubs.NicknameEvent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.UserRepository;
import com.zenlemex.chatapp.dynamic.model.ExtraInfoModel;
import com.zenlemex.chatapp.dynamic.model.UserHomeInfo;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.im.chat.event.BlockStatusEvent;
import lib.net.core.http.response.ApiResult;

/**
 * Loads another user's profile page: the user (/user/getUserInfo), then the extra info (moments,
 * intimates, angel, levels, family) and the gifts received.
 */
public class OtherUserPresenter implements OtherUserContract.Presenter {

    /** The user was loaded. */
    public interface OnUserLoadedCallback {
        void onUserLoaded(OtherUserBean user);
    }

    /**
     * Cast to LifecycleOwner in untilDestroy, so the view passed in must also be one.
     */
    private final OtherUserContract.View2 view;
    private final String userId;
    /**
     * Null until the first load succeeds; requestChat, setFollowed, setRemarkName and the album
     * getters check it.
     */
    private OtherUserBean user;
    private UserHomeInfo homeInfo;
    /**
     * Starts as an empty list, so getGifts is non-null before the load; each load replaces it
     * whole.
     */
    private List<MyGiftModel> gifts = new ArrayList<>();
    /**
     * Reflects only this presenter's last successful toggle; it starts false and is not read from
     * the loaded user.
     */
    private boolean blocked;

    public OtherUserPresenter(OtherUserContract.View2 view, String userId) {
        this.view = view;
        this.userId = userId;
    }

    private <T> AutoDisposeConverter<T> untilDestroy() {
        // Disposes at ON_DESTROY, so a response arriving after the view is destroyed is dropped
        // and never calls back.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) view, Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void start() {
        // Extra info and gifts wait for the user; a failed user load stops the refresh and loads
        // neither.
        requestUserInfo(userId, loaded -> {
            view.showUser();
            view.stopRefreshing();
            loadExtraInfo();
            loadGifts();
        });
    }

    @Override
    public void requestUserInfo(String targetUserId, OnUserLoadedCallback callback) {
        FriendsRepository.getInstance().getOtherUser(targetUserId)
                .as(this.<OtherUserBean>untilDestroy())
                .subscribe(new ApiObserver<OtherUserBean>() {
                    @Override
                    public void onNext(OtherUserBean loaded) {
                        // Stored even when the page is inactive, so the getters see the new user
                        // though the view is not updated.
                        user = loaded;
                        if (view.isPageActive()) {
                            callback.onUserLoaded(loaded);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps ApiObserver's own error handling, then stops the refresh indicator
                        // if the page is active.
                        super.onError(e);
                        if (view.isPageActive()) {
                            view.stopRefreshing();
                        }
                    }
                });
    }

    private void loadExtraInfo() {
        UserRepository.getInstance().getDynamicInfo(userId)
                .as(this.<ExtraInfoModel>untilDestroy())
                .subscribe(new ApiObserver<ExtraInfoModel>() {
                    @Override
                    public void onNext(ExtraInfoModel info) {
                        // Converted once and stored; getFamiliarRanks, getHomeInfo, getFamilyInfo
                        // and getAngel all read this copy.
                        homeInfo = info.toUserHomeInfo();
                        if (view.isPageActive()) {
                            view.showExtraInfo();
                        }
                    }
                });
    }

    private void loadGifts() {
        UserRepository.getInstance().getReceivedGifts(userId, true)
                .as(this.<List<MyGiftModel>>untilDestroy())
                .subscribe(new ApiObserver<List<MyGiftModel>>() {
                    @Override
                    public void onNext(List<MyGiftModel> list) {
                        // Replaces the stored list rather than appending to it.
                        gifts = list;
                        if (view.isPageActive()) {
                            view.showGifts();
                        }
                    }
                });
    }

    @Override
    public void refreshAll() {
        // A refresh repeats the whole chain: the user, then extra info and gifts.
        start();
    }

    @Override
    public void loadMore() {
        // Reloads the gift list through loadGifts; the result replaces the stored one.
        loadGifts();
    }

    /** The remark is kept by the chat's user info; the page is told through NicknameEvent. */
    @Override
    public void setRemarkName(String remarkName, boolean revertOnFailure) {
        // With no user loaded, nothing changes and no event is posted.
        if (user != null) {
            user.remark = remarkName;
            RxBus.getInstance().post(new NicknameEvent(userId, remarkName, remarkName));
        }
    }

    @Override
    public void setBlocked(boolean newState) {
        (newState ? FriendsRepository.getInstance().addBlack(userId) : FriendsRepository.getInstance().removeBlack(userId))
                .as(this.<ApiResult>untilDestroy())
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // Set only after the server call succeeds, so a failure leaves isBlocked
                        // unchanged and sends no toast or event.
                        blocked = newState;
                        view.showToast(newState ? R.string.block : R.string.un_block);
                        EventBus.getDefault().post(new BlockStatusEvent(newState));
                    }
                });
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    /** The report page of this user (/chat/ReportActivity). */
    @Override
    public void reportUser() {
        // Uses the host activity as context; the user id and the user report type go as extras.
        ARouter.getInstance().build("/chat/ReportActivity").withString("report_id", userId).withString("report_type", Constants.COMMON_REPORT_TYPE_USER)
                .navigation(view.getHostActivity());
    }

    /** Opens the chat with the user (with the gift panel when asked). */
    @Override
    public void requestChat(boolean showGiftPanel) {
        // A tap before the user loads is ignored.
        if (user != null) {
            view.openChat(showGiftPanel);
        }
    }

    @Override
    public OtherUserBean getUser() {
        return user;
    }

    @Override
    public List<String> getAlbumUrls() {
        // Builds a new list on each call, in gallery order, and returns it empty when the user or
        // gallery is missing; null urls are kept.
        List<String> urls = new ArrayList<>();
        if (user != null && user.gallery != null) {
            for (AlbumBean album : user.gallery) {
                urls.add(album.getUrl());
            }
        }
        return urls;
    }

    @Override
    public List<FamiliarRankBean> getFamiliarRanks() {
        // Returns an empty list until the extra info arrives.
        return homeInfo != null ? homeInfo.getIntimacy() : new ArrayList<>();
    }

    @Override
    public UserHomeInfo getHomeInfo() {
        return homeInfo;
    }

    @Override
    public boolean isFollowed() {
        return user != null && user.isAttention;
    }

    @Override
    public void setFollowed(boolean follow) {
        // Changes only the local flag and the view; no request is sent here.
        if (user != null) {
            user.isAttention = follow;
            if (follow) {
                view.showFollowed();
            } else {
                view.showUnfollowed();
            }
        }
    }

    @Override
    public List<MyGiftModel> getGifts() {
        return gifts;
    }

    @Override
    public FamilyCreateResponse getFamilyInfo() {
        // Null until the extra info loads, like getAngel.
        return homeInfo != null ? homeInfo.getFamily() : null;
    }

    @Override
    public Angel getAngel() {
        return homeInfo != null ? homeInfo.getAngel() : null;
    }
}
