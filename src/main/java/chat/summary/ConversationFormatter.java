/*
 * Turns a message's content into the styled preview text shown for a conversation, together with a
 * system-message flag and a nickname color. buildSummary takes the text and extra data from
 * auto-greet or customer messages, then picks one branch by message kind: same-city highlight,
 * gift, icon tip, user tip, image, or plain text. Most branches only choose a string, which is
 * parsed for emoji at the end and appended to one shared builder. The plain-text branch returns
 * early, and the same-city and icon branches also write spans into the builder themselves.
 */
package chat.summary;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageTypes;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.EmojiConfig;
import com.gj.rong.utils.EmojiParser;
import com.gj.rong.utils.ImageSpanUtils;
import com.gj.rong.utils.SummaryTextUtils;

import chat.AppStrings;

import app.logging.Logger;

import app.logging.ImLog;

import tv.zenlemex.core.util.AppUtils;

public class ConversationFormatter {

    /**
     * Content of any other type leaves extra null and the source text empty; exceptions in the
     * branch choice are caught, and the preview is then built from whatever displayText holds.
     */
    public static ConversationPreview buildSummary(MessageContent content) {
        String displayTextSource = "";
        CustomExtra extra = null;
        if (content instanceof CustomAutoGreetMessage) {
            extra = ((CustomAutoGreetMessage) content).getExtra();
            displayTextSource = ((CustomAutoGreetMessage) content).getContent();
        } else if (content instanceof CustomerMessage) {
            extra = ((CustomerMessage) content).getExtra();
            displayTextSource = ((CustomerMessage) content).getContent();
        }

        // Zero means no nickname color override; only the gift branch sets one.
        int nicknameColor = 0;
        boolean isSystemMessage = false;

        Context context = AppUtils.getContext();
        SpannableStringBuilder display = new SpannableStringBuilder();
        // Starts as the raw text, so a branch that throws before assigning still leaves that text
        // to display.
        String displayText = displayTextSource;

        try {
            if (MessageTypes.isSameCityMessage(extra)) {
                // When the keyword is found, the colored text is already in the builder and the
                // returned text is empty; otherwise the source comes back unchanged and is parsed
                // below.
                displayText = highlightSameCity(displayTextSource, display);
            } else if (isGiftMessage(extra)) {
                displayText = AppUtils.getString(AppStrings.StringIds.gift_message);
                nicknameColor = AppUtils.getColor(AppStrings.Colors.gift_message_color);
            } else if (MessageTypes.isIconTipMessage(extra)) {
                if (extra.giftInfo.uid.equals(UserInfoConfig.getInstance().id)) {
                    // Type 1 formats the self-tip string with the sender nickname; 0 and any other
                    // value show an image icon followed by the placeholder label.
                    switch (extra.giftInfo.type) {
                        case 1:
                            displayText = AppUtils.getFormattedString(AppStrings.StringIds.tip_from_self,
                                    ((CustomerMessage) content).getExtra().user.nickname);
                            break;
                        case 0:
                        default:
                            // only the icon summary keeps the flag set, even if building it fails
                            isSystemMessage = true;
                            displayText = appendImagePlaceholder(display, context);
                            break;
                    }
                } else {
                    displayText = extra.giftInfo.text;
                }
            } else if (MessageTypes.isUserTipMessage(extra)) {
                // Own tips and other people's tips use different format strings, both filled with
                // the nickname from the extra's user.
                if (extra.giftInfo.uid.equals(UserInfoConfig.getInstance().id)) {
                    displayText = AppUtils.getFormattedString(AppStrings.StringIds.tip_from_self,
                            ((CustomerMessage) content).getExtra().user.nickname);
                } else {
                    displayText = AppUtils.getFormattedString(AppStrings.StringIds.tip_from_other,
                            ((CustomerMessage) content).getExtra().user.nickname);
                }
            } else if (extra.giftInfo != null && !(TextUtils.isEmpty(extra.giftInfo.imageUrl) && TextUtils.isEmpty(extra.giftInfo.gifUrl))) {
                displayText = "[图片]";
                if (TextUtils.isEmpty(displayText) && extra.giftInfo != null)
                    displayText = extra.giftInfo.text;
            } else {
                // Plain text is parsed with no emoji size config, and the raw source is
                // null-guarded; it returns at once, wrapped by SummaryTextUtils, and skips the
                // logging below.
                display.append(EmojiParser.parse(context, displayTextSource != null ? displayTextSource : "", null, null));
                return new ConversationPreview(SummaryTextUtils.create(displayTextSource, SpannableString.valueOf(display)), isSystemMessage, nicknameColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the failing branch left the text empty, the gift text is used when one exists.
            if (TextUtils.isEmpty(displayText) && extra != null && extra.giftInfo != null)
                displayText = extra.giftInfo.text;
        }

        // Caps emoji in the final preview at 80 dp, converted to pixels for the screen density.
        int maxEmojiSize = AppUtils.dpToPx(80);
        display.append(EmojiParser.parse(context, displayText, new EmojiConfig(null, maxEmojiSize), null));

        ImLog.log("MessageConvertor", "conversation show text is " + display.toString());
        return new ConversationPreview(display, isSystemMessage, nicknameColor);
    }

    private static String appendImagePlaceholder(SpannableStringBuilder display, Context context) {
        // The icon is 15 dp converted to pixels; a trailing space separates it from the label that
        // the caller appends later.
        int imageSize = AppUtils.dpToPx(15);
        display.append(ImageSpanUtils.createIcon(AppStrings.Drawables.ic_image_placeholder, imageSize)).append(" ");
        return context.getString(AppStrings.StringIds.image_placeholder);
    }

    /**
     * Colors two characters starting at the first match of the keyword, so a match at index 3
     * covers indices 3 and 4; the colored copy goes into holder.
     */
    private static String highlightSameCity(String source, SpannableStringBuilder holder) {
        int index = source.indexOf(AppUtils.getString(AppStrings.StringIds.same_city_keyword));
        if (index != -1) {
            Logger.log("同城/省 index: " + index);
            SpannableString span = new SpannableString(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtils.getColor(AppStrings.Colors.keyword_highlight));
            span.setSpan(colorSpan, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.append(span);
            return "";
        }
        return source;
    }

    private static boolean isGiftMessage(CustomExtra extra) {
        // False for a missing extra or giftInfo, otherwise whatever isGift reports.
        return extra != null && extra.giftInfo != null && extra.giftInfo.isGift();
    }

    private static String appendDuration(SpannableStringBuilder display, int seconds) {
        String formatted = TimeUtils.formatDuration(seconds);
        display.append(AppUtils.getFormattedString(AppStrings.StringIds.duration_format, formatted));
        return "";
    }

    private static String defaultSummary() {
        return AppUtils.getString(AppStrings.StringIds.default_summary);
    }
}
