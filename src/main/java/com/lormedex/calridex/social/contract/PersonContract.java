package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.profile.presenter.UserRelationPresenter;
import com.gj.basemodule.base.BaseView;

public interface PersonContract {
    public interface PersonPresenter extends BaseView<PersonChatView> {
        public void loadPersonInfo();

        public boolean isSelf();

        public void followUser(String uid);

        public void showPerson(Person person);
    }

    /**
     * Extends no base interface, unlike the other views in these contracts.
     */
    interface PersonChatView {
        public void setFollowState(String text, boolean isFollowing);

        public void start();

        public boolean isFollowing();

        public void showAvatar(String highUrl);

        public void showCoverImage(String url);

        /**
         * Both callback types are nested in UserRelationPresenter, so these methods depend on that
         * class.
         */
        public void checkOnlineStatus(boolean enabled, String uid, UserRelationPresenter.FollowCallback callback);

        public void requestPhotoUpload(String photoId, UserRelationPresenter.BlockStateCallback callback);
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
