/*
 * Defines what a presenter and a view must offer each other for a page that shows another user's
 * profile. The presenter loads the user by id and reports back through a callback. It pages the
 * list with refreshAll and loadMore and acts on the user: remark name, block, report, follow and
 * chat. It then hands loaded data to the view through getters. The view supplies its host activity
 * and display hooks such as showUser, showToast and stopRefreshing. The two default methods route
 * the more-sheet items to setBlocked and reportUser.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.UserHomeInfo;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

public interface OtherUserContract {
    interface Presenter extends BasePresenter {
        /**
         * The callback type is declared inside the presenter implementation class, not in this
         * contract.
         */
        void requestUserInfo(String targetUserId, OtherUserPresenter.OnUserLoadedCallback callback);

        void refreshAll();

        void loadMore();

        void setRemarkName(String remarkName, boolean revertOnFailure);

        void setBlocked(boolean newState);

        void reportUser();

        OtherUserBean getUser();

        List<String> getAlbumUrls();

        List<FamiliarRankBean> getFamiliarRanks();

        UserHomeInfo getHomeInfo();

        boolean isFollowed();

        void setFollowed(boolean follow);

        List<MyGiftModel> getGifts();

        FamilyCreateResponse getFamilyInfo();

        Angel getAngel();

        /** Whether I blocked the user (what the block item of the more-sheet offers to undo). */
        boolean isBlocked();

        /** Opens the chat with the user, with the gift panel when asked. */
        void requestChat(boolean showGiftPanel);

        /** The more-sheet's block item: blocks, or unblocks a blocked user. */
        default void toggleBlock() {
            // Flips the current state, so a blocked user gets setBlocked(false) and an unblocked
            // one gets setBlocked(true).
            setBlocked(!isBlocked());
        }

        /** The more-sheet's report item. */
        default void report() {
            reportUser();
        }
    }

    /**
     * View side of the contract, implemented by the screen that hosts the presenter.
     */
    interface View2 extends BaseView {
        Activity getHostActivity();

        boolean isPageActive();

        void showGifts();

        void openChat(boolean showGiftPanel);

        void showToast(@StringRes int messageId);

        void showUnfollowed();

        void stopRefreshing();

        void showExtraInfo();

        void showUser();

        void openPayPage();

        void showFollowed();
    }
}
