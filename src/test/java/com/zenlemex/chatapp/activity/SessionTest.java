/*
 * Checks how the main screen reacts when the session ends elsewhere. An IM kick-offline clears
 * UserPrefs.logged and shows a dialog, and its positive button logs back in. An
 * "action_user_offline" broadcast shows the dialog too, and its negative button starts
 * LoginActivity. A login_status_change_action broadcast with type 2 logs the IM user out, and type
 * 1 logs the same uid back in.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.gj.basemodule.prefs.UserPrefs;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Being logged in elsewhere (kicked offline), and the login state broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    @Test
    public void kickedOffline_logsOutAndAsks_reloginRestoresTheSession() {
        new MainScreen(1);
        MainScreen.privacyAccepted();
        MainScreen.start();
        V2TIMManager.kickOffline(); // the account was logged in on another device
        MainScreen.settle();
        assertFalse(UserPrefs.getInstance().logged);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "重新登录"
        MainScreen.settle();
        assertTrue(UserPrefs.getInstance().logged);
    }

    @Test
    public void kickedOffline_exitOpensLogin() {
        new MainScreen(1);
        ChatMainActivity activity = MainScreen.start().get();
        // Empties the start-up's recorded starts, so nextStarted below returns only what the exit
        // button opens.
        while (MainScreen.nextStarted() != null) {
            // drops what the start-up opened
        }
        activity.sendBroadcast(new Intent("action_user_offline"));
        MainScreen.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "退出"
        MainScreen.settle();
        assertEquals("com.zenlemex.login.activitys.LoginActivity", MainScreen.nextStarted());
    }

    @Test
    public void loginStateBroadcast_signsTheImOutAndInAgain() {
        MainScreen screen = new MainScreen(1);
        ChatMainActivity activity = MainScreen.start().get();
        assertEquals(screen.uid, V2TIMManager.getInstance().getLoginUser());
        // Type 2 must leave the IM with no login user; type 1 below must restore screen.uid.
        activity.sendBroadcast(new Intent("login_status_change_action").putExtra("type", 2));
        MainScreen.settle();
        assertNull(V2TIMManager.getInstance().getLoginUser());
        activity.sendBroadcast(new Intent("login_status_change_action").putExtra("type", 1));
        MainScreen.settle();
        assertEquals(screen.uid, V2TIMManager.getInstance().getLoginUser());
    }
}
