package com.gj.rong.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * The private chat with one user (shortest form: the entry points and their extras; the page
 * itself comes with the chat issue).
 */
public class RongConversationActivity extends FragmentActivity {

    public static void start(Context context, String targetId, boolean fromCard, boolean showGift) {
        context.startActivity(new Intent(context, RongConversationActivity.class).putExtra("targetId", targetId)
                .putExtra("fromCard", fromCard).putExtra("showGift", showGift));
    }

    public static void startChat(Context context, String targetId, String userName, String avatar, boolean showGift) {
        context.startActivity(new Intent(context, RongConversationActivity.class).putExtra("targetId", targetId)
                .putExtra("userName", userName).putExtra("avatar", avatar).putExtra("showGift", showGift));
    }

    /** After a cancelled call: tip, when shown, tells when the call of callType was made. */
    public static void startFromCall(Context context, String targetId, String userName, String avatar, boolean fromCard,
                                     boolean newTask, int from, String draft, boolean showTip, String tip, int callType) {
        Intent intent = new Intent(context, RongConversationActivity.class).putExtra("targetId", targetId)
                .putExtra("userName", userName).putExtra("avatar", avatar).putExtra("fromCard", fromCard)
                .putExtra("from", from).putExtra("draft", draft).putExtra("showTip", showTip)
                .putExtra("tip", tip).putExtra("callType", callType);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
