/*
 * Drives a paged, refreshable list of families from the family rank endpoint and handles joining
 * one of them. loadPage feeds each page's list to the base refresh presenter and, for the first
 * page of a list whose onlyRank is 0, also posts the user's own family on the event bus. Joining
 * takes two steps: joinFamily checks canApply and, if that passes, asks the view to show the apply
 * dialog; the dialog's input comes back through applyFamily, which sends the request. Both steps
 * mark an item full and redraw it on error code 50210 and show a dialog on code 60003, and every
 * subscription ends when the view's lifecycle owner is destroyed.
 */
package com.zenlemex.chatapp.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.dialog.DialogHelper;

import com.lormedex.calridex.R;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.room.model.SimpleRoomData;
import com.zenlemex.chatapp.contract.FamilySquareContract;
import com.zenlemex.chatapp.event.UserFamilyEvent;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.uber.autodispose.AutoDispose;

import lib.net.core.http.response.ApiResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;

public class FamilySquareListPresenter extends OVOBaseRefreshPresenter<FamilyCreateResponse, FamilySquareContract.FamilySquareView<FamilyCreateResponse>> implements
    FamilySquareContract.FamilySquarePresenter<FamilyCreateResponse> {

    /**
     * Holds the latest canApply or room-lookup subscription; setApplyDisposable and setDisposable
     * both write here, so a new joinFamily call cancels whichever of them is still running.
     */
    private Disposable disposable;
    /**
     * Passed unchanged to getRank for every page, together with onlyRank.
     */
    private final String rankType;
    /**
     * Only the value 0, on page 0, makes loadPage post UserFamilyEvent.
     */
    private final int onlyRank;

    public FamilySquareListPresenter(FamilySquareContract.FamilySquareView<FamilyCreateResponse> view, String rankType, int onlyRank) {
        super(view);
        this.rankType = rankType;
        this.onlyRank = onlyRank;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected Observable<List<FamilyCreateResponse>> loadPage(int page) {
        // doOnNext runs before map, so the whole FamilySquareResponse, including userFamily, is
        // seen before it is narrowed to its list. For example, page 0 with onlyRank 0 posts the
        // event, and page 1 posts nothing.
        return FamilyRepository.getInstance().getRank(page, rankType, onlyRank)
            .doOnNext(response -> postUserFamilyEvent(page, response))
            .map(response -> response.list);
    }

    @Override
    public void joinFamily(final Context context, final FamilyCreateResponse family) {
        // Cancels an earlier check that is still running, so only the latest tap can open the
        // apply dialog.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        FamilyRepository.getInstance()
            .canApply(family.fid)
            .doOnSubscribe(this::setApplyDisposable)
            .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<ApiResult>() {
                @Override
                protected boolean onApiFailed(ApiException e) {
                    // Marks the tapped object as full and then looks for its row by identity (==),
                    // not by fid, so only that exact instance in getItems is redrawn. The loop
                    // stops at the first match and redraws nothing if the item is no longer in the
                    // list; afterwards the error still goes to super.onApiFailed.
                    if (e.getCode() == 50210) {
                        family.isFull = true;
                        int len = getItems().size();
                        for (int i = 0; i < len; i++) {
                            FamilyCreateResponse response = getItems().get(i);
                            if (response == family) {
                                view.refreshItem(i);
                                break;
                            }
                        }
                    } else if (e.getCode() == 60003) {
                        // Code 60003 shows the check-mode dialog or the default dialog and returns
                        // false without calling the base handler.
                        if (AppConfig.getInstance().isCheckMode()) {
                            DialogHelper.showCheckModeDialog(context);
                        } else {
                            DialogHelper.showDefaultDialog(context);
                        }
                        return false;
                    }
                    return super.onApiFailed(e);
                }

                @Override
                public void onNext(ApiResult response) {
                    // A passed check only opens the apply dialog for this fid; the join request
                    // itself is sent later by applyFamily.
                    view.showApplyDialog(family.fid);
                }
            });
    }

    @Override
    public void applyFamily(Context context, String familyId, String reason) {
        // Unlike joinFamily, this subscription is not stored, so calling applyFamily again does
        // not cancel an earlier request.
        FamilyRepository.getInstance()
            .requestJoin(familyId, reason)
            .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<ApiResult>() {
                @Override
                protected boolean onApiFailed(ApiException e) {
                    if (e.getCode() == 50210) {
                        int len = getItems().size();
                        for (int i = 0; i < len; i++) {
                            FamilyCreateResponse response = getItems().get(i);
                            // Only the id is known here, so the row is matched by fid string, and
                            // the matching item is marked full in place before its row is redrawn.
                            if (response.fid.equals(familyId)) {
                                response.isFull = true;
                                view.refreshItem(i);
                                break;
                            }
                        }
                    } else if (e.getCode() == 60003) {
                        if (AppConfig.getInstance().isCheckMode()) {
                            DialogHelper.showCheckModeDialog(context);
                        } else {
                            DialogHelper.showDefaultDialog(context);
                        }
                        return false;
                    }
                    return super.onApiFailed(e);
                }

                @Override
                public void onNext(ApiResult response) {
                    AppUtils.showToast(R.string.family_apply_success_toast);
                    view.onApplySuccess();
                }

                @Override
                public void onError(Throwable e) {
                    // The view is told of the failure only after the base error handling has run.
                    super.onError(e);
                    view.onApplyFail();
                }
            });
    }

    /**
     * Fetches room data with a second argument of 0, opens the family detail with the application
     * context when it succeeds, and stores the subscription in disposable.
     */
    private void enterRoom(final String roomId) {
        RoomRepository.getInstance().getSimpleRoomData(roomId, 0)
            .doOnSubscribe(this::setDisposable)
            .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<SimpleRoomData>() {
                @Override
                public void onNext(SimpleRoomData response) {
                    view.showFamilyDetail(AppUtils.getContext(), roomId);
                }

                @Override
                protected boolean onApiFailed(ApiException e) {
                    return super.onApiFailed(e);
                }
            });
    }

    /**
     * Used as a method reference for doOnSubscribe in enterRoom; setApplyDisposable does the same
     * for joinFamily, and both overwrite the same field.
     */
    private void setDisposable(Disposable t) throws Exception {
        disposable = t;
    }

    private void setApplyDisposable(Disposable t) throws Exception {
        disposable = t;
    }

    /**
     * Called for every page through doOnNext but posts only when page and onlyRank are both 0;
     * page 2, or onlyRank 1, posts nothing.
     */
    private void postUserFamilyEvent(final int page, FamilySquareResponse response) throws Exception {
        if (page == 0 && onlyRank == 0) {
            EventBus.getDefault().post(new UserFamilyEvent(response.userFamily));
        }
    }
}
