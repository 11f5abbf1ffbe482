/*
 * Declares the two sides of the profile editor: the View that the presenter reports to, and the
 * Presenter that the view calls to load and save. Loading takes a user id. Saving takes the edited
 * fields plus an optional avatar path, and onUserInfoSaved is the view's side of a finished save.
 */
package com.zenlemex.chatapp.mine.mvp.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.UserHomeInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Editing my profile: the edit page and the presenter that loads and saves its parts. */
public interface EditUserInfoContract {

    interface View extends BaseView<Presenter> {
        boolean isActive();

        void setResultOk();

        void showGallery(List<AlbumBean> gallery);

        void onGalleryLoaded(ArrayList<AlbumBean> gallery);

        /** How complete my profile now is, as the server reports it. */
        void setFullStatus(String full);

        void showAvatar(String url);

        void showDynamics(UserHomeInfo info);

        /** A save went through: what was saved, my sex, whether it may still change, the new avatar's path. */
        void onUserInfoSaved(Map<String, String> results, int sex, boolean canEdit, String filePath);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Saves the fields that changed, and the avatar at filePath when given; canEditSex when
         * the sex may still be changed, changeBirthday when only the birthday is edited.
         */
        void saveUserInfo(String nickname, int sex, String signature, String birthday, String filePath,
                          boolean canEditSex, boolean changeBirthday);

        void loadGallery(String uid);

        void loadDynamics(String uid);
    }
}
