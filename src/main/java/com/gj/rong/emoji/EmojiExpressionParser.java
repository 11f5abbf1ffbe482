/*
 * Wraps the text in a SpannableString so callers always get a CharSequence; null gives an empty
 * string.
 */
package com.gj.rong.emoji;

import android.text.SpannableString;

/** Turns "[name]" emoji tokens of a text into text that shows them. */
public final class EmojiExpressionParser {
    private EmojiExpressionParser() {
    }

    public static CharSequence parse(CharSequence text) {
        return text == null ? "" : new SpannableString(text);
    }
}
