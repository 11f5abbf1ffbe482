// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): the app's receiver of what the push server
// sends. Here a custom message arrives as the broadcast JPushInterface.deliverCustomMessage sends
// (action RECEIVE_MESSAGE to the app's package) and is handed to onMessage.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored here, while the SDK's receiver also reports notifications,
        // registration and alias results through further callbacks.
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra("cn.jpush.android.MSG_ID");
            message.title = intent.getStringExtra("cn.jpush.android.TITLE");
            message.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            message.contentType = intent.getStringExtra("cn.jpush.android.CONTENT_TYPE");
            message.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            onMessage(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
