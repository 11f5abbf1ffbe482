package com.lormedex.calridex.profile;

import static testsupport.TestServer.await;

import android.app.Application;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.prefs.UserPrefs;
import com.tencent.mmkv.MMKV;
import com.zenlemex.login.http.LoginRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.util.AppUtils;

/** For the profile tests: a user signed in to the stand-in server (my info loaded), and other users. */
public final class ProfileUser {
    public final ApiServer server;
    public final String uid;

    private ProfileUser(ApiServer server, String uid) {
        this.server = server;
        this.uid = uid;
    }

    /** A new user, signed in as the app signs in, with UserInfoConfig filled from /mf/user/getMyInfo. */
    public static ProfileUser signIn(String nickname, int sex) {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        MMKV.initialize(app);
        BaseApp.application = app;
        BaseApp.appContext = app;
        ApiServer server = TestServer.get();
        Map<String, Object> user = server.state.newUser(nickname, sex);
        String uid = (String) user.get("uid");
        // The password is put into the server state before the login call that sends the same
        // value.
        server.state.passwords.put(uid, "pw");
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        // The logged flag is set only after the password login has completed, and before my info
        // is requested.
        UserPrefs.getInstance().setLogged(true);
        await(LoginRepository.getInstance().getMyInfo());
        return new ProfileUser(server, uid);
    }

    /** Another user of the server (not signed in). */
    public String other(String nickname, int sex) {
        // Each call adds a new user to the same server state and returns only its uid.
        return (String) server.state.newUser(nickname, sex).get("uid");
    }

    /**
     * Returns the map the server state holds for this uid, not a copy. Edits the server makes show
     * up here, which is how tests check what a screen saved.
     */
    public Map<String, Object> me() {
        return server.state.users.get(uid);
    }
}
