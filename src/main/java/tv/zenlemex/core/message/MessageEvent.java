/*
 * Immutable. All raw listeners of one message share the same instance, so a change one listener
 * makes inside body is seen by the next.
 */
package tv.zenlemex.core.message;

/**
 * A pushed message as raw listeners get it: the event name, the whole JSON text, and body, the
 * message read as a com.gj.basemodule.model.ResultBean (errno, msg, data).
 */
public class MessageEvent {
    public final String eventName;
    public final String json;
    public final Object body;

    public MessageEvent(String eventName, String json, Object body) {
        this.eventName = eventName;
        this.json = json;
        this.body = body;
    }
}
