package com.zenlemex.login;

import com.tencent.mmkv.MMKV;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;
import tv.zenlemex.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginSmokeTest {
    @Test
    public void starts() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        TestServer.get();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.idleUntil(() -> true);
        System.out.println("SMOKE visible one-key=" + a.findViewById(R.id.login_one_key).isShown());
    }
}
