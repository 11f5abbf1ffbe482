/*
 * Chooses the text to show: parsed when it has characters, else source, else an empty string. For
 * example, an empty parsed and source "hi" give "hi".
 */
package com.gj.rong.utils;

import android.text.SpannableString;
import android.text.TextUtils;

/** A summary's text: the parsed (emoji) text, or the plain source when parsing left nothing. */
public final class SummaryTextUtils {
    private SummaryTextUtils() {
    }

    public static CharSequence create(String source, SpannableString parsed) {
        if (parsed != null && parsed.length() > 0) {
            return parsed;
        }
        return TextUtils.isEmpty(source) ? "" : source;
    }
}
