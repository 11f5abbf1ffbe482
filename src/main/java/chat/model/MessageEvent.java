/*
 * Carries one IM message to the open chat so the chat can add it to its list.
 */
package chat.model;

import com.tencent.imsdk.v2.V2TIMMessage;

/** A message added to a chat outside the chat screen (e.g. a gift sent during a call). */
public class MessageEvent {
    public final V2TIMMessage message;

    public MessageEvent(V2TIMMessage message) {
        this.message = message;
    }
}
