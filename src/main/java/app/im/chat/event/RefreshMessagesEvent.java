package app.im.chat.event;

/** Asks the open chat to reload its chat info. */
public class RefreshMessagesEvent {
}
