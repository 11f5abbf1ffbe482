/*
 * A transient screen that reads a call log id from its launching intent, posts it on the default
 * EventBus as a CallIdEvent and closes at once.
 */
package com.calridex.audiochat.onevone.activity;

import android.os.Bundle;

import com.lormedex.calridex.stubs.CallIdEvent;
import com.gj.basemodule.base.BaseMFragmentActivity;

import app.audiochat.res.R;

import org.greenrobot.eventbus.EventBus;

public class CallUpActivity extends BaseMFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_up;
    }

    public void onRetry() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra yields 0, and that 0 is still posted.
        int logid = getIntent().getIntExtra("LOG_ID", 0);
        EventBus.getDefault().post(new CallIdEvent(logid));
        finish();
    }

    @Override
    protected void initView() {

    }
}
