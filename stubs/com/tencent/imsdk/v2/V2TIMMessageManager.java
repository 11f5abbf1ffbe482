// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; no IM server here): creates custom messages and
// keeps C2C messages in the local store (insert, history newest-first with paging by lastMsg and
// count, mark read, delete), and group messages (history, delete). deliverIncomingC2CMessage(..) is the
// hook through which a test or the app's websocket layer hands over a message from the peer: it is
// stored unread and given to the message and conversation listeners; deliverIncomingGroupMessage(..)
// does the same for a message to a group. Callbacks run on the main thread.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {

    private final LocalIMStore store = LocalIMStore.INSTANCE;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !store.advancedListeners.contains(listener)) {
            store.advancedListeners.add(listener);
        }
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        elem.setDescription(description);
        elem.setExtension(extension);
        V2TIMMessage msg = new V2TIMMessage();
        msg.setCustomElem(elem);
        return msg;
    }

    /**
     * Stores a message in the C2C conversation with userID as sent by sender (self when sender is
     * the logged-in user). It counts as read. Returns the new message id.
     */
    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        if (msg == null || TextUtils.isEmpty(userID) || TextUtils.isEmpty(sender)) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return null;
        }
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        boolean self = loginUser != null ? sender.equals(loginUser) : !sender.equals(userID);
        boolean created = store.add(msg, userID, sender, self, true, V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED);
        store.notifyConversation(userID, created);
        store.succeed(callback, msg);
        return msg.getMsgID();
    }

    /** Hook: a message from the peer fromUserID arrives; stored unread (unless excluded) and handed to the listeners. */
    public V2TIMMessage deliverIncomingC2CMessage(String fromUserID, final V2TIMMessage msg) {
        if (TextUtils.isEmpty(fromUserID) || msg == null) {
            throw new IllegalArgumentException("a peer id and a message are needed");
        }
        boolean created = store.add(msg, fromUserID, fromUserID, false, false, V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        store.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : store.advancedListeners) {
                    listener.onRecvNewMessage(msg);
                }
            }
        });
        store.notifyConversation(fromUserID, created);
        return msg;
    }

    /** Hook: as deliverIncomingC2CMessage, for a custom message with these bytes. */
    public V2TIMMessage deliverIncomingC2CCustomMessage(String fromUserID, byte[] data) {
        return deliverIncomingC2CMessage(fromUserID, createCustomMessage(data));
    }

    /** Hook: a message from fromUserID to the group arrives; kept in the group's history and handed to the listeners. */
    public V2TIMMessage deliverIncomingGroupMessage(String groupID, String fromUserID, final V2TIMMessage msg) {
        if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(fromUserID) || msg == null) {
            throw new IllegalArgumentException("a group, a sender and a message are needed");
        }
        store.addToGroup(msg, groupID, fromUserID, false, V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        store.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : store.advancedListeners) {
                    listener.onRecvNewMessage(msg);
                }
            }
        });
        return msg;
    }

    /** Up to count messages of the group, newest first, older than lastMsg (from the newest when null). */
    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (TextUtils.isEmpty(groupID) || count <= 0) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        store.succeed(callback, store.groupHistory(groupID, count, lastMsg));
    }

    /** Up to count messages with userID, newest first, older than lastMsg (from the newest when null). */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (TextUtils.isEmpty(userID) || count <= 0) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        store.succeed(callback, store.history(userID, count, lastMsg));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        if (store.markRead(userID)) {
            store.notifyConversation(userID, false);
        }
        store.succeed(callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        if (messages == null || messages.isEmpty()) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        // Only the local store changes in this stub; the real SDK also deletes the messages from
        // the server.
        List<String> changed = store.delete(new ArrayList<>(messages));
        for (String userID : changed) {
            store.notifyConversation(userID, false);
        }
        store.succeed(callback);
    }
}
