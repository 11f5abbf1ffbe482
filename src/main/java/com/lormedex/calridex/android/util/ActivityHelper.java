/*
 * Sends the user from a web page to app pages. Profile editing and real-name verification go
 * through ARouter paths, and rating goes to the store's details page for this package.
 * dispatchTask maps a task type to a tab index read from MainTabEvent's statics, posts that event,
 * then finishes the calling page so the main screen shows.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.lormedex.calridex.MainTabEvent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

/** App pages a web page sends the user to. */
public class ActivityHelper {
    /** Task types of the task center: post something, chat. */
    public static final int TASK_PUBLISH = 1;
    public static final int TASK_CHAT = 2;

    public static void toUserEdit(Activity activity) {
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation(activity);
    }

    /** Rating the app in the store. */
    public static void toComments() {
        // The package name comes from the app context, so the store opens this app's own entry.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppUtils.getContext().getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A non-activity context is used here, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        AppUtils.getContext().startActivity(intent);
    }

    /** A female user whose profile isn't audited yet verifies first. */
    public static void toFemaleAudit(Activity activity) {
        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation(activity);
    }

    /**
     * A task's "go" (from: who asked, e.g. the web bridge): closes the page and shows the main
     * screen's tab where the task is done (posts, messages, else the friends list).
     */
    public static void dispatchTask(int taskType, BaseMFragmentActivity activity, int from) {
        // Example: TASK_CHAT (2) picks the message tab index, while any other value, such as 0 or
        // 3, falls through to the friends tab.
        int tab = taskType == TASK_PUBLISH ? MainTabEvent.getDynamicTabIndex()
                : taskType == TASK_CHAT ? MainTabEvent.getMessageTabIndex() : MainTabEvent.getFriendsTabIndex();
        EventBus.getDefault().post(new MainTabEvent(tab));
        if (activity != null) {
            activity.finish();
        }
    }
}
