/*
 * Turns the typed reason into an int and sends it through reportContent, with the report type and
 * id taken from the intent extras. The page stays open until the server answers with success.
 */
package com.lormedex.calridex.user.act;

import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;
import tv.zenlemex.core.util.AppUtils;

/**
 * Reports a user or content (/chat/ReportActivity; extras report_type, report_id):
 * a reason code and a send button; sent, the page closes.
 */
@Route(path = "/chat/ReportActivity")
public class ReportActivity extends ProfileScreen {
    EditText reasonInput;

    @Override
    protected void initView() {
        super.initView();
        // The box starts with "1", so sending it untouched reports reason 1.
        reasonInput = addInput("1");
        addButton("举报", this::send);
    }

    void send() {
        int reason;
        try {
            // The text is trimmed first, so " 3 " parses as 3; empty or non-numeric text such as
            // "abc" falls to 0 below.
            reason = Integer.parseInt(reasonInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            reason = 0;
        }
        // report_type and report_id are passed as the intent holds them, null when absent.
        UserApi.getInstance().reportContent(getIntent().getStringExtra("report_type"), getIntent().getStringExtra("report_id"), reason, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // On success the server's own message is shown before the page closes.
                        AppUtils.showToast(result.msg);
                        finish();
                    }
                });
    }
}
