/*
 * Gson fills it from the message's top-level keys of the same names, and a numeric errno such as 0
 * is read as the text "0".
 */
package tv.zenlemex.core.message;

/** The head of a message the server pushed: its event name, errno ("0" is success) and msg. */
public class MessageInfo {
    public String event;
    public String errno;
    public String msg;

    public MessageInfo() {
    }

    public MessageInfo(String event, String errno, String msg) {
        this.event = event;
        this.errno = errno;
        this.msg = msg;
    }
}
