/*
 * Tests the login page's behaviour: privacy and permission dialogs, agreement links, each login
 * way, the last-login panel, and visitor entry. The static helpers are shared with
 * LoginScreensTest. freshInstall resets to logged out with no last login, agreed marks the dialogs
 * as already handled, open builds the page, click taps with a time gap, and assertRoutedTo checks
 * where navigation went. registeredUser writes an account straight into server state so the UI
 * logins can find it.
 */
package com.zenlemex.login.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.PrefUtils;
import com.tencent.tauth.Tencent;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;
import com.zenlemex.chatapp.activity.SimpleUrlActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.login.R;
import com.zenlemex.login.widgets.PermissionDetailDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.util.KvStoreProvider;

/** The login page's jobs, started as the launcher starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ApiServer server;

    @Before
    public void setUp() {
        // Every test starts from a logged-out install with no saved last-login platform.
        server = freshInstall();
    }

    /** A new install logged out, its app config fetched from the stand-in server. */
    static ApiServer freshInstall() {
        ApiServer server = TestServer.get();
        PrefUtils.put("public_key", server.state.publicKey());
        UserPrefs.getInstance().setLogged(false);
        UserInfoConfig.logout();
        // 0 is the default here; anUntickedAgreementBoxBlocksTheLogin sets 1 to require the
        // agreement tick.
        AppConfig.getInstance().agreementType = 0;
        // A platform of -1 means no last login, so the last-login panel stays hidden.
        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
        return server;
    }

    /** The user accepted the privacy policy and saw the permission notice on an earlier start. */
    static void agreed() {
        PrivacyUtils.isChannelChanged();
        PrivacyUtils.isVersionChanged();
        // These cfg entries mark the policy as checked and the permission notice as shown, so
        // open() shows neither dialog and taps reach the login buttons.
        KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "1", "cfg");
        KvStoreProvider.INSTANCE.put("PERMISSION_DETAIL_SHOW", "1", "cfg");
    }

    static LoginActivity open(Intent intent) {
        // setup() takes the page through create, start and resume, and the idleUntil call after it
        // matches the step click() takes after every tap.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> true);
        return page;
    }

    /** A tap, a while after the last one (the page ignores a fast repeat). */
    static void click(Activity page, int id) {
        // Without the one-second advance, two click() calls in a row would fall inside the page's
        // repeat guard and the second tap would be dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(id).performClick();
        TestServer.idleUntil(() -> true);
    }

    /** The screen at that route was started, or, while it is not in the build, was asked for. */
    static void assertRoutedTo(String route) {
        // && binds before ||, so a null intent is never dereferenced. The check passes if
        // ChatMainActivity was started, or if a log line contains "Path = [route]".
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no navigation to " + route, next != null && next.getComponent().getClassName().endsWith("ChatMainActivity")
                || ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Path = [" + route + "]")));
    }

    static Map<String, Object> registeredUser(ApiServer server, String mobile, String password) {
        // The uid is stored under the mobile and the password under the uid, so both code login
        // and password login resolve this user. The returned map is the server's own entry, so
        // tests can edit it or read later changes.
        Map<String, Object> user = server.state.newUser("Ann", 2);
        user.put("mobile", mobile);
        server.state.uidByMobile.put(mobile, (String) user.get("uid"));
        server.state.passwords.put((String) user.get("uid"), password);
        return user;
    }

    @Test
    public void launcherLeadsToThePageOfferingTheLoginWaysAndTheVisitorEntry() {
        agreed();
        ChatWelcomeActivity launcher = Robolectric.buildActivity(ChatWelcomeActivity.class).setup().get();
        // The launcher finishes once it has started the next screen, and that started intent is
        // what opens the page.
        TestServer.idleUntil(launcher::isFinishing);
        LoginActivity page = open(shadowOf(launcher).getNextStartedActivity());

        assertEquals(View.VISIBLE, page.findViewById(R.id.login_one_key).getVisibility());
        assertTrue(page.findViewById(R.id.login_visitor).isShown());
        // Defaults: the visitor entry is shown, the close button is hidden, and the last-login
        // panel is gone because the platform is -1.
        assertEquals(View.GONE, page.findViewById(R.id.login_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.login_last_panel).getVisibility());
        // The slogan text ends with the fixed suffix; the part before it is not checked.
        assertTrue(((TextView) page.findViewById(R.id.login_slogan)).getText().toString().endsWith("人正在线上交友"));

        // hideVisitor swaps the visitor entry for the close button.
        LoginActivity fromApp = open(new Intent().putExtra("hideVisitor", true));
        assertEquals(View.GONE, fromApp.findViewById(R.id.login_visitor).getVisibility());
        assertEquals(View.VISIBLE, fromApp.findViewById(R.id.login_close).getVisibility());
    }

    @Test
    public void acceptingThePolicyThenThePermissionNoticeStartsTheSignInSdks() {
        LoginActivity page = open(new Intent());
        // Without agreed(), the first start shows the privacy dialog, and tapping i1 records the
        // agreement.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        privacy.findViewById(R.id.i1).performClick();
        assertTrue(PrivacyUtils.isAgreePrivacy());
        // The permission notice appears on the next start, so the page is finished and opened
        // again.
        page.finish();

        open(new Intent());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof PermissionDetailDialog);
        notice.findViewById(R.id.permission_detail_confirm).performClick();
        // Confirming the notice allows SDK setup and grants the Tencent permission.
        assertTrue(PrivacyUtils.canInitSDK());
        assertTrue(Tencent.isPermissionGranted());
    }

    @Test
    public void theAgreementPagesOpenPlainUntilThePolicyIsAccepted() {
        LoginActivity page = open(new Intent());
        // Before agreement, the privacy link opens SimpleUrlActivity. After agreed(), the same
        // page opens UrlActivity, so the choice is made at tap time.
        click(page, R.id.login_privacy_policy);
        Intent plain = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleUrlActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), plain.getStringExtra("extra_url"));

        agreed();
        click(page, R.id.login_user_agreement);
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), full.getStringExtra("extra_url"));
    }

    @Test
    public void anUntickedAgreementBoxBlocksTheLogin() {
        agreed();
        // With agreementType 1 and the box unticked, the one-key tap shows the hint and starts
        // nothing.
        AppConfig.getInstance().agreementType = 1;
        LoginActivity page = open(new Intent());

        click(page, R.id.login_one_key);

        assertEquals(View.VISIBLE, page.findViewById(R.id.login_agreement_hint).getVisibility());
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void oneKeyLoginWithoutACarrierFallsBackToPhoneLogin() {
        agreed();
        LoginActivity page = open(new Intent());

        click(page, R.id.login_one_key);

        // With no carrier available, one-key login opens PhoneLoginActivity for a result.
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void weChatAndQqSignInsFailAsTheSdksAnswer() {
        agreed();
        LoginActivity page = open(new Intent());

        click(page, R.id.login_wechat);
        // Each toast is the failure message from that SDK; the login flag stays false.
        assertEquals("WEIXIN client not installed", ShadowToast.getTextOfLatestToast());
        click(page, R.id.login_qq);
        assertEquals("QQ client not installed", ShadowToast.getTextOfLatestToast());
        // The QQ tap still leaves the Tencent permission granted, even though the sign-in failed.
        assertTrue(Tencent.isPermissionGranted());
        assertFalse(UserPrefs.getInstance().isLogged());
    }

    @Test
    public void weiboIsReachedAsTheLastLoginWayAndFailsAsItsSdkAnswers() {
        agreed();
        // Platform 3 puts Weibo on the last-login button and hides its own button.
        AppConfig.getInstance().updateLastLoginUserPlatform(3);
        LoginActivity page = open(new Intent());
        assertEquals(View.GONE, page.findViewById(R.id.login_weibo).getVisibility());

        click(page, R.id.login_last_button);
        // After the failure the page resets the saved platform to -1, and that reset is what this
        // wait watches for.
        TestServer.idleUntil(() -> AppConfig.getInstance().lastLoginUserPlatform == -1);

        assertEquals("SINA client not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getInstance().isLogged());
    }

    @Test
    public void quickReLoginWithTheSavedAccount() {
        agreed();
        Map<String, Object> user = registeredUser(server, "13800000011", "secret1");
        // updateInfo true marks the profile as complete, so re-login goes straight to the main
        // page instead of the profile screen.
        user.put("updateInfo", true);
        // The saved account matches the registered mobile and password, so the last-login button
        // logs in without any typing.
        AppConfig.getInstance().updateLastLoginAccount("13800000011", "secret1");
        AppConfig.getInstance().updateLastLoginUserNickname("Ann");
        AppConfig.getInstance().updateLastLoginUserPlatform(PhoneLoginActivity.PLATFORM_ACCOUNT);
        LoginActivity page = open(new Intent());
        assertEquals("Ann", ((TextView) page.findViewById(R.id.login_last_nickname)).getText().toString());

        click(page, R.id.login_last_button);
        TestServer.idleUntil(page::isFinishing);

        assertTrue(UserPrefs.getInstance().isLogged());
        assertEquals(user.get("uid"), UserInfoConfig.getInstance().id);
        assertRoutedTo("/chat/ChatMainActivity");
    }

    @Test
    public void aRefusedSavedAccountForgetsThePanelAndFallsBackToOneKeyLogin() {
        agreed();
        registeredUser(server, "13800000012", "secret1");
        // The saved password "changed" differs from the server's "secret1", so the server refuses
        // it. The page then clears the platform, hides the panel, and opens phone login.
        AppConfig.getInstance().updateLastLoginAccount("13800000012", "changed");
        AppConfig.getInstance().updateLastLoginUserPlatform(PhoneLoginActivity.PLATFORM_ACCOUNT);
        LoginActivity page = open(new Intent());

        click(page, R.id.login_last_button);
        // peek leaves the started intent in place, so the get below can still read it.
        TestServer.idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);

        assertEquals(-1, AppConfig.getInstance().lastLoginUserPlatform);
        assertEquals(View.GONE, page.findViewById(R.id.login_last_panel).getVisibility());
        assertEquals(PhoneLoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(UserPrefs.getInstance().isLogged());
    }

    @Test
    public void visitorGoesToTheMainPageWithIdZero() {
        agreed();
        // A previous id of "10001" shows that visitor entry overwrites it with "0".
        UserInfoConfig.getInstance().updateUserId("10001");
        LoginActivity page = open(new Intent());

        click(page, R.id.login_visitor);

        assertFalse(UserPrefs.getInstance().isLogged());
        assertEquals("0", UserInfoConfig.getInstance().id);
        assertTrue(page.isFinishing());
        assertRoutedTo("/chat/ChatMainActivity");
    }
}
