/*
 * Opens screens about another user or a room. The private chat goes through the Rong conversation
 * page, and a profile goes through ARouter with the user id and the source in extras. Live and
 * social rooms go through their activities' start methods, and customer service goes through the
 * Sobot chat. Several methods are aliases that end in openUserProfile or openRoom, so routing for
 * all of them changes in one place.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.live.ui.LiveRoomActivity;
import com.lormedex.calridex.live.ui.SocialRoomActivity;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

/** Opens the pages about another user. */
public class ProfileNavigator {

    /** The private chat with userId. */
    public static void openChat(Context context, String userId) {
        RongConversationActivity.startChat(context, userId, null, null, false);
    }

    /** openUserProfile as a web page calls it (from 0). */
    public static void toUserDetail(Context context, String uid, int from) {
        openUserProfile(context, uid, from);
    }

    /** The customer-service chat (Sobot) as me. */
    public static void toCustomerService(Context context) {
        // The partner id and nickname are read from the shared UserInfoConfig instance at call
        // time, so Sobot sees whoever is logged in right now.
        Information info = new Information();
        info.setPartnerid(UserInfoConfig.getInstance().id);
        info.setUser_nick(UserInfoConfig.getInstance().nickname);
        ZCSobotApi.openZCChat(context, info);
    }

    /** The profile of userId (/chat/OtherInfoActivity); from says which list it was opened from. */
    public static void openUserProfile(Context context, String userId, int from) {
        // The extra keys "USER_ID" and "from" must match the names the page at
        // /chat/OtherInfoActivity reads.
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userId).withInt("from", from)
                .navigation(context);
    }

    /** openUserProfile under the names the rank rows call it by. */
    public static void openUserPage(Context context, String userId, int from) {
        openUserProfile(context, userId, from);
    }

    public static void openUserInfo(Context context, String userId, int from) {
        openUserProfile(context, userId, from);
    }

    public static void openRoom(Context context, String roomId) {
        LiveRoomActivity.start(context, roomId);
    }

    public static void openLiveRoom(Context context, String roomId) {
        openRoom(context, roomId);
    }

    public static void openSocialRoom(Context context, String roomId, int roomType) {
        SocialRoomActivity.start(context, roomId, roomType);
    }

    /** The customer service chat (Sobot), as me. */
    public static void openCustomerService(Context context) {
        // Does the same as toCustomerService; a change to one belongs in the other too.
        Information info = new Information();
        info.setPartnerid(UserInfoConfig.getInstance().id);
        info.setUser_nick(UserInfoConfig.getInstance().nickname);
        ZCSobotApi.openZCChat(context, info);
    }
}
