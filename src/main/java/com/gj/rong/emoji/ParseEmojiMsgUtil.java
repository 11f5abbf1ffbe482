/*
 * Forwards to EmojiExpressionParser.parse, so null text comes back as an empty string.
 */
package com.gj.rong.emoji;

/** Emoji tokens of a message text shown as emoji (EmojiExpressionParser). */
public final class ParseEmojiMsgUtil {
    private ParseEmojiMsgUtil() {
    }

    public static CharSequence getExpressionString(String text) {
        return EmojiExpressionParser.parse(text);
    }
}
