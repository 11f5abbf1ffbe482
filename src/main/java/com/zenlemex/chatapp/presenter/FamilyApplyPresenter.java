/*
 * Drives the paged list of family join applications for FamilyApplyFragment and the actions taken
 * on them. The base refresh presenter calls loadPage with a cursor, and pages come from
 * FamilyRepository.getApplyList. Reject-all and approve call the repository and then change
 * statuses in the list from getItems, handing that same list back to the view. Items with status 0
 * are the ones refuseAllApplies treats as applying; reject-all sets them to 2, and an approval
 * sets the applicant to 1. Each action's subscription is disposed when the view's lifecycle owner
 * reaches ON_DESTROY.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.stubs.FamilyApplyEvent;
import com.lormedex.calridex.stubs.FamilyChangeEvent;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.fragments.FamilyApplyFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

public class FamilyApplyPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyApplyFragment> {

    public FamilyApplyPresenter(FamilyApplyFragment baseView) {
        super(baseView);
    }

    /**
     * Runs as a side effect in doOnError, so the error still reaches the base presenter
     * afterwards. Code 50209 from either an ApiException or a NetworkException closes the screen;
     * any other error just passes through.
     */
    private void handleFamilyError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == 50209) {
                view.finishActivity();
            }
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getCode() == 50209) {
                view.finishActivity();
            }
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected Observable<List<FamilyMemberModel>> loadPage(int cursor) {
        return FamilyRepository.getInstance()
                .getApplyList(cursor)
                .doOnNext(response -> {
                    // Later pages skip this, so the stored value always comes from the latest
                    // first-page load.
                    if (cursor == 0) {
                        // 更新申请分页的最大id
                        UserInfoConfig.getInstance().updateMaxApplyId(response.getApplyMaxId());
                    }
                })
                .doOnError(this::handleFamilyError)
                .map(FamilyMemberResponse::getList);
    }

    /**
     * Does nothing when the list is empty or no item has status 0. Otherwise it sends the ids of
     * the first and last loaded items as the range. With items of ids 12, 15 and 19 in that order
     * it sends minId "12" and maxId "19" whatever their statuses, so the range follows list order,
     * not the smallest and largest id.
     */
    public void refuseAllApplies() {
        List<FamilyMemberModel> list = getItems();
        boolean applying = false;
        for (FamilyMemberModel model : list) {
            if (model.getStatus() == 0) {
                applying = true;
                break;
            }
        }
        if (list.isEmpty() || !applying) {
            return;
        }

        int maxId = list.get(list.size() - 1).getId();
        int minId = list.get(0).getId();

        FamilyRepository.getInstance().rejectApplies(String.valueOf(minId), String.valueOf(maxId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // These five codes make the view start loading again; every failure,
                        // listed or not, returns true from onApiFailed.
                        if (e.getCode() == 50054 ||
                                e.getCode() == 50055 ||
                                e.getCode() == 50057 ||
                                e.getCode() == 20139 ||
                                e.getCode() == 50213
                        ) {
                            view.startLoading();
                        }
                        return true;
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        // On success every item still at status 0 becomes 2 in place, and the same
                        // list is shown again without a reload.
                        List<FamilyMemberModel> list = getItems();
                        for (FamilyMemberModel model : list) {
                            if (model.getStatus() == 0) {
                                model.setStatus(2);
                            }
                        }

                        view.showData(list);
                    }
                });
    }

    /**
     * Accepts one applicant by uid, and every loaded item with that uid is updated, not only the
     * model passed in.
     */
    public void approveApply(FamilyMemberModel model) {
        FamilyRepository.getInstance().acceptApply(model.getUid())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Codes 50212 and 50211 set the applicant to 2, and 50213 sets it to 1,
                        // the same value a success sets. Other codes leave the list unchanged, and
                        // all of them return true.
                        if (e.getCode() == 50212 || e.getCode() == 50211) {
                            List<FamilyMemberModel> list = getItems();
                            for (FamilyMemberModel approve : list) {
                                if (approve.getUid().equals(model.getUid())) {
                                    approve.setStatus(2);
                                }
                            }

                            view.showData(list);
                        } else if (e.getCode() == 50213) {
                            List<FamilyMemberModel> list = getItems();
                            for (FamilyMemberModel approve : list) {
                                if (approve.getUid().equals(model.getUid())) {
                                    approve.setStatus(1);
                                }
                            }

                            view.showData(list);
                        }
                        return true;
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        List<FamilyMemberModel> list = getItems();
                        for (FamilyMemberModel approve : list) {
                            if (approve.getUid().equals(model.getUid())) {
                                approve.setStatus(1);
                            }
                        }

                        view.showData(list);
                        // After a success both events are posted on the default EventBus, and the
                        // server's message is shown as a toast.
                        EventBus.getDefault().post(new FamilyApplyEvent());
                        EventBus.getDefault().post(new FamilyChangeEvent());
                        AppUtils.showToast(apiResult.msg);
                    }
                });
    }
}
