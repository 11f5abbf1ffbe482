// Stand-in for Tencent IM (its native core can't run here): the in-memory message store behind the
// managers - messages per C2C peer and per group in arrival order, unread counts, drafts, pins - and
// the listeners it notifies. Every callback goes to the main thread.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class LocalIMStore {

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;

    private static final class Conversation {
        final String userID;
        final List<V2TIMMessage> messages = new ArrayList<>();
        int unread;
        String draftText;
        long draftTimestamp;
        boolean pinned;

        Conversation(String userID) {
            this.userID = userID;
        }
    }

    static final LocalIMStore INSTANCE = new LocalIMStore();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Group messages by group id, in arrival order. */
    private final Map<String, List<V2TIMMessage>> groups = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextSeq = 1;
    final List<V2TIMAdvancedMsgListener> advancedListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();

    private LocalIMStore() {
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }

    void fail(final V2TIMCallback callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    <T> void fail(final V2TIMValueCallback<T> callback, final int code, final String desc) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, desc);
                }
            });
        }
    }

    void succeed(final V2TIMCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    <T> void succeed(final V2TIMValueCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    synchronized void reset() {
        conversations.clear();
        groups.clear();
    }

    /** Takes a message into the peer's conversation; returns whether the conversation is new. */
    synchronized boolean add(V2TIMMessage msg, String userID, String sender, boolean self, boolean read, int status) {
        stamp(msg, sender, self, read, status);
        msg.userID = userID;
        boolean created = !conversations.containsKey(userID);
        Conversation conversation = conversation(userID);
        conversation.messages.add(msg);
        if (!read && !msg.isExcludedFromUnreadCount()) {
            conversation.unread++;
        }
        return created;
    }

    /** Newest first, strictly older than lastMsg when given. */
    synchronized List<V2TIMMessage> history(String userID, int count, V2TIMMessage lastMsg) {
        Conversation conversation = conversations.get(userID);
        return page(conversation == null ? new ArrayList<V2TIMMessage>() : conversation.messages, count, lastMsg);
    }

    /** Takes a message into the group's history (read). */
    synchronized void addToGroup(V2TIMMessage msg, String groupID, String sender, boolean self, int status) {
        // Group messages are always stored as read here, and they create no conversation and no
        // unread count. Tencent IM keeps group conversations with unread counts of their own.
        stamp(msg, sender, self, true, status);
        msg.groupID = groupID;
        List<V2TIMMessage> messages = groups.get(groupID);
        if (messages == null) {
            messages = new ArrayList<>();
            groups.put(groupID, messages);
        }
        messages.add(msg);
    }

    /** As history, for the group's messages. */
    synchronized List<V2TIMMessage> groupHistory(String groupID, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> messages = groups.get(groupID);
        return page(messages == null ? new ArrayList<V2TIMMessage>() : messages, count, lastMsg);
    }

    private static List<V2TIMMessage> page(List<V2TIMMessage> messages, int count, V2TIMMessage lastMsg) {
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            V2TIMMessage msg = messages.get(i);
            if (lastMsg == null || msg.seq < lastMsg.seq) {
                page.add(msg);
            }
        }
        return page;
    }

    private void stamp(V2TIMMessage msg, String sender, boolean self, boolean read, int status) {
        msg.seq = nextSeq++;
        msg.msgID = "msg-" + msg.seq + "-" + System.currentTimeMillis();
        msg.timestamp = System.currentTimeMillis() / 1000L;
        msg.sender = sender;
        msg.self = self;
        msg.read = read;
        msg.status = status;
    }

    synchronized boolean markRead(String userID) {
        Conversation conversation = conversations.get(userID);
        if (conversation == null) {
            return false;
        }
        for (V2TIMMessage msg : conversation.messages) {
            msg.read = true;
        }
        boolean changed = conversation.unread != 0;
        conversation.unread = 0;
        return changed;
    }

    /** Removes the messages; returns the peers whose conversations changed (group messages: none). */
    synchronized List<String> delete(List<V2TIMMessage> messages) {
        List<String> changed = new ArrayList<>();
        for (V2TIMMessage target : messages) {
            if (target != null && target.groupID != null && groups.containsKey(target.groupID)) {
                if (groups.get(target.groupID).remove(target)) {
                    target.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                }
                continue;
            }
            Conversation conversation = target == null ? null : conversations.get(target.userID);
            if (conversation == null) {
                continue;
            }
            Iterator<V2TIMMessage> it = conversation.messages.iterator();
            while (it.hasNext()) {
                V2TIMMessage msg = it.next();
                if (msg.seq == target.seq) {
                    it.remove();
                    if (!msg.read && !msg.isExcludedFromUnreadCount() && conversation.unread > 0) {
                        conversation.unread--;
                    }
                    msg.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                    target.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                    if (!changed.contains(conversation.userID)) {
                        changed.add(conversation.userID);
                    }
                }
            }
        }
        return changed;
    }

    synchronized boolean setDraft(String userID, String draftText) {
        boolean created = !conversations.containsKey(userID);
        Conversation conversation = conversation(userID);
        conversation.draftText = draftText == null || draftText.isEmpty() ? null : draftText;
        conversation.draftTimestamp = conversation.draftText == null ? 0 : System.currentTimeMillis() / 1000L;
        return created;
    }

    synchronized boolean setPinned(String userID, boolean pinned) {
        boolean created = !conversations.containsKey(userID);
        conversation(userID).pinned = pinned;
        return created;
    }

    synchronized boolean deleteConversation(String userID) {
        return conversations.remove(userID) != null;
    }

    synchronized V2TIMConversation snapshot(String userID) {
        Conversation conversation = conversations.get(userID);
        if (conversation == null) {
            return new V2TIMConversation(userID, 0, null, null, 0, false);
        }
        V2TIMMessage last = null;
        for (int i = conversation.messages.size() - 1; i >= 0; i--) {
            if (!conversation.messages.get(i).isExcludedFromLastMessage()) {
                last = conversation.messages.get(i);
                break;
            }
        }
        return new V2TIMConversation(userID, conversation.unread, last, conversation.draftText, conversation.draftTimestamp,
                conversation.pinned);
    }

    /** Conversations with a message or a draft, the pinned ones first, then the most recent first. */
    synchronized List<V2TIMConversation> list() {
        List<V2TIMConversation> result = new ArrayList<>();
        final Map<String, Long> order = new HashMap<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.messages.isEmpty() && conversation.draftText == null) {
                continue;
            }
            long lastSeq = conversation.messages.isEmpty() ? 0 : conversation.messages.get(conversation.messages.size() - 1).seq;
            long lastTime = conversation.messages.isEmpty() ? 0 : conversation.messages.get(conversation.messages.size() - 1).timestamp;
            order.put(conversation.userID, Math.max(lastTime, conversation.draftTimestamp) * 1_000_000L + lastSeq);
            result.add(snapshot(conversation.userID));
        }
        Collections.sort(result, new Comparator<V2TIMConversation>() {
            @Override
            public int compare(V2TIMConversation a, V2TIMConversation b) {
                if (a.isPinned() != b.isPinned()) {
                    return a.isPinned() ? -1 : 1;
                }
                return Long.compare(order.get(b.getUserID()), order.get(a.getUserID()));
            }
        });
        return result;
    }

    synchronized long totalUnread() {
        long total = 0;
        for (Conversation conversation : conversations.values()) {
            total += conversation.unread;
        }
        return total;
    }

    /** Tells the conversation listeners that the peer's conversation is new or changed. */
    void notifyConversation(final String userID, final boolean created) {
        final V2TIMConversation snapshot = snapshot(userID);
        final long total = totalUnread();
        post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMConversationListener listener : conversationListeners) {
                    if (created) {
                        listener.onNewConversation(Collections.singletonList(snapshot));
                    } else {
                        listener.onConversationChanged(Collections.singletonList(snapshot));
                    }
                    listener.onTotalUnreadMessageCountChanged(total);
                }
            }
        });
    }

    private Conversation conversation(String userID) {
        Conversation conversation = conversations.get(userID);
        if (conversation == null) {
            conversation = new Conversation(userID);
            conversations.put(userID, conversation);
        }
        return conversation;
    }
}
