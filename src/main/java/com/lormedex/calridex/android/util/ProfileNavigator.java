package com.lormedex.calridex.android.util;

import android.content.Context;

import com.gj.rong.activity.RongConversationActivity;

/** Opens the pages about another user. */
public class ProfileNavigator {

    /** The private chat with userId. */
    public static void openChat(Context context, String userId) {
        RongConversationActivity.startChat(context, userId, null, null, false);
    }
}
