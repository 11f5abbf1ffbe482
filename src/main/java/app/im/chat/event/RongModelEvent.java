/*
 * Passes the left chat's RongModel to the conversation list in a single final field.
 */
package app.im.chat.event;

import com.gj.rong.bean.RongModel;

/** The chat was left: its conversation (draft, unread) for the conversation list. */
public class RongModelEvent {
    public final RongModel model;

    public RongModelEvent(RongModel model) {
        this.model = model;
    }
}
