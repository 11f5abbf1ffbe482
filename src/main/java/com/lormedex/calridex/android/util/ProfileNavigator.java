package com.lormedex.calridex.android.util;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

/** Opens the pages about another user. */
public class ProfileNavigator {

    /** The private chat with userId. */
    public static void openChat(Context context, String userId) {
        RongConversationActivity.startChat(context, userId, null, null, false);
    }

    /** The profile page of uid (from: where it was opened, 0 a web page). */
    public static void toUserDetail(Context context, String uid, int from) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation(context);
    }

    /** The customer-service chat (Sobot) as me. */
    public static void toCustomerService(Context context) {
        Information info = new Information();
        info.setPartnerid(UserInfoConfig.getInstance().id);
        info.setUser_nick(UserInfoConfig.getInstance().nickname);
        ZCSobotApi.openZCChat(context, info);
    }
}
