/*
 * Presenter and View form the two sides of the upload and are tied together through the
 * BasePresenter and BaseView generics. The presenter drives progress, the submit button and the
 * outcome only through View. An UploadView implementer still writes showProgress and
 * onUploadSuccess itself, plus isFragmentAdded.
 */
package com.zenlemex.chatapp.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Uploading my avatar. The presenter calls the View names; the avatar guide page implements them
 * under its UploadView names, which the defaults below join.
 */
public interface AvatarUploadContract {

    interface Presenter extends BasePresenter<View> {
        /** Uploads the image at the file path as my avatar. */
        void uploadImage(String imagePath);

        /**
         * Another name for uploadImage: both run the same code unless an implementer overrides
         * this default.
         */
        default void uploadAvatar(String imagePath) {
            uploadImage(imagePath);
        }
    }

    interface View extends BaseView<Presenter> {
        void showProgress();

        void dismissProgress();

        void setSubmitEnabled(boolean enabled);

        void onUploadSuccess();

        void onUploadFailed(String message);
    }

    interface UploadView extends View {
        boolean isFragmentAdded();

        void hideProgress();

        void setCommitEnabled(boolean enabled);

        void showError(String message);

        @Override
        default void dismissProgress() {
            hideProgress();
        }

        @Override
        default void setSubmitEnabled(boolean enabled) {
            setCommitEnabled(enabled);
        }

        @Override
        default void onUploadFailed(String message) {
            showError(message);
        }
    }
}
