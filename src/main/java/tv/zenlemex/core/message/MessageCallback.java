/*
 * type is what MessageManager reads the whole message JSON into for this callback, so T's fields
 * are filled from the message's top-level keys.
 */
package tv.zenlemex.core.message;

/**
 * Hears one event, with the message read into T (the whole message: its errno, msg and data).
 * Called on the main thread.
 */
public abstract class MessageCallback<T> {
    private final Class<T> type;

    public MessageCallback(Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract void onMessage(MessageInfo info, T message);
}
