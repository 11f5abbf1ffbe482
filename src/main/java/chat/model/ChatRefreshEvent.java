package chat.model;

/** Asks the open chat to reload the peer's user info. */
public class ChatRefreshEvent {
}
