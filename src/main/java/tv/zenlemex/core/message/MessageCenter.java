/*
 * Both getters return the same manager, made with the class. As a MessageManager it is in the set
 * that every dispatch reaches.
 */
package tv.zenlemex.core.message;

/** The app-wide message manager; WebSocketManager hands it what the server pushes. */
public class MessageCenter {
    private static final MessageManager MANAGER = new MessageManager();

    public static MessageManager getInstance() {
        return MANAGER;
    }

    public static MessageManager getManager() {
        return MANAGER;
    }
}
