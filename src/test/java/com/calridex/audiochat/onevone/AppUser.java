/*
 * Puts the app into a signed-in state for the call tests without going through login: signIn first
 * clears activities and call state left by an earlier test, then creates the user and a session
 * with token "app-" + uid directly in the server state, writes the same token and uid into the
 * app's stores, and reopens the message socket until the server sees the uid online. host gives a
 * started screen in front, and callPage builds ChatCallActivity from the intent the app last
 * started, so a test rings first and calls callPage afterwards.
 */
package com.calridex.audiochat.onevone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.storage.SessionStore;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.tencent.trtc.TRTCCloud;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.server.ApiServer;
import standin.server.State;
import testsupport.TestServer;

/** The app's user in the call tests: signed in on the stand-in server with the message socket open. */
final class AppUser {
    /**
     * Only static helpers, so it is never instantiated.
     */
    private AppUser() {
    }

    /** A screen of the app to start calls from. */
    public static class Host extends BaseMFragmentActivity {
        @Override
        protected int getLayoutId() {
            return -1;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }
    }

    /** Signs a new user (sex 1 male, 2 female) in as the app's, opens the socket; returns the uid. */
    static String signIn(ApiServer server, String nickname, int sex) {
        // Every activity still tracked from an earlier test is removed and the front count set to
        // 0, so the new test begins with no screen counted in front.
        for (Activity activity : BaseApp.getActivities()) {
            BaseApp.removeActivity(activity);
        }
        BaseApp.frontCount = 0;
        ChatCallManger.getInstance().setCalling(false);
        // Drops TRTC's shared instance so the room the tests later read from sharedInstance
        // belongs only to this test's call.
        TRTCCloud.destroySharedInstance();
        String uid;
        // User and session are created under the state's lock, so the server never sees one
        // without the other.
        synchronized (server.state) {
            Map<String, Object> user = server.state.newUser(nickname, sex);
            uid = (String) user.get("uid");
            State.Session session = new State.Session();
            session.uid = uid;
            // The session key is the token itself; the same "app-" + uid string is written to the
            // SessionStore below, so the app's requests resolve to this uid.
            server.state.sessions.put("app-" + uid, session);
        }
        SessionStore.getInstance().putString("token", "app-" + uid);
        SessionStore.getInstance().putString("uid", uid);
        UserInfoConfig.getInstance().id = uid;
        UserInfoConfig.getInstance().sex = sex;
        UserPrefs.getInstance().setLogged(true);
        // Disconnecting before connecting forces a new socket that carries the new uid.
        WebSocketManager.getInstance().disconnect();
        WebSocketManager.getInstance().connect();
        String id = uid;
        // Waits on the server's own view of the socket, not the client's, so pushes sent after
        // signIn returns can reach the app.
        TestServer.idleUntil(() -> server.pushes.isOnline(id));
        return uid;
    }

    static void signOut() {
        WebSocketManager.getInstance().disconnect();
        // Only the socket and the calling flag are reset; the server's user and session stay.
        ChatCallManger.getInstance().setCalling(false);
    }

    static ActivityController<Host> host() {
        // setup takes the host screen through create, start and resume, so it is in front when a
        // call rings.
        return Robolectric.buildActivity(Host.class).setup();
    }

    /** Builds the call page the app asked for last (the intent it started). */
    static ActivityController<ChatCallActivity> callPage() {
        // getNextStartedActivity consumes the intent, so a second call looks at the next one
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test at once if nothing was started or the start was not the call page.
        if (intent == null || !ChatCallActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no call page was started: " + intent);
        }
        return Robolectric.buildActivity(ChatCallActivity.class, intent).setup();
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null when the id is missing or the view is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
