/*
 * Exercises UserRepository's sign-up, login, logout and password reset against the ApiServer from
 * TestServer. It reads the SMS codes the server issued from server.state and checks the session
 * uid kept in SessionStore. Each test uses its own mobile number, so accounts from other tests do
 * not get in the way. The last test points HttpClient at a separate local HttpServer and records
 * the Cookie header that each path receives.
 */
package app.user.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.TestServer.await;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.storage.SessionStore;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    private final UserRepository repository = UserRepository.getInstance();
    private ApiServer server;

    /**
     * Sets up the app context and MMKV storage, then waits on the app config fetch, before any
     * repository call runs.
     */
    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        server = TestServer.get();
        await(AppConfigRepository.getInstance().fetchAppConfig());
    }

    /**
     * Signs up by the code flow: asks for a login code, verifies the code the server recorded for
     * that number, then registers with the password and nickname Ann.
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
        // After logout the stored uid reads "0", so the equality check below shows that the
        // password login restored the same account, not a leftover session.
        assertEquals("0", SessionStore.getInstance().getString("uid"));

        await(repository.loginWithPassword("13800000001", "secret1"));

        assertEquals(registeredUid, SessionStore.getInstance().getString("uid"));
        assertEquals("Ann", server.state.users.get(registeredUid).get("nickname"));
    }

    @Test
    public void wrongCodeAndWrongPasswordAreRefused() {
        await(repository.sendLoginCode("13800000002"));
        try {
            // Picks a code sure to differ from the issued one: 111111 if the server happened to
            // issue 000000, otherwise 000000.
            await(repository.verifyBindCode("000000".equals(server.state.smsCodes.get("13800000002")) ? "111111" : "000000"));
            fail("a wrong code passed");
        } catch (ApiException e) {
            assertEquals(7, e.getCode());
        }
        registerByCode("13800000003", "right");
        try {
            await(repository.loginWithPassword("13800000003", "wrong"));
            fail("a wrong password passed");
        } catch (ApiException e) {
            // For a wrong password, only a nonzero error code is required, not a particular one.
            assertNotEquals(0, e.getCode());
        }
    }

    @Test
    public void resetPasswordTakesTheNewPassword() {
        registerByCode("13800000004", "old");
        await(repository.sendMobileModifyCode("13800000004"));
        String code = server.state.smsCodes.get("13800000004");
        // The code is verified first and then passed again to resetPassword, whose result carries
        // the account's mobile number.
        await(repository.verifyBindCode(code));

        assertEquals("13800000004", await(repository.resetPassword(code, "new")).mobile);

        await(repository.loginWithPassword("13800000004", "new"));
        assertTrue(server.state.passwords.containsValue("new"));
    }

    @Test
    public void theSessionCookieGoesToTheServerAloneAndNotWithARegisterCode() throws IOException {
        // Keyed by request path; String.valueOf turns a missing Cookie header into the text
        // "null", which the asserts below compare against.
        Map<String, String> cookieByPath = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free loopback port.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            cookieByPath.put(exchange.getRequestURI().getPath(), String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        other.start();
        try {
            // Puts a cookie straight into the store, the way SessionCookieJar keeps cookies by
            // name.
            SessionStore.getInstance().putString("token", "t1");
            int port = other.getAddress().getPort();
            for (String url : new String[]{"http://127.0.0.1:" + port + "/mine", "http://127.0.0.1:" + port + ApiEndpoints.userMobileRegisterVCode,
                    "http://localhost:" + port + "/elsewhere"}) {
                BaseRequest request = new BaseRequest();
                request.url = url;
                await(HttpClient.getInstance().get(request));
            }
        } finally {
            // Stopping in finally frees the port even when a request fails.
            other.stop(0);
        }

        assertTrue(cookieByPath.get("/mine").contains("token=t1"));
        assertEquals("null", cookieByPath.get(ApiEndpoints.userMobileRegisterVCode));
        assertEquals("null", cookieByPath.get("/elsewhere"));
    }
}
