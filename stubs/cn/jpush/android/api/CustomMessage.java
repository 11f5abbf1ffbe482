// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): a custom (in-app) message the push server sent.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    /** The message's extras, a JSON object. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{" + messageId + ", " + title + ", " + message + ", " + extra + "}";
    }
}
