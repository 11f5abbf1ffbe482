/*
 * Both entry points open the same routed page for one user id.
 */
package com.lormedex.calridex.user;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Shows a user's card: the user's page opens.
 */
public class UserCardHelper {

    public static void show(Context context, String userId) {
        // The route and the "USER_ID" key are plain strings, so they must match what the target
        // page registers and reads.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userId).navigation(context);
    }

    /** The chat service's card: the user's card (here the user's page) by uid. */
    public static void showUserCard(Context context, String userName, String uid, String avatar, boolean isAnchor, boolean inChat) {
        show(context, uid);
    }
}
