/*
 * Pairs a refreshable list view and presenter, both built on OVOBaseRefreshContract. Joining takes
 * two steps: joinFamily checks the family, showApplyDialog collects the reason, and applyFamily
 * sends it. The outcome reaches the view as onApplySuccess or onApplyFail.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshContract;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

/** The family square: the ranking list and joining a family from it. */
public interface FamilySquareContract {

    interface FamilySquareView<T> extends OVOBaseRefreshContract.View<T> {
        /** The family takes applications: ask for the reason. */
        void showApplyDialog(String fid);

        void onApplyFail();

        void onApplySuccess();

        void showFamilyDetail(Context context, String fid);
    }

    interface FamilySquarePresenter<T> extends OVOBaseRefreshContract.Presenter {
        /** Checks that the family takes applications, then asks the view for the reason. */
        void joinFamily(Context context, FamilyCreateResponse family);

        void applyFamily(Context context, String familyId, String reason);
    }
}
