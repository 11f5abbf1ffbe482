/*
 * Pairs PersonPresenter, which extends BaseView typed with PersonChatView, with PersonChatView
 * itself, which extends no base interface. View adds setView and a LifecycleOwner on top of
 * PersonPresenter, while Presenter adds nothing to PersonChatView. Follow and block-state results
 * return through the UserRelationPresenter callbacks passed in, not through the View.
 */
package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.profile.presenter.UserRelationPresenter;
import com.gj.basemodule.base.BaseView;

public interface PersonContract {
    public interface PersonPresenter extends BaseView<PersonChatView> {
        public void openChat();

        public boolean isSelf();

        public void showChatRefused(String reason);

        public void showPerson(Person person);
    }

    interface PersonChatView {
        public void setBlocked(String uid, boolean block);

        public void start();

        public boolean isFollowing();

        public void checkCanChat(String uid);

        public void loadPerson(String uid);

        public void setFollowing(boolean follow, String uid, UserRelationPresenter.FollowCallback callback);

        public void loadBlockState(String uid, UserRelationPresenter.BlockStateCallback callback);
    }

    /** The screen's side: the methods the presenter calls (declared above as PersonPresenter). */
    interface View extends PersonPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as PersonChatView). */
    interface Presenter extends PersonChatView {
    }
}
