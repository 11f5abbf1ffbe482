/*
 * Bundles a Tencent IM message with its decoded message content so both travel together in public,
 * reassignable fields.
 */
package chat.model;

import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessagePair {
    public MessagePair(V2TIMMessage timMessage, MessageContent messageContent) {
        this.timMessage = timMessage;
        this.messageContent = messageContent;
    }

    public V2TIMMessage timMessage;
    public MessageContent messageContent;
}
