/*
 * Immutable settings passed to EmojiParser.parse, fixed at construction; textView may be null.
 */
package com.gj.rong.utils;

import android.widget.TextView;

/** How EmojiParser sizes emoji: after the text view's font (when given), at most maxSize pixels. */
public class EmojiConfig {
    public final TextView textView;
    public final int maxSize;

    public EmojiConfig(TextView textView, int maxSize) {
        this.textView = textView;
        this.maxSize = maxSize;
    }
}
