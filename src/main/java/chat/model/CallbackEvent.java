/*
 * Carries an int type that picks the receiver's refresh: 0 is the chat-state case, and any other
 * value is the user-info case.
 */
package chat.model;

/** Call back the peer: type 0 refreshes the chat state, others the user info. */
public class CallbackEvent {
    private final int type;

    public CallbackEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
