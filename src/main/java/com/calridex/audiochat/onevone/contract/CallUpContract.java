/*
 * View2 is the calling screen and Presenter drives it, tied together through BaseView and
 * BasePresenter. The presenter reports a call that could not be placed or went unanswered back to
 * View2, and endCall lets the screen give the call up.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/** Calling out: the ringing screen and its presenter. */
public interface CallUpContract {

    interface View2 extends BaseView<Presenter> {
        Fragment getFragment();

        /** The call could not be placed: show why and close. */
        void showErrorAndFinish(String msg);

        /** Nobody answered in time. */
        void onCallTimeout();
    }

    interface Presenter extends BasePresenter<View2> {
        /** Gives the call up; reason null (the user), "phone" (a phone call came) or "timeout". */
        void endCall(String uid, @Nullable String reason);
    }
}
