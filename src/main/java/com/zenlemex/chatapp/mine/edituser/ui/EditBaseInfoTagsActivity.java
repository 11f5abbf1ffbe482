/*
 * Shows base-info items as text rows built in code, each with its title and chosen option. A tap
 * opens an OptionPickerDialog at the current choice, writes the pick into that item and passes the
 * item to BaseInfoTagsCallback. onBaseInfoSelected then sends the item's id and option value to
 * UserRepository. When the request emits, it redraws the rows and sets the whole list as the
 * result. Rows, picker and result all read and change the same item objects held in infos.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.data.UserRepository;
import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.net.core.http.response.ApiResult;

/**
 * Edits my base-info items: one row per item with its chosen option; a tap opens
 * the option picker, and the choice is saved at once (/mf/user/saveBaseInfo). The edited items
 * go back to the caller under "EDIT_BASE_INFO_INFO_KEY".
 */
public class EditBaseInfoTagsActivity extends BaseMFragmentActivity {
    public static final String EXTRA_BASE_INFO = "base_info";
    public static final String RESULT_KEY = "EDIT_BASE_INFO_INFO_KEY";

    private ArrayList<BaseInfoModel.BaseInfo> infos;
    private LinearLayout list;

    /** from: the request code the caller waits for (0 = no result wanted). */
    public static void start(Context context, int from, ArrayList<BaseInfoModel.BaseInfo> baseInfo) {
        // from is used both as the "from" extra and as the request code. A context that is not an
        // Activity cannot start for a result, so it falls back to a plain start even when from is
        // nonzero.
        Intent intent = new Intent(context, EditBaseInfoTagsActivity.class).putExtra("from", from).putExtra(EXTRA_BASE_INFO, baseInfo);
        if (from != 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, from);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        // initView builds the row list in code and calls setContentView itself, so no layout
        // resource is given here.
        return -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        // A missing extra leaves infos empty, so the page shows no rows instead of failing in
        // showItems.
        infos = (ArrayList<BaseInfoModel.BaseInfo>) getIntent().getSerializableExtra(EXTRA_BASE_INFO);
        if (infos == null) {
            infos = new ArrayList<>();
        }
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        showItems();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void showItems() {
        // Rows are rebuilt from scratch on each call, so redrawing after a save shows the new
        // options without duplicating rows.
        list.removeAllViews();
        for (BaseInfoModel.BaseInfo info : infos) {
            TextView row = new TextView(this);
            // An item with no chosen option shows just its title followed by two spaces.
            row.setText(info.title + "  " + (info.selectOptions == null ? "" : info.selectOptions.option));
            // The lambda captures this item object, so pick later edits it in place inside infos.
            row.setOnClickListener(v -> pick(info));
            list.addView(row);
        }
    }

    private void pick(BaseInfoModel.BaseInfo info) {
        // Items without options have nothing to pick, so the tap does nothing.
        if (info.options == null || info.options.isEmpty()) {
            return;
        }
        // indexOf finds the current choice by equals. When nothing is chosen or the choice is not
        // in the list, -1 is clamped to 0 and the picker opens on the first option.
        int selected = Math.max(0, info.options.indexOf(info.selectOptions));
        new OptionPickerDialog(this, info.options, selected).show(option -> {
            // The choice is written into the item before saving, so the redrawn row and the
            // returned list both read it from here.
            info.selectOptions = option;
            new BaseInfoTagsCallback(this).invoke(info);
        });
    }

    /** Saves the item's new option and hands the edited items back. */
    public void onBaseInfoSelected(BaseInfoModel.BaseInfo info) {
        Map<String, String> params = new HashMap<>();
        // Only this one item is sent, keyed by its id with the chosen option's value.
        params.put(info.id, info.selectOptions.value);
        UserRepository.getInstance().submitParams(params)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // Redraws so the tapped row shows its new option.
                        showItems();
                        // The result holds every item, not just the edited one. It is replaced on
                        // each save, so the caller gets the list as of the last save.
                        setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, infos));
                    }
                });
    }
}
