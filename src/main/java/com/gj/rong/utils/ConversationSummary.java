/*
 * Static helpers that build a conversation row's parts. buildSummary turns the last message into
 * text plus a red flag through ConversationFormatter. addRedPrefix puts the highlighted draft
 * prefix before the draft text. setUnreadBadge fills the badge and shows or hides it.
 */
package com.gj.rong.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;

import chat.AppStrings;
import chat.summary.ConversationFormatter;
import chat.summary.ConversationPreview;
import tv.zenlemex.core.util.AppUtils;

/** What a conversation row shows of its last message, its draft and its unread count. */
public final class ConversationSummary {
    private ConversationSummary() {
    }

    /** A row's summary text; isRed for a system notice. */
    public static final class Summary {
        public final CharSequence text;
        public final boolean isRed;

        Summary(CharSequence text, boolean isRed) {
            this.text = text;
            this.isRed = isRed;
        }
    }

    /** The preview of the last message (ConversationFormatter); empty without one. */
    public static Summary buildSummary(MessageContent lastMessage) {
        if (lastMessage == null) {
            return new Summary("", false);
        }
        ConversationPreview preview = ConversationFormatter.buildSummary(
                lastMessage instanceof CustomerMessage ? ((CustomerMessage) lastMessage).forPreview() : lastMessage);
        return new Summary(preview.getText(), preview.isSystem());
    }

    /** A draft: "[草稿]" in red before its text. */
    public static CharSequence addRedPrefix(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(AppUtils.getString(AppStrings.StringIds.draft_prefix));
        // The span is set before the text is appended and is EXCLUSIVE_EXCLUSIVE, so it covers
        // only the prefix and does not spread over the appended draft.
        builder.setSpan(new ForegroundColorSpan(AppUtils.getColor(AppStrings.Colors.keyword_highlight)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append(text);
    }

    /** Hidden at 0, the count up to 99, then "99+". */
    public static void setUnreadBadge(TextView badge, int unreadCount) {
        badge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the badge is hidden. For example, 100 shows "99+", 99 shows
        // "99", and a negative count hides the badge.
        badge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
    }
}
