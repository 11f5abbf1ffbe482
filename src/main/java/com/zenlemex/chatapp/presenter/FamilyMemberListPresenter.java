/*
 * Loads the members of one family page by page for FamilyMemberListFragment and carries out
 * actions on them: kicking a member, handing over ownership and changing roles. The base refresh
 * presenter calls loadPage with a cursor. The first page also supplies the family detail, whose
 * identity is copied onto each member of every page, so later pages get it only after a first page
 * has loaded. A 50209 failure on loading closes the screen. Actions either restart the presenter
 * or edit the list in place, and post FamilyApplyEvent; their subscriptions end at the lifecycle
 * owner's ON_DESTROY.
 */
package com.zenlemex.chatapp.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.stubs.FamilyApplyEvent;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

public class FamilyMemberListPresenter extends OVOBaseRefreshPresenter<FamilyMemberModel, FamilyMemberListFragment> {

    /**
     * Sent to getMembers for each page, and compared with UserInfoConfig.fid when a load fails
     * with 50209.
     */
    private String familyId;
    private String familyType;
    private int currentPage = 1;
    /**
     * Built from the first page's response and replaced on each refresh; kickMember lowers its
     * totalNum after a kick.
     */
    private FamilyDetailWrapModel familyDetail;


    public FamilyMemberListPresenter(FamilyMemberListFragment f, String familyId, String familyType) {
        super(f);
        this.familyId = familyId;
        this.familyType = familyType;
    }

    /**
     * Called for every page. With cursor 0 it first rebuilds familyDetail from the response; then,
     * if a detail exists, its identity is set as the host identity on each member of this page.
     */
    private void bindFamilyDetail(int cursor, FamilyDetailResponse response) throws Exception {
        if (cursor == 0) {
            this.familyDetail = FamilyDetailWrapModel.adapterFromModel(response);
        }

        if (this.familyDetail != null) {
            int hostIdentity = familyDetail.identity;

            List<FamilyMemberModel> list = response.list;
            for (FamilyMemberModel model : list) {
                model.setHostIdentity(hostIdentity);
            }
        }
    }

    /**
     * Side effect in doOnError: on 50209 from either exception type the screen closes, and if this
     * family is the one stored as the user's fid, fid is reset to "0". The error still propagates.
     */
    private void handleListError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == 50209) {
                view.finishActivity();
                if (familyId.equals(UserInfoConfig.getInstance().fid)) {
                    UserInfoConfig.getInstance().fid = "0";
                }
            }
        } else if (throwable instanceof NetworkException) {
            if (((NetworkException) throwable).getCode() == 50209) {
                view.finishActivity();
                if (familyId.equals(UserInfoConfig.getInstance().fid)) {
                    UserInfoConfig.getInstance().fid = "0";
                }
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
                .getMembers(familyId, true, cursor)
                .doOnNext(response -> {
                    bindFamilyDetail(cursor, response);
                })
                .doOnError(this::handleListError)
                .map(response -> response.list);
    }

    public void kickMember(String uid, String kickAllGuest) {
        FamilyRepository.getInstance().kickMember(uid, kickAllGuest)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {

                    // On any failure the view restarts the presenter and FamilyApplyEvent is
                    // posted before the base ApiObserver handles the error.
                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        view.startPresenter();
                        EventBus.getDefault().post(new FamilyApplyEvent());
                        return super.onApiFailed(e);
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        // Removes only the first member with that uid and stops, then lowers the
                        // family's total count by one and shows the edited list without a reload.
                        List<FamilyMemberModel> list = getItems();

                        for (FamilyMemberModel model : list) {
                            if (model.getUid().equals(uid)) {
                                list.remove(model);
                                break;
                            }
                        }

                        familyDetail.totalNum--;

                        EventBus.getDefault().post(new FamilyApplyEvent());
                        view.showData(list);

                        AppUtils.showToastRes(R.string.family_kick_success);
                    }

                });
    }

    public void transferOwner(String uid) {
        FamilyRepository.getInstance()
                .changeOwner(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {

                    // Two checks run in turn. Codes 1802 and 1001 to 1008 restart the presenter
                    // and post FamilyApplyEvent. Then any code in refetchList shows its message in
                    // an error dialog and returns false instead of using the base handling. For
                    // example, 1802 does both, 1009 only shows the dialog, and 1003 restarts and
                    // then falls through to super.onApiFailed.
                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        List<Integer> refetchList = Arrays.asList(1802, 1009, 1010, 1011);
                        switch (e.getCode()) {
                            case 1802:
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                view.startPresenter();
                                EventBus.getDefault().post(new FamilyApplyEvent());
                                break;

                            default:
                                break;
                        }

                        if (refetchList.contains(e.getCode())) {
                            view.showErrorDialog(e.getMessage());
                            return false;
                        }

                        return super.onApiFailed(e);
                    }

                    // On success the flow ends on this screen: a toast, FamilyApplyEvent, then the
                    // activity finishes.
                    @Override
                    public void onNext(ApiResult apiResult) {
                        AppUtils.showToast("转让成功");
                        EventBus.getDefault().post(new FamilyApplyEvent());
                        view.finishActivity();
                    }

                });
    }

    /**
     * Sends uid, flag and role unchanged to updateRole. Failures are handled as in transferOwner,
     * and a success restarts the presenter rather than editing the list in place.
     */
    public void setMemberRole(String uid, int flag, int role) {
        FamilyRepository.getInstance().updateRole(uid, flag, role)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        List<Integer> refetchList = Arrays.asList(1802, 1009, 1010, 1011);
                        switch (e.getCode()) {
                            case 1802:
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                view.startPresenter();
                                EventBus.getDefault().post(new FamilyApplyEvent());
                                break;

                            default:
                                break;
                        }

                        if (refetchList.contains(e.getCode())) {
                            view.showErrorDialog(e.getMessage());
                            return false;
                        }

                        return super.onApiFailed(e);
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        view.startPresenter();
                        AppUtils.showToast("设置成功");
                        EventBus.getDefault().post(new FamilyApplyEvent());
                    }

                });
    }
}
