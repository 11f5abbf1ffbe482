/*
 * Static wrapper around EmojiExpressionParser.parse for preview text.
 */
package com.gj.rong.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.gj.rong.emoji.EmojiExpressionParser;

/** The chat's emoji parsing (EmojiExpressionParser) for previews: into target when given, else new text. */
public final class EmojiParser {
    private EmojiParser() {
    }

    public static CharSequence parse(Context context, String text, EmojiConfig config, SpannableStringBuilder target) {
        CharSequence parsed = EmojiExpressionParser.parse(text);
        // With a target, the parsed text is appended to it and that same builder is returned, so
        // its earlier contents stay in front.
        return target == null ? parsed : target.append(parsed);
    }
}
