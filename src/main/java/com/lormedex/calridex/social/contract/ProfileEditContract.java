package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface ProfileEditContract {
    public interface ProfileEditPresenter extends BaseView<ProfileEditView> {
        /**
         * Whether the last upload went through.
         */
        public boolean isUploaded();

        public void onUploadFailed(String message);

        public void onUploadStarted();

        public void onUploadEnded();

        public void onUploadSucceeded();

        /**
         * Whether a new avatar can be picked (false while one uploads).
         */
        public void setPickEnabled(boolean enabled);
    }

    public interface ProfileEditView extends BasePresenter {
        public void uploadAvatar(String imagePath);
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
