/*
 * Turns room notice text into clickable text. JumpTextBuilder marks each jump's key with a span
 * whose tap calls the listener with that jump.
 */
package com.gj.rong.room.jump

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.gj.rong.message.MessageJumpInfo

/** Rich text of room notices. */
class RichTextParser {

    /** Makes the jumps' keys in a text clickable. */
    object JumpTextBuilder {
        /**
         * The text with each jump's key (its first occurrence) as a clickable span that calls
         * listener; color 0 keeps the text's color. The TextView is set to take the taps.
         */
        fun build(text: String, jumps: List<MessageJumpInfo>, textView: TextView, color: Int, underline: Boolean,
                  listener: JumpClickListener): CharSequence {
            val spannable = SpannableString(text)
            // Only the first occurrence of each key is marked. For example, text "Tom gave Tom a
            // gift" with key "Tom" links characters 0 to 3 only.
            for (jump in jumps) {
                val key = jump.key ?: continue
                val start = text.indexOf(key)
                // indexOf of an empty key is 0, so without the isEmpty check an empty key would
                // add a zero-length span at the start.
                if (key.isEmpty() || start < 0) {
                    continue
                }
                spannable.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        if (color != 0) {
                            ds.color = color
                        }
                        ds.isUnderlineText = underline
                    }

                    override fun onClick(widget: View) {
                        listener.onJumpClick(jump)
                    }
                }, start, start + key.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod; without
            // this the spans draw but never fire.
            textView.movementMethod = LinkMovementMethod.getInstance()
            return spannable
        }
    }
}
