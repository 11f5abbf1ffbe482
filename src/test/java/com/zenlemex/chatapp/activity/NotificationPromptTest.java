/*
 * Runs with notifications turned off in the shadow NotificationManager, and with this test
 * registered on EventBus to count NextDialogEvent posts. One test follows the main screen's dialog
 * chain from the cleaned-data notice to the notification prompt and checks that the prompt's
 * button leads to the app's details settings. One calls NotificationPermissionHelper twice and
 * checks that the second call shows no new dialog yet still posts the event. One checks that two
 * subscribe notices leave a single notification that cancels on tap.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.gj.basemodule.NextDialogEvent;
import com.gj.basemodule.R2;
import com.gj.basemodule.common.ChatLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.common.NotificationPermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The prompts that ask to allow notifications, and how often they come. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPromptTest {
    /**
     * Count of NextDialogEvent posts received through onNext while this test is registered.
     */
    private int nextEvents;

    @Subscribe
    public void onNext(NextDialogEvent event) {
        nextEvents++;
    }

    @Before
    public void setUp() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus keeps registered subscribers, so each test instance unregisters before the main
        // screens are stopped.
        EventBus.getDefault().unregister(this);
        MainScreen.stopAll();
    }

    @Test
    public void afterTheCleanNotice_theMainScreenSendsToAppSettings() {
        new MainScreen(1);
        UserInfoConfig.getInstance().updateNeedShowClean(true); // an earlier my-info said the data was cleaned
        UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime(0);
        MainScreen.start();
        dialogSaying("由于你长时间未登录，本地数据已清理").findViewById(R2.id.i1).performClick();
        dialogSaying("开启通知，及时收到新消息").findViewById(R2.id.i1).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips any other activities started along the way until the details-settings Intent
        // appears; its data must be the app's package URI.
        while (settings != null && !"android.settings.APPLICATION_DETAILS_SETTINGS".equals(settings.getAction())) {
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("package:com.yujianba.jiaoyou", settings.getDataString());
    }

    /** The dialog on screen with that message. */
    private static Dialog dialogSaying(String message) {
        // Only dialogs still showing count, and each is matched by the exact text of its view with
        // id Z8.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R2.id.Z8);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    @Test
    public void helper_asksAtMostEveryThreeDays_andAlwaysLetsTheQueueGoOn() {
        new MainScreen(1);
        ChatMainActivity activity = MainScreen.start().get();
        // A last shown time of 0 makes this first call put up a dialog.
        ChatLocalConfig.getInstance().saveLastShowNotificationTime(0);
        NotificationPermissionHelper.checkNotificationPermission(activity);
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.dismiss();
        // Once the main screen settles, dismissing the prompt has posted exactly one
        // NextDialogEvent.
        MainScreen.settle();
        assertEquals(1, nextEvents);

        NotificationPermissionHelper.checkNotificationPermission(activity); // again the same day
        // The same dialog is still the latest, so the second call showed nothing new, yet the
        // event count rises to 2.
        assertSame(asked, ShadowDialog.getLatestDialog());
        assertEquals(2, nextEvents);
    }

    @Test
    public void subscribeNotice_isOneNotificationThatATapClears() {
        // Two posts leave one notification, so the second replaces the first; FLAG_AUTO_CANCEL
        // means a tap removes it.
        NotificationPermissionHelper.showSubscribeNotification();
        NotificationPermissionHelper.showSubscribeNotification();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue((shadowOf(manager).getAllNotifications().get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }
}
