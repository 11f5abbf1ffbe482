/*
 * Refreshable list of family join applications, where each row offers an accept action. Rows are
 * FamilyMemberModel items drawn by FamilyApplyItemBinder. An accept from the binder or from
 * onAcceptClicked goes to the presenter's approveApply. refreshList and startLoading pass straight
 * through to the presenter, and an empty result shows the apply empty layout.
 */
package com.zenlemex.chatapp.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.presenter.FamilyApplyPresenter;
import com.zenlemex.chatapp.widgets.item.FamilyApplyItemBinder;
import com.yujianba.jiaoyou.R;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

public class FamilyApplyFragment extends OVOBaseRefreshFragment<FamilyMemberModel, FamilyApplyPresenter> {

    public static FamilyApplyFragment newInstance() {
        return new FamilyApplyFragment();

    }

    public void finishActivity() {
        mActivity.finish();
    }

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(FamilyMemberModel.class, new FamilyApplyItemBinder(familyMemberModel -> acceptMember(familyMemberModel)));
    }

    /**
     * Returns null to satisfy the Kotlin Unit return type of the binder's callback.
     */
    private Unit acceptMember(FamilyMemberModel familyMemberModel) {
        mPresenter.approveApply(familyMemberModel);
        return null;
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
    }

    /** An accept tapped in a row (FamilyApplyCallback). */
    public void onAcceptClicked(FamilyMemberModel model) {
        acceptMember(model);
    }

    public void refreshList() {
        mPresenter.refresh();
    }

    public void startLoading() {
        mPresenter.start();

    }

    @Override
    protected FamilyApplyPresenter createPresenter() {
        // The presenter gets this fragment as its view, which gives it access to finishActivity
        // and the list.
        return new FamilyApplyPresenter(this);
    }


    @Override
    protected int getEmptyLayoutId() {
        return R.layout.pager_empty_apply;
    }

}
