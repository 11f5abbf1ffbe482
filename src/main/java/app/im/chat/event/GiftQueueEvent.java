/*
 * Hands a chat's pending gift effects and the peer id to another screen. queue is the sender's own
 * LinkedBlockingQueue, so whatever the receiver takes is also gone from the chat's queue, and its
 * blocking operations work across threads.
 */
package app.im.chat.event;

import com.gj.rong.gift.GiftPlayData;

import java.util.concurrent.LinkedBlockingQueue;

/** The gift effects still waiting in the chat of a user, handed over to the call screen. */
public class GiftQueueEvent {
    public final LinkedBlockingQueue<GiftPlayData> queue;
    public final String userId;

    public GiftQueueEvent(LinkedBlockingQueue<GiftPlayData> queue, String userId) {
        this.queue = queue;
        this.userId = userId;
    }
}
