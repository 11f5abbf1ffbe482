/*
 * Pairs the call screen's view, which only receives drawable resource ids for its status icon and
 * background, with a presenter that the call flow drives through start, connect, reject and
 * timeout callbacks, mic control, error display and coin balance updates.
 */
package com.calridex.audiochat.onevone.contract;

import androidx.annotation.DrawableRes;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import org.jetbrains.annotations.Nullable;

public interface CallContract {

    interface CallView extends BaseView {
        void setStatusIcon(@DrawableRes int icon);

        void setBackgroundIcon(@DrawableRes int background);
    }

    interface CallPresenter extends BasePresenter {
        void setMicEnabled(boolean enabled);

        void showErrorMessage(int errorCode, @Nullable String errorMessage);

        void onCallStarted(String rid, boolean isInitiator, long startTime);

        void onCallConnected();

        void onCallRejected();

        void onCallTimeout();

        void updateCoinBalance(int newBalance, int iconRes);
    }

}
