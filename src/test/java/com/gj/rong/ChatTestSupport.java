/*
 * Prepares a signed-in chat session for the conversation tests. It sets the app-wide singletons to
 * the Robolectric application, creates two users on the shared TestServer, and logs the first in
 * through UserRepository with a password. It then signs the same uid in to V2TIMManager after
 * clearing its local store. sent() later filters the server's relayed chat messages down to those
 * from this user. A new instance is built for each test, so every test gets fresh uids.
 */
package com.gj.rong;

import static testsupport.TestServer.await;

import android.app.Application;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import standin.server.ChatEndpoints;
import testsupport.TestServer;
import tv.zenlemex.core.util.AppUtils;

/** Signs a user in to the stand-in server and Tencent IM, with a peer to chat with. */
final class ChatTestSupport {
    final ApiServer server;
    final String me;
    final String peer;

    ChatTestSupport() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        MMKV.initialize(app);
        BaseApp.application = app;
        BaseApp.appContext = app;
        server = TestServer.get();
        // newUser returns a map whose uid entry identifies the user; a password is stored so that
        // loginWithPassword below can succeed.
        Map<String, Object> user = server.state.newUser("Me", 1);
        me = (String) user.get("uid");
        server.state.passwords.put(me, "pw");
        peer = (String) server.state.newUser("Peer", 2).get("uid");
        UserInfoConfig.logout(); // no user left signed in by an earlier test
        // Waits for the login result before the uid is written to UserInfoConfig and used for the
        // IM login.
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));
        UserInfoConfig.getInstance().updateUserId(me);
        // Clears locally stored IM data so messages from an earlier test do not appear in this
        // one.
        V2TIMManager.resetLocalStore();
        V2TIMManager.getInstance().login(me, "sig", null);
        // a call left running by an earlier test would hold the chat's call and voice features
        ChatCallManger.getInstance().leaveCall();
    }

    /** What this user relayed through the server (/mf/business/sendMsg). */
    java.util.List<Map<String, String>> sent() {
        java.util.List<Map<String, String>> mine = new java.util.ArrayList<>();
        // Keeps only messages whose from equals me; messages from the peer or any other sender are
        // skipped.
        for (Map<String, String> message : ChatEndpoints.chat(server).messages) {
            if (me.equals(message.get("from"))) {
                mine.add(message);
            }
        }
        return mine;
    }
}
