/*
 * Static helpers over chat list items, which may be any object but are handled only when they are
 * Tencent IM messages. getContent parses a message once and caches the result in a weak map keyed
 * by the message. updateContent replaces that entry. The remaining helpers test identity, sender
 * and time.
 */
package com.gj.rong.utils;

import com.gj.rong.conversations.ConversationHelper;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers over the chat's list items (Tencent IM messages). A content read once is kept with its
 * message, so what the screen adds to it (a voice's playing companion) stays with the item.
 */
public final class MessageUtils {
    /**
     * WeakHashMap is not thread-safe, so every access locks on it. An entry goes away once its
     * message is no longer strongly held elsewhere.
     */
    private static final Map<V2TIMMessage, MessageContent> CONTENTS = new WeakHashMap<>();

    private MessageUtils() {
    }

    /** A one-to-one conversation: the target is a user id, not a group ("@TGS#…") id. */
    public static boolean isPrivateChat(String targetId) {
        return targetId != null && !targetId.isEmpty() && !targetId.startsWith("@TGS#");
    }

    public static MessageContent getContent(Object message) {
        if (!(message instanceof V2TIMMessage)) {
            return null;
        }
        synchronized (CONTENTS) {
            MessageContent content = CONTENTS.get(message);
            if (content == null) {
                content = ConversationHelper.parseContent((V2TIMMessage) message);
                // A null parse result is not cached, so such a message is parsed again on every
                // call.
                if (content != null) {
                    CONTENTS.put((V2TIMMessage) message, content);
                }
            }
            return content;
        }
    }

    public static void updateContent(Object message, MessageContent content) {
        if (message instanceof V2TIMMessage && content != null) {
            synchronized (CONTENTS) {
                CONTENTS.put((V2TIMMessage) message, content);
            }
        }
    }

    /** Two items are the same message when their Tencent IM ids are equal. */
    public static boolean isSameMessage(Object a, Object b) {
        // A message without an id never equals another message, not even itself.
        return a instanceof V2TIMMessage && b instanceof V2TIMMessage && ((V2TIMMessage) a).getMsgID() != null
                && ((V2TIMMessage) a).getMsgID().equals(((V2TIMMessage) b).getMsgID());
    }

    public static boolean isSelf(Object message) {
        return message instanceof V2TIMMessage && ((V2TIMMessage) message).isSelf();
    }

    /** Seconds, as Tencent IM keeps them. */
    public static long getTimestamp(Object message) {
        // Returns 0 for anything else, which TimeFormatter.formatTime shows as an empty string.
        return message instanceof V2TIMMessage ? ((V2TIMMessage) message).getTimestamp() : 0;
    }
}
