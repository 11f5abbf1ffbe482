/*
 * Called on the main thread; a message's event name must appear exactly in the registered array to
 * match.
 */
package tv.zenlemex.core.message;

/** Hears the raw messages of the event names it was registered for (MessageManager.register). */
public interface MessageListener {
    void onMessage(MessageEvent event);
}
