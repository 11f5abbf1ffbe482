/*
 * Builds a one-character spannable that draws a drawable resource in place of a space, for icons
 * inline in text.
 */
package com.gj.rong.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import tv.zenlemex.core.util.AppUtils;

/** Icons inside text. */
public final class ImageSpanUtils {
    private ImageSpanUtils() {
    }

    /** One character showing the drawable at size × size pixels. */
    public static CharSequence createIcon(int drawableRes, int size) {
        Drawable drawable = ContextCompat.getDrawable(AppUtils.getContext(), drawableRes);
        SpannableString icon = new SpannableString(" ");
        if (drawable != null) {
            // ImageSpan draws the drawable at its bounds, so the bounds must be set. If the
            // drawable is missing, the plain space is returned with no span.
            drawable.setBounds(0, 0, size, size);
            icon.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return icon;
    }
}
