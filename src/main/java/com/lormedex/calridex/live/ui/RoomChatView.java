/*
 * Message data flows through the build methods, which pass their non-empty pieces in order to
 * join. The resulting text goes to showMessage or showMessageAt, which add a fresh TextView for
 * each message. Errors go to a toast and never reach the feed.
 */
package com.lormedex.calridex.live.ui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.calridex.live.chat.RoomMessageTypes;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.social.chat.SocialChatContract;

import tv.zenlemex.core.util.AppUtils;

/**
 * A room's public chat feed: one line of text per message, in a vertical LinearLayout. The
 * builders join the names and texts they are given (ids and style settings are not shown).
 */
public class RoomChatView implements SocialChatContract.View {
    private final LinearLayout lines;

    public RoomChatView(LinearLayout lines) {
        this.lines = lines;
        // Registration runs on every construction, so each room screen that builds this view
        // repeats it.
        RoomMessageTypes.register();
    }

    /**
     * Null and empty parts are dropped, and the rest are appended in argument order with any spans
     * they carry; if no part is non-empty, the result is empty.
     */
    private static SpannableStringBuilder join(CharSequence... parts) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (CharSequence part : parts) {
            if (!TextUtils.isEmpty(part)) {
                text.append(part);
            }
        }
        return text;
    }

    @Override
    public SpannableStringBuilder buildSystemNotice(String uid, String nickname, String content, String level) {
        // With nickname "Ann", content " rose" and level "5", the result is "Ann rose" followed by
        // the level suffix built around 5; a null level adds nothing.
        return join(nickname, content, level == null ? null : " 升到 " + level + " 级");
    }

    @Override
    public SpannableString buildSpannedText(CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }

    @Override
    public SpannableStringBuilder appendMessage(CharSequence message, String colorConfig) {
        return join(message);
    }

    @Override
    public SpannableStringBuilder buildEnterRoomTip(String uid, String nickname, String identityUrl, String levelAndName, String enterMessage, String operator, String tip) {
        // The space is a separate part, so an empty nickname still leaves a leading space before
        // enterMessage.
        return join(nickname, " ", enterMessage, operator, tip);
    }

    @Override
    public void showMessageAt(CharSequence message, int position) {
        TextView line = new TextView(lines.getContext());
        line.setText(message);
        // A position beyond the current line count is clamped, so the line is appended instead of
        // failing.
        lines.addView(line, Math.min(position, lines.getChildCount()));
    }

    @Override
    public SpannableStringBuilder buildRoomEnterMessage(boolean onlyConsumer, String uid, String nickname, String name, String enterMessage, String content) {
        return join(nickname, " ", content);
    }

    @Override
    public SpannableStringBuilder buildLoginMessage(OnLoginBean data, String content) {
        return join(data.nickname, content);
    }

    @Override
    public SpannableStringBuilder buildFullNoticeMessage(boolean onlyConsumer, String uid, String nickname, String type, String level, String familyMedal, String content, String medals, String moderatorLevel, String guardType, String fansMedal) {
        return join(nickname, content);
    }

    @Override
    public SpannableStringBuilder buildGiftMessage(OnSendGifBean data) {
        return join("送出了礼物");
    }

    @Override
    public SpannableStringBuilder buildSendMessage(boolean onlyConsumer, OnSendMsgBean data) {
        // A full-width colon separates name and text; an empty msg leaves just the name and the
        // colon.
        return join(data.nickname, "：", data.msg);
    }

    @Override
    public void showMessage(CharSequence message) {
        showMessageAt(message, lines.getChildCount());
    }

    @Override
    public void showError(String content) {
        AppUtils.showToast(content);
    }

    @Override
    public void showNotice(String content) {
        // The cast selects the CharSequence overload, so a notice becomes a feed line like any
        // other message.
        showMessage((CharSequence) content);
    }

    @Override
    public SpannableString buildPlainText(String text) {
        return buildSpannedText(text);
    }
}
