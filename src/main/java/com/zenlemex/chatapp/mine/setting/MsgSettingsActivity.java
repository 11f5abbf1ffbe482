/*
 * Builds the reminder switch in code inside ProfileScreen's column. MFConfig.showMsgRemind is the
 * one kept value. The switch starts from it, setRemind writes it only when the server succeeds,
 * and an error resets the switch from it, so the two agree once a request ends.
 */
package com.zenlemex.chatapp.mine.setting;

import android.widget.Switch;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.mine.MineSettingRepository;
import com.zenlemex.login.model.MFConfig;

import lib.net.core.http.response.ApiResult;

/**
 * My message settings: the new-message reminder switch. It shows the config's showMsgRemind (what
 * the in-app notices follow); a change is saved on the server first, and the switch shows the
 * kept value again when the server refuses it.
 */
public class MsgSettingsActivity extends ProfileScreen {
    Switch remindSwitch;

    @Override
    protected void initView() {
        super.initView();
        remindSwitch = new Switch(this);
        remindSwitch.setText(R.string.msg_setting_remind);
        remindSwitch.setChecked(MFConfig.getInstance().showMsgRemind);
        // This is a click listener, not a checked-change listener. setChecked in onError does not
        // fire it, so the reset does not send another request.
        remindSwitch.setOnClickListener(v -> setRemind(remindSwitch.isChecked()));
        column.addView(remindSwitch);
    }

    void setRemind(boolean open) {
        MineSettingRepository.getInstance().setRemindConfig(open)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // open is the value captured at tap time, so a later tap's state cannot
                        // leak into this reply.
                        MFConfig.getInstance().showMsgRemind = open;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // super.onError runs first for the base handling. The switch then goes
                        // back to the kept value.
                        remindSwitch.setChecked(MFConfig.getInstance().showMsgRemind);
                    }
                });
    }
}
