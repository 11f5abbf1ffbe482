/*
 * Shared setup for the main-screen tests. The constructor stores the server's public key, creates
 * and logs in a user, and marks the app logged in; start builds ChatMainActivity, records its
 * controller in STARTED and settles. STARTED is static and keeps growing across tests, so every
 * test class calls stopAll in tearDown. settle runs the looper for 300 ms of real time, advance
 * first moves the looper clock, and nextStarted pops the next started intent.
 */
package com.zenlemex.chatapp.activity;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.content.Intent;
import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import tv.zenlemex.core.util.KvStoreProvider;
import standin.server.ApiServer;
import standin.server.MainEndpoints;
import testsupport.TestServer;

/** For the main-screen tests: a user signed in on the stand-in server, and the main screen started. */
final class MainScreen {
    final ApiServer server = TestServer.get();
    /**
     * Main is the server's main-screen state, where tests put banners before start.
     */
    final MainEndpoints.Main main = MainEndpoints.main(server);
    final String uid;
    final Map<String, Object> user;

    /** Signs a new user (sex 1 male, 2 female) in. */
    MainScreen(int sex) {
        // Stores the key the launcher would have saved after its config fetch, because these tests
        // start the main screen directly.
        PrefUtils.put("public_key", server.state.publicKey());
        user = server.state.newUser("Me", sex);
        uid = (String) user.get("uid");
        server.state.passwords.put(uid, "pw");
        await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        UserInfoConfig.getInstance().updateUserId(uid);
        UserPrefs.getInstance().setLogged(true);
    }

    /** The user accepted the privacy gate on an earlier start: the main screen starts the SDKs (IM). */
    static void privacyAccepted() {
        // Both keys are set to "1" in the "cfg" store; this must happen before start so the main
        // screen reads them.
        KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "1", "cfg");
        KvStoreProvider.INSTANCE.put("PERMISSION_DETAIL_SHOW", "1", "cfg");
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Starts the main screen and lets its start-up requests answer. */
    static ActivityController<ChatMainActivity> start() {
        // setup runs create, start and resume, so the screen's start-up requests are already sent
        // when settle begins.
        ActivityController<ChatMainActivity> controller = Robolectric.buildActivity(ChatMainActivity.class).setup();
        STARTED.add(controller);
        settle();
        return controller;
    }

    /** Destroys the screens the test started, so they stop hearing events. */
    static void stopAll() {
        for (ActivityController<?> controller : STARTED) {
            // Goes through pause and stop before destroy, in lifecycle order.
            controller.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** Lets the main looper run what is due now, and what other threads hand it, for a moment. */
    static void settle() {
        // The wait uses real time because answers from other threads arrive in real time;
        // advancing the looper's fake clock would not wait for them.
        long until = System.currentTimeMillis() + 300;
        TestServer.idleUntil(() -> System.currentTimeMillis() > until);
    }

    /** Moves the main looper's clock on (delayed posts run) and settles. */
    static void advance(Duration duration) {
        // idleFor runs every delayed post that falls due within the duration, then settle gives
        // other threads time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /** Makes the next tap count (AppUtils.isFastClick drops a tap soon after the last one). */
    static void pastFastTapGuard() {
        // Calling isFastClick once sets a known last-tap time, and moving the clock two seconds
        // puts the next tap outside its window.
        tv.zenlemex.core.util.AppUtils.isFastClick();
        advance(Duration.ofSeconds(2));
    }

    /** The screen started last, or null. */
    static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Also returns null for an intent without a component, such as an action-only settings
        // intent. Drain loops built on this stop at such an intent.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
