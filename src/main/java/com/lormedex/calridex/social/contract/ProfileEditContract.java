package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ProfileEditContract {
    public interface ProfileEditPresenter extends BaseView<ProfileEditView> {
        /**
         * isValid returns the form state, while validateForm returns nothing.
         */
        public boolean isValid();

        public void saveNickname(String nickname);

        public void saveAvatar();

        public void resetForm();

        public void validateForm();

        /**
         * The single flag isSaving drives the loading state.
         */
        public void setLoading(boolean isSaving);
    }

    public interface ProfileEditView extends BasePresenter {
        public void showSaveError(String message);
    }

    /** The screen's side: the methods the presenter calls (declared above as ProfileEditPresenter). */
    interface View extends ProfileEditPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as ProfileEditView). */
    interface Presenter extends ProfileEditView {
    }
}
