package app.im.chat.event;

/** The user replied to the peer for the first time. */
public class ReadStateEvent {
}
