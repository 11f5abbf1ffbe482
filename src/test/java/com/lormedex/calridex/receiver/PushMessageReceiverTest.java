/*
 * Feeds JPush custom messages to the app and checks the notification that results. Each message
 * carries its JSON extras and goes through JPushInterface.deliverCustomMessage. push returns the
 * single notification the app posted, and each test fires its content intent and checks which
 * activity starts. The login flag in UserPrefs, BaseApp.frontCount, and whether an activity is
 * open decide the target. In the app, a family application opens its list and a message reminder
 * switches the main screen's tab. Outside the app, the main screen starts with a jump type, and
 * when logged out the welcome screen starts.
 */
package com.lormedex.calridex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.PrefUtils;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;
import com.zenlemex.chatapp.activity.FamilyApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.jpush.android.api.CustomMessage;
import app.user.repo.UserRepository;
import cn.jpush.android.api.JPushInterface;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Pushes: JPush's custom message becomes a notification; a tap on it opens what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFamilyApplicationTappedInTheAppOpensTheApplications() throws PendingIntent.CanceledException {
        UserPrefs.getInstance().setLogged(true);
        // An activity is set up first, so the tap is handled while the app has an open screen.
        Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        Notification notification = push("{\"type\":8,\"title\":\"家族申请\",\"content\":\"Bob申请加入家族\",\"fid\":\"f1\"}");
        assertEquals("家族申请", notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent must be created immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        notification.contentIntent.send();
        // The condition is always true, so this only gives idleUntil's idling a chance to run the
        // sent intent before next() reads what was started.
        TestServer.idleUntil(() -> true);
        assertEquals(FamilyApplyActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aMessageReminderTappedOutsideTheAppOpensTheMessageTab() throws PendingIntent.CanceledException {
        UserPrefs.getInstance().setLogged(true);
        // A front count of zero means the tap is handled as if no screen of the app were in front.
        BaseApp.frontCount = 0;
        Notification notification = push("{\"type\":3,\"title\":\"新消息\",\"content\":\"你有3条未读消息\"}");
        assertEquals("新消息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你有3条未读消息", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        TestServer.idleUntil(() -> true);
        Intent main = next();
        assertEquals(ChatMainActivity.class.getName(), main.getComponent().getClassName());
        // Jump type 2 is the value this reminder passes to the main screen; 0 is the default that
        // would mean no extra was set.
        assertEquals(2, main.getIntExtra("extra_jump_type", 0));
    }

    @Test
    public void aMessageReminderTappedInTheAppShowsTheMessageTab() throws PendingIntent.CanceledException {
        ApiServer server = TestServer.get();
        // The server's public key is stored in prefs before the password login.
        PrefUtils.put("public_key", server.state.publicKey());
        String uid = (String) server.state.newUser("Ann", 2).get("uid");
        server.state.passwords.put(uid, "pw");
        TestServer.await(UserRepository.getInstance().loginWithPassword(uid, "pw"));
        // This test does not load my info, so the local user id is set directly from the uid just
        // logged in.
        UserInfoConfig.getInstance().updateUserId(uid);
        UserPrefs.getInstance().setLogged(true);
        ActivityController<ChatMainActivity> main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        TestServer.idleUntil(() -> true);

        push("{\"type\":3,\"title\":\"新消息\",\"content\":\"你有未读消息\"}").contentIntent.send();
        TestServer.idleUntil(() -> true);
        // No new activity is checked here. The main screen that is already open must switch to its
        // message tab.
        assertEquals(ChatMainActivity.messageTabIndex, main.get().currentTabIndex);
        // The main screen is taken through pause, stop and destroy before the test returns.
        main.pause().stop().destroy();
    }

    @Test
    public void loggedOutATapOpensTheWelcomeScreen() throws PendingIntent.CanceledException {
        UserPrefs.getInstance().setLogged(false);
        BaseApp.frontCount = 0;
        // Even with a family type and a family id, a logged-out tap leads only to the welcome
        // screen.
        push("{\"type\":10,\"title\":\"家族\",\"content\":\"你已加入家族\",\"fid\":\"f2\"}").contentIntent.send();
        TestServer.idleUntil(() -> true);
        assertEquals(ChatWelcomeActivity.class.getName(), next().getComponent().getClassName());
    }

    /** JPush delivers the extras as a custom message; returns the notification it made. */
    private Notification push(String extra) {
        CustomMessage message = new CustomMessage();
        message.extra = extra;
        JPushInterface.deliverCustomMessage(app, message);
        TestServer.idleUntil(() -> true);
        // Every notification the shadow manager has seen is read, so the assertion below fails if
        // the message produced none or more than one.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Skips started intents that have no component and returns the first one that names an
     * activity, or null once the queue is empty.
     */
    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }
}
