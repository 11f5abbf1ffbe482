/*
 * Runs registration, login, logout and password reset through UserRepository against the test
 * server. The SMS code flow depends on call order: a code is requested, then verified with the
 * value the server recorded in smsCodes, and only then does register or resetPassword succeed.
 * setUp fetches the app config first so the public key from AppConfigRepository is stored before
 * any login.
 */
package app.user.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.TestServer.await;

import com.gj.basemodule.storage.SessionStore;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    private final UserRepository repository = UserRepository.getInstance();
    private ApiServer server;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = TestServer.get();
        await(AppConfigRepository.getInstance().fetchAppConfig());
    }

    /**
     * register takes no mobile, so it relies on the mobile given to sendLoginCode and verified
     * just before.
     */
    private void registerByCode(String mobile, String password) {
        await(repository.sendLoginCode(mobile));
        await(repository.verifyBindCode(server.state.smsCodes.get(mobile)));
        await(repository.register(password, "Ann", "", 2));
    }

    @Test
    public void registeredMobileLogsInWithItsPassword() {
        registerByCode("13800000001", "secret1");
        String registeredUid = SessionStore.getInstance().getString("uid");
        await(repository.logout());
        // Logging out leaves "0" as the stored uid instead of removing it.
        assertEquals("0", SessionStore.getInstance().getString("uid"));

        await(repository.loginWithPassword("13800000001", "secret1"));

        // Logging in by password restores the uid created at registration.
        assertEquals(registeredUid, SessionStore.getInstance().getString("uid"));
        assertEquals("Ann", server.state.users.get(registeredUid).get("nickname"));
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() {
        await(repository.sendLoginCode("13800000002"));
        try {
            // Picks a code that cannot be the one sent: 111111 if the server happened to send
            // 000000, otherwise 000000.
            await(repository.verifyBindCode("000000".equals(server.state.smsCodes.get("13800000002")) ? "111111" : "000000"));
            fail("a wrong code passed");
        } catch (ApiException e) {
            // A wrong SMS code is refused with code 7.
            assertEquals(7, e.getCode());
        }
        registerByCode("13800000003", "right");
        try {
            await(repository.loginWithPassword("13800000003", "wrong"));
            fail("a wrong password passed");
        } catch (ApiException e) {
            // Only that the wrong password is refused, with any non-zero code.
            assertNotEquals(0, e.getCode());
        }
    }

    @Test
    public void resetPasswordTakesTheNewPassword() {
        registerByCode("13800000004", "old");
        // The modify code is requested and verified in the same way before resetting, and
        // resetPassword takes the code again as its first argument.
        await(repository.sendMobileModifyCode("13800000004"));
        String code = server.state.smsCodes.get("13800000004");
        await(repository.verifyBindCode(code));

        // The reset answers with the account it changed, identified by its mobile.
        assertEquals("13800000004", await(repository.resetPassword(code, "new")).mobile);

        await(repository.loginWithPassword("13800000004", "new"));
        // The server keeps the new password as given.
        assertTrue(server.state.passwords.containsValue("new"));
    }
}
