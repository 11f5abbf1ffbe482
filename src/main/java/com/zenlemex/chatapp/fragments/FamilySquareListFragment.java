/*
 * Shows a paged, refreshable list of families for one rank type, taken from fragment arguments and
 * handed to both the presenter and the item binder. No request goes out until startLoading sets a
 * one-way flag, after which loadData and refreshList reach the base loader. Each list item sends
 * taps to one of two debounced callbacks that open the family detail screen. The presenter drives
 * the apply flow: showApplyDialog collects a reason, sendApplyRequest shows a blocking spinner,
 * and onApplySuccess or onApplyFail close the dialogs again.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.contract.FamilySquareContract;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.presenter.FamilySquareListPresenter;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppUtils;

/**
 * Desc 家族广场
 */
public class FamilySquareListFragment extends OVOBaseRefreshFragment<FamilyCreateResponse, FamilySquareContract.FamilySquarePresenter<FamilyCreateResponse>> implements FamilySquareContract.FamilySquareView<FamilyCreateResponse> {

    public static final String RANK_TYPE_KEY = "rank_type";
    public static final String ONLY_RANK_KEY = "only_rank";


    /**
     * Filled in by initData and read when the presenter and the item binder are built, so both see
     * the same rank type.
     */
    private String rankType;
    private int onlyRank;

    private CommonDialog applyDialog;
    private AlertDialog progressDialog;

    /**
     * Stays false until startLoading runs, and is never reset, so loading can begin at most once
     * by this route.
     */
    private boolean dataRequested = false;

    /**
     * Use this factory so the values survive fragment re-creation through the arguments bundle
     * instead of living only in fields.
     */
    public static FamilySquareListFragment newInstance(String rankType, int onlyRank) {
        FamilySquareListFragment fragment = new FamilySquareListFragment();
        Bundle args = new Bundle();
        args.putString(RANK_TYPE_KEY, rankType);
        args.putInt(ONLY_RANK_KEY, onlyRank);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // With no arguments, rankType stays null and onlyRank stays 0.
        if (args != null) {
            rankType = args.getString(RANK_TYPE_KEY);
            onlyRank = args.getInt(ONLY_RANK_KEY);
        }
    }

    @Override
    protected int getEmptyLayoutId() {
        return com.yujianba.jiaoyou.R.layout.fragment_empty_family_list;
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(FamilyCreateResponse.class, new FamilySquareItemBinder(rankType,
                this::onOpenFamilyItem,
                this::onJoinFamilyItem));
    }

    @Override
    public void showData(List<FamilyCreateResponse> list) {
        // An empty page only stops the refresh spinner and skips the base display, so rows already
        // on screen stay.
        if (list.size() == 0) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // 去重并保持顺序
            LinkedHashSet<FamilyCreateResponse> familySet = new LinkedHashSet<>(list);
            // The caller's list is changed in place before the base class shows it.
            list.clear();
            list.addAll(familySet);
            super.showData(list);
        }
    }

    @Override
    protected FamilySquareContract.FamilySquarePresenter<FamilyCreateResponse> createPresenter() {
        return new FamilySquareListPresenter(this, rankType, onlyRank);
    }

    /**
     * Does nothing until startLoading has run, because loadData is gated on dataRequested.
     */
    public void refreshList() {
        loadData();
    }

    /**
     * Returns Unit so it fits the Kotlin function type the item binder expects; null is passed
     * back as the result.
     */
    public Unit onOpenFamilyItem(FamilyCreateResponse familyCreateResponse) {
        openFamilyIfAllowed(familyCreateResponse);
        return null;
    }

    public Unit onJoinFamilyItem(FamilyCreateResponse familyCreateResponse) {
        openFamilyOrNotice(familyCreateResponse);
        return null;
    }

    private void openFamilyDetail(FamilyCreateResponse familyCreateResponse) {
        FamilyDetailActivity.Companion.start(mActivity, familyCreateResponse.fid);
    }

    private Unit openFamilyIfAllowed(FamilyCreateResponse familyCreateResponse) {
        // Repeated taps within the debounce window are dropped, so only one detail screen opens.
        if (AppUtils.isFastClick()) {
            return null;
        }
        openFamilyDetail(familyCreateResponse);
        return null;
    }

    private Unit openFamilyOrNotice(FamilyCreateResponse familyCreateResponse) {
        if (AppUtils.isFastClick()) {
            return null;
        }
        String fid = familyCreateResponse.fid;
        // Opening your own family from inside a detail screen would only stack a duplicate, so a
        // toast is shown instead; from any other host it opens normally.
        if (fid.equals(UserInfoConfig.getInstance().getCurrentFid()) && mActivity instanceof FamilyDetailActivity) {
            AppUtils.showToast("已在当前家族");
        } else {
            FamilyDetailActivity.Companion.start(mActivity, familyCreateResponse.fid);
        }
        return null;
    }

    @Override
    public void showApplyDialog(final String fid) {
        //弹出申请框
        View applyView = LayoutInflater.from(mActivity).inflate(R.layout.v_family_apply, null);
        // A new dialog is built on each call and replaces the field, so the field only refers to
        // the latest one.
        applyDialog = new CommonDialog.Builder(mActivity)
                .setView(applyView)
                .setCancelable(true)
                .setTitle(R.string.family_submit_apply)
                .build();

        final EditText etReason = (EditText) applyView.findViewById(R.id.etReason);

        applyView.findViewById(com.yanzhenjie.album.R.id.ivClose).
                setOnClickListener((View v) -> dismissApplyDialog(v));
        applyView.findViewById(com.yanzhenjie.album.R.id.btnConfirm)
                .setOnClickListener((View v) -> submitApply(fid, etReason, v));

        applyDialog.show();
    }

    private void dismissApplyDialog(View v) {
        applyDialog.dismiss();
    }

    private void submitApply(String fid, final EditText etView, View v) {
        sendApplyRequest(fid, etView.getText().toString());
    }

    @Override
    protected void loadData() {
        // Blocks the base class's own load calls until startLoading has set the flag.
        if (dataRequested) {
            super.loadData();
        }
    }

    private static AlertDialog createProgressDialog(Activity activity) {
        // The dialog is already showing when returned, so showProgressDialog's isShowing check
        // keeps it from being shown twice.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.BaseAlertDialog).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        dialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Neither touches outside nor back can close it; only dismissProgress does.
        dialog.setCancelable(false);
        // Looked up after show(), because the dialog's content views exist only once it has been
        // created.
        ImageView loadingView = (ImageView) dialog.findViewById(R.id.dialog_progress_iv);
        Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise);
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(interpolator);
        loadingView.startAnimation(operatingAnim);
        return dialog;
    }

    protected void showProgressDialog() {
        // Created lazily and then reused on later calls.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void sendApplyRequest(String fid, String reason) {
        showProgressDialog();
        mPresenter.applyFamily(mActivity, fid, reason);
    }

    @Override
    public void onApplyFail() {
        // Only the spinner closes, so the apply dialog and its typed reason stay up for another
        // try.
        dismissProgress();
    }

    @Override
    public void onApplySuccess() {
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
            // Cleared so a later success does not dismiss a dialog that is no longer current.
            applyDialog = null;
        }
        dismissProgress();
    }

    public void startLoading() {
        // Makes repeated calls harmless; only the first one triggers a load.
        if (!dataRequested) {
            dataRequested = true;
            loadData();
        }
    }

    @Override
    public void showFamilyDetail(Context context, String fid) {
        FamilyDetailActivity.Companion.start(mActivity, fid);
    }
}
