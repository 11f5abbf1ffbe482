/*
 * Carries the changed IM message so the chat can find that row and redraw it.
 */
package chat.model;

import com.tencent.imsdk.v2.V2TIMMessage;

/** A listed message changed (e.g. its send state): the chat redraws it. */
public class MessageUpdateEvent {
    public final V2TIMMessage message;

    public MessageUpdateEvent(V2TIMMessage message) {
        this.message = message;
    }
}
