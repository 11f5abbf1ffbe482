/*
 * Tests LoginRepository against the test server: getConfig, register, login and getMyInfo, with
 * awaited calls. The session's uid from register must stay the same after login and must match
 * what getMyInfo writes into UserInfoConfig. A second register with the same mobile must fail with
 * an ApiException.
 */
package com.zenlemex.login.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static testsupport.TestServer.await;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.storage.SessionStore;
import com.gj.basemodule.utils.PrefUtils;
import com.zenlemex.login.model.MFConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.network.exception.ApiException;

/** Register and my info / app config as the login repository calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoginRepositoryTest {
    /**
     * The repository is a shared singleton, so both tests use the same instance.
     */
    private final LoginRepository repository = LoginRepository.getInstance();
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        PrefUtils.put("public_key", server.state.publicKey());
    }

    @Test
    public void configHandsOutTheKeyAndMyInfoFillsTheUser() {
        // With the key cleared, getConfig must write it into both the prefs and MFConfig.
        PrefUtils.put("public_key", null);
        await(repository.getConfig());
        assertEquals(server.state.publicKey(), PrefUtils.get("public_key"));
        assertEquals(server.state.publicKey(), MFConfig.getInstance().publicKey);

        await(repository.register("13800000031", "secret1"));
        UserInfoConfig info = await(repository.getMyInfo());

        assertEquals(SessionStore.getInstance().getString("uid"), UserInfoConfig.getInstance().id);
        // The default nickname comes from the mobile's last four digits: 13800000031 gives
        // "用户0031".
        assertEquals("用户0031", UserInfoConfig.getInstance().nickname);
        // A new account has no picture and an incomplete profile: needPic is true and updateInfo
        // is false.
        assertEquals(true, info.needPic);
        assertFalse(info.updateInfo);
    }

    @Test
    public void aRegisteredPhoneLogsIn_andCannotRegisterTwice() {
        await(repository.register("13800000032", "secret1"));
        String uid = SessionStore.getInstance().getString("uid");
        await(repository.login("13800000032", "secret1"));
        // Logging in with the same credentials keeps the uid that register stored.
        assertEquals(uid, SessionStore.getInstance().getString("uid"));
        try {
            // await rethrows the server's refusal as an ApiException, and the catch below reads
            // its message.
            await(repository.register("13800000032", "other"));
            fail("registered twice");
        } catch (ApiException e) {
            assertEquals("mobile already registered", e.getMessage());
        }
    }
}
