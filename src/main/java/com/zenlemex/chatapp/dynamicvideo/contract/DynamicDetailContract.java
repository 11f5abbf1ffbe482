/*
 * Groups the view interfaces for dynamic feeds and details. CommentView covers comment results,
 * removal, profile opening, replies and counts. DynamicReplyView extends it with opening replies,
 * reply results, deletion and reply counts. DynamicListView extends BasePresenter typed with
 * CommentView and adds list, user info, banner, tab, deletion and like callbacks.
 * DynamicDetailView builds on DynamicListView with comment lists, added comments and detail
 * display.
 */
package com.zenlemex.chatapp.dynamicvideo.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.rong.bean.Banner;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.dynamic.model.DynamicTab;
import com.zenlemex.chatapp.friends.model.OtherUserBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailContract {

    public interface CommentView extends BaseView {
        void showLoading();
        /**
         * Receives an error string together with the comment count; isLoadMore separates paging
         * results from a fresh load.
         */
        void showCommentResult(String error, int commentCount, boolean isLoadMore);

        void removeComment(long id);

        void openUserProfile(Context context, long userId, boolean isMore);

        void onCommentReply(long position, @Nullable Long movieId);

        /**
         * Reports the count together with a like status, so one callback refreshes both.
         */
        void updateCount(int count, int likeStatus);
    }

    public interface DynamicReplyView extends CommentView {
        void openReply(Context context, long position, long userId, String nickname);

        void onReplyResult(boolean isSuccess, String error);

        void deleteComment(long id);

        void updateReplyCount(long parentId, long count);
    }

    public interface DynamicListView extends BasePresenter<CommentView> {
        void showDynamicList(int onlyFollow, boolean isLoadMore, List<DynamicBean> dtmList, String error);
        void onDynamicDeleted(long position);
        void showUserInfo(OtherUserBean userInfoBean);
        void showBanners(ArrayList<Banner> data);
        void showTab(DynamicTab data);
        /**
         * The item is identified by an optional id together with its list position.
         */
        void onLikeChanged(@Nullable Long id, long position);
    }

    public interface DynamicDetailView extends DynamicListView {
        void showComments(boolean isMore, long position, List<DynamicCommentBean> comments);
        void showCommentsResult(boolean isLoadMore, String error);

        void addComment(DynamicCommentBean data);
        /**
         * Delivers the detail bean with its like status and an error string in one call, with
         * isMore marking paging.
         */
        void showDetail(boolean isMore, DynamicDetailBean detail, int likeStatus, String error);
    }
}
