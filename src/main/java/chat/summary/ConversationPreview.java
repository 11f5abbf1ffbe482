/*
 * Immutable value for a conversation row. The text is a CharSequence, so it may carry styled
 * spans, and a nicknameColor of 0 tells the row to leave the nickname's colour alone.
 */
package chat.summary;

/** A conversation's preview line: its text, whether it is a system notice, and a nickname colour (0: none). */
public class ConversationPreview {
    private final CharSequence text;
    private final boolean isSystem;
    private final int nicknameColor;

    public ConversationPreview(CharSequence text, boolean isSystem, int nicknameColor) {
        this.text = text;
        this.isSystem = isSystem;
        this.nicknameColor = nicknameColor;
    }

    public CharSequence getText() {
        return text;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public int getNicknameColor() {
        return nicknameColor;
    }
}
