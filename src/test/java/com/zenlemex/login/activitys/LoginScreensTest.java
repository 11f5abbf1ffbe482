/*
 * Drives the login flow's follow-on screens through their views. These are phone and SMS login,
 * profile completion, password reset, phone binding and avatar upload. Screens are reached from
 * the intents the earlier screen started, and build asserts each intent's target first.
 * Server-side results are read from server.state, and app-side results from UserPrefs,
 * UserInfoConfig and AppConfig. Results are handed back to the login page with receiveResult so it
 * can route onward.
 */
package com.zenlemex.login.activitys;

import static com.zenlemex.login.activitys.LoginActivityTest.agreed;
import static com.zenlemex.login.activitys.LoginActivityTest.assertRoutedTo;
import static com.zenlemex.login.activitys.LoginActivityTest.click;
import static com.zenlemex.login.activitys.LoginActivityTest.open;
import static com.zenlemex.login.activitys.LoginActivityTest.registeredUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.storage.SessionStore;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** The login flow's own screens: phone login, profile, reset, bind, avatar. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private ApiServer server;

    @Before
    public void setUp() {
        // Each test starts logged out with the policy and notice already accepted.
        server = LoginActivityTest.freshInstall();
        agreed();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // Checking the target first makes a wrong navigation fail here, with the class names,
        // rather than later in an unrelated assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logged in as a registered user through the repository, as an earlier login left it. */
    private Map<String, Object> loggedIn(String mobile) {
        // loggedIn sets up an earlier login without the UI. loginWithPassword creates the session,
        // the flag marks the user logged in, and getMyInfo fills UserInfoConfig, including
        // needPic.
        Map<String, Object> user = registeredUser(server, mobile, "secret1");
        await(UserRepository.getInstance().loginWithPassword(mobile, "secret1"));
        UserPrefs.getInstance().setLogged(true);
        await(LoginRepository.getInstance().getMyInfo());
        return user;
    }

    @Test
    public void phoneAndSmsCode_aWrongCodeIsRefused_aNewNumberGetsAnAccount() {
        LoginActivity login = open(new Intent());
        click(login, R.id.login_one_key);
        IntentForResult toPhone = shadowOf(login).getNextStartedActivityForResult();
        PhoneLoginActivity phone = build(PhoneLoginActivity.class, toPhone.intent);

        // With an empty number, the tap only shows the prompt toast and requests no code.
        click(phone, R.id.tv_count_down);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_phone, "13800000021");
        click(phone, R.id.tv_count_down);
        // The count-down button turns disabled once the code request is accepted, and only then is
        // the code read from server.state.smsCodes.
        TestServer.idleUntil(() -> !phone.findViewById(R.id.tv_count_down).isEnabled());
        String code = server.state.smsCodes.get("13800000021");

        // Picks a code sure to be wrong: "111111" if the real code is "000000", and "000000"
        // otherwise.
        type(phone, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.btn_login);
        TestServer.idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserPrefs.getInstance().isLogged());

        type(phone, R.id.et_code, code);
        click(phone, R.id.btn_login);
        TestServer.idleUntil(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertTrue(UserPrefs.getInstance().isLogged());
        assertEquals(server.state.uidByMobile.get("13800000021"), UserInfoConfig.getInstance().id);
        // A successful code login returns RESULT_OK and saves PLATFORM_PHONE as the last login
        // way.
        assertEquals(PhoneLoginActivity.PLATFORM_PHONE, AppConfig.getInstance().lastLoginUserPlatform);

        // Back on the login page: a new account's profile is not complete yet.
        shadowOf(login).receiveResult(toPhone.intent, Activity.RESULT_OK, null);
        // For a new account, the result makes the login page start Register1Activity, and build
        // asserts that it did.
        build(Register1Activity.class, shadowOf(login).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aNewUserCompletesTheProfileThenReachesTheMainPage() {
        // Creates a logged-in account without the UI: request a code, then bind with the code the
        // server stored. The uid comes from the session.
        await(LoginRepository.getInstance().getRegisterVerifyCode("13800000022"));
        await(UserRepository.getInstance().bindMobile("13800000022", server.state.smsCodes.get("13800000022")));
        UserPrefs.getInstance().setLogged(true);
        String uid = SessionStore.getInstance().getString("uid");
        LoginActivity login = open(new Intent());
        // Calls the navigator the way the login page does after a login; for this incomplete
        // account it starts Register1Activity for a result.
        PostLoginNavigator.navigate(login, false, 102);
        IntentForResult toProfile = shadowOf(login).getNextStartedActivityForResult();
        Register1Activity profile = build(Register1Activity.class, toProfile.intent);

        click(profile, R.id.btn_submit);
        // Submitting with no sex chosen is refused with a toast.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.rb_female);
        // Picking female fills in a nickname from the server, so the test waits until the field is
        // non-empty.
        TestServer.idleUntil(() -> ((TextView) profile.findViewById(R.id.et_nickname)).length() > 0);
        assertEquals("晚风", ((TextView) profile.findViewById(R.id.et_nickname)).getText().toString());
        click(profile, R.id.tv_birthday);
        // Confirming the date dialog writes the chosen date into the birthday field as yyyy-MM-dd.
        ShadowDialog.getLatestDialog().findViewById(R.id.k7).performClick();
        TestServer.idleUntil(() -> true);
        String birthday = ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString();
        assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        click(profile, R.id.btn_submit);
        TestServer.idleUntil(profile::isFinishing);

        Map<String, Object> user = server.state.users.get(uid);
        assertEquals("晚风", user.get("nickname"));
        // The female choice is stored as sex 2.
        assertEquals(2, user.get("sex"));
        assertEquals(birthday, user.get("birthday"));
        // Once the profile result reaches it, the login page finishes and routes to the main page,
        // with updateInfo now true.
        shadowOf(login).receiveResult(toProfile.intent, Activity.RESULT_OK, null);
        TestServer.idleUntil(login::isFinishing);
        assertTrue(UserInfoConfig.getInstance().updateInfo);
        assertRoutedTo("/chat/ChatMainActivity");
    }

    @Test
    public void resetPasswordFromPhoneLogin_thenTheNewPasswordLogsIn() {
        registeredUser(server, "13800000023", "oldpass");
        // Started with no intent, the way the login flow opens it.
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        click(phone, R.id.tv_forget_password);
        GetBackPwdActivity reset = build(GetBackPwdActivity.class, shadowOf(phone).getNextStartedActivity());

        type(reset, R.id.et_phone, "13800000023");
        click(reset, R.id.tv_count_down);
        TestServer.idleUntil(() -> !reset.findViewById(R.id.tv_count_down).isEnabled());
        String code = server.state.smsCodes.get("13800000023");
        // The same always-wrong code choice as in the phone login test.
        type(reset, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_password, "newpass");
        click(reset, R.id.btn_submit);
        TestServer.idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the reset page open so the user can retry.
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_code, code);
        click(reset, R.id.btn_submit);
        TestServer.idleUntil(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Back on the phone page, which is still open, the new password logs in. AppConfig then
        // keeps it as the last secret for quick re-login.
        type(phone, R.id.et_phone, "13800000023");
        type(phone, R.id.et_password, "newpass");
        click(phone, R.id.btn_password_login);
        TestServer.idleUntil(phone::isFinishing);
        assertEquals("newpass", AppConfig.getInstance().lastLoginSecret);
        assertEquals(PhoneLoginActivity.PLATFORM_ACCOUNT, AppConfig.getInstance().lastLoginUserPlatform);
    }

    @Test
    public void bindPhoneMakesTheNumberTheAccounts() {
        Map<String, Object> user = loggedIn("13800000024");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // start() launches from any activity; here it opens the bind page in its bind-phone title
        // mode.
        PhoneBindActivity.start(editor, true);
        PhoneBindActivity bind = build(PhoneBindActivity.class, shadowOf(editor).getNextStartedActivity());
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());

        type(bind, R.id.et_phone, "13900000024");
        click(bind, R.id.tv_count_down);
        TestServer.idleUntil(() -> !bind.findViewById(R.id.tv_count_down).isEnabled());
        type(bind, R.id.et_code, server.state.smsCodes.get("13900000024"));
        click(bind, R.id.btn_submit);
        TestServer.idleUntil(bind::isFinishing);

        // The user map is the server's own entry, so it shows the new mobile. The app side also
        // records the mobile and sets recordMobile.
        assertEquals("13900000024", user.get("mobile"));
        assertEquals("13900000024", UserInfoConfig.getInstance().mobile);
        assertTrue(UserInfoConfig.getInstance().recordMobile);
    }

    @Test
    public void aUserWithoutPictureUploadsOne() throws Exception {
        Map<String, Object> user = loggedIn("13800000025");
        // A newly registered user has no head picture, so needPic starts out true.
        assertTrue(UserInfoConfig.getInstance().needPic);
        UploadAvatarActivity.start(RuntimeEnvironment.getApplication());
        UploadAvatarActivity upload = build(UploadAvatarActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(upload, R.id.btn_pick);
        // The file holds three bytes; only its path matters, and only the .jpg ending is checked
        // on the stored headPic.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo.getPath());
        // Delivers this file as the album's pick, as though the user chose it after tapping pick.
        Album.deliverPicked(Collections.singletonList(picked));
        TestServer.idleUntil(upload::isFinishing);

        assertTrue(((String) user.get("headPic")).endsWith(".jpg"));
        assertFalse(UserInfoConfig.getInstance().needPic);
    }
}
