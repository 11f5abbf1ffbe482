// Stand-in for the Sobot customer-service SDK (not served; no service desk here). openZCChat records
// the session, marks its messages read and shows a toast. Unread counts are 0 until the hook
// receiveServiceMessage(..) records a message from the service desk; it also sends the SDK's
// "sobot_unreadCountBrocast" broadcast (extras noReadCount, content) as the real SDK does.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZCSobotApi {

    public static final String UNREAD_COUNT_BROADCAST = "sobot_unreadCountBrocast";
    private static final String TAG = "ZCSobotApi";

    private static final List<Information> openedSessions = new ArrayList<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final List<String> connected = new ArrayList<>();

    public static void openZCChat(Context context, Information info) {
        if (info == null) {
            return;
        }
        synchronized (ZCSobotApi.class) {
            openedSessions.add(info);
            unread.remove(key(info.getPartnerid()));
        }
        Log.i(TAG, "customer service chat opened for " + info.getPartnerid());
        if (context != null) {
            Toast.makeText(context, "客服会话已打开", Toast.LENGTH_SHORT).show();
        }
    }

    public static int getUnReadMessage(Context context, String partnerid) {
        synchronized (ZCSobotApi.class) {
            Integer count = unread.get(key(partnerid));
            return count == null ? 0 : count;
        }
    }

    /** Records that messages for this user should be received. */
    public static void checkIMConnected(Context context, String partnerid) {
        synchronized (ZCSobotApi.class) {
            // The list is only written to; no IM connection is checked or opened. The Sobot SDK
            // uses this call to check its message channel and reconnect it.
            if (!connected.contains(key(partnerid))) {
                connected.add(key(partnerid));
            }
        }
    }

    /** Hook: a message from the service desk to this user; counts it unread and broadcasts the count. */
    public static void receiveServiceMessage(Context context, String partnerid, String content) {
        int count;
        synchronized (ZCSobotApi.class) {
            Integer old = unread.get(key(partnerid));
            count = (old == null ? 0 : old) + 1;
            unread.put(key(partnerid), count);
        }
        Intent intent = new Intent(UNREAD_COUNT_BROADCAST);
        intent.putExtra("noReadCount", count);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }

    /** Hook: the sessions openZCChat opened, oldest first. */
    public static List<Information> getOpenedSessions() {
        synchronized (ZCSobotApi.class) {
            return new ArrayList<>(openedSessions);
        }
    }

    private static String key(String partnerid) {
        return partnerid == null ? "" : partnerid;
    }
}
