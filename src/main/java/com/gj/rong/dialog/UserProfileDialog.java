/*
 * Draws no dialog: show routes through ARouter to the profile activity path, passes the uid as
 * USER_ID and starts it from the stored context.
 */
package com.gj.rong.dialog;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/** The peer's profile, opened from the chat title: the profile screen of that user. */
public class UserProfileDialog {
    private final Context context;

    public UserProfileDialog(Context context) {
        this.context = context;
    }

    public void show(String uid, String nickname) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation(context);
    }
}
