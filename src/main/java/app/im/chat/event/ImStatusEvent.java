package app.im.chat.event;

/** EventBus event: the IM connection changed state. */
public class ImStatusEvent {
}
