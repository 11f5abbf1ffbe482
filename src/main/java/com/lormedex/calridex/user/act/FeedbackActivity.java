/*
 * Two empty inputs and a send button. Sending posts the contact, the message, the device model and
 * the OS release, then shows the server's message and closes the screen.
 */
package com.lormedex.calridex.user.act;

import android.os.Build;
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

/** Sends feedback (/chat/FeedbackActivity): the message, a contact and a send button. */
@Route(path = "/chat/FeedbackActivity")
public class FeedbackActivity extends ProfileScreen {
    EditText contentInput;
    EditText contactInput;

    @Override
    protected void initView() {
        super.initView();
        // The first input is the message and the second the contact; send passes contact before
        // content, so the two fields must not be swapped.
        contentInput = addInput("");
        contactInput = addInput("");
        addButton("提交", this::send);
    }

    void send() {
        // Text is sent as typed, even when blank; Build.MODEL and Build.VERSION.RELEASE add the
        // device model and the Android release.
        UserApi.getInstance().submitFeedback(contactInput.getText().toString(), contentInput.getText().toString(), Build.MODEL, Build.VERSION.RELEASE)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        AppUtils.showToast(result.msg);
                        // finish is called only from onNext, so the screen closes once a reply
                        // arrives.
                        finish();
                    }
                });
    }
}
