/*
 * Keeps per-message extras outside the content: the send state is stored in the V2TIM message's
 * local custom int, and intimacy is read from a CustomerMessage's extra.
 */
package app.chat.base.message;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageSendState;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

/** Reads and writes what a chat message carries beside its content: send state and intimacy. */
public final class MessageExtras {
    private MessageExtras() {
    }

    /** The send state kept in the message's local int; null when none was set. */
    public static MessageSendState getSendState(V2TIMMessage message) {
        // 0 means unset. setSendState(null) writes 0, and a stored 2 reads back as new
        // MessageSendState(2, null, null), so only the status survives the round trip, and a
        // status of 0 reads back as null.
        int status = message.getLocalCustomInt();
        return status == 0 ? null : new MessageSendState(status, null, null);
    }

    public static void setSendState(V2TIMMessage message, MessageSendState state) {
        message.setLocalCustomInt(state == null ? 0 : state.getStatus());
    }

    /** A chat message whose extra carries an intimacy value changes the intimacy. */
    public static boolean shouldUpdateIntimacy(MessageContent content) {
        return content instanceof CustomerMessage && ((CustomerMessage) content).getExtra() != null
                && ((CustomerMessage) content).getExtra().intimacy != null;
    }

    /** The intimacy a message carries, 0 when none. */
    public static int getIntimacy(MessageContent content, String targetId) {
        // The cast and the unboxing run only after shouldUpdateIntimacy has confirmed the type and
        // a non-null intimacy.
        return shouldUpdateIntimacy(content) ? ((CustomerMessage) content).getExtra().intimacy : 0;
    }
}
