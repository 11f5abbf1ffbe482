/*
 * Static checks that sort chat messages and extras into kinds. Message checks get the content
 * through MessageUtils.getContent and look at its class and fields; extra checks accept null and
 * return false for it. Several methods are aliases of others.
 */
package com.gj.rong.message;

import android.text.TextUtils;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

/** Tells the kinds of chat messages apart. */
public final class MessageTypes {
    /**
     * Negative codes stored in CustomerMessage.type.
     */
    public static final int TYPE_TEXT = -1;
    public static final int TYPE_IMAGE = -2;
    public static final int TYPE_VOICE = -3;
    public static final int TYPE_GIFT = -4;

    private MessageTypes() {
    }

    public static boolean isVoiceMessage(Object message) {
        MessageContent content = MessageUtils.getContent(message);
        return content instanceof CustomerMessage && ((CustomerMessage) content).type == TYPE_VOICE;
    }

    /**
     * Same result as isVoiceMessage.
     */
    public static boolean isAudioMessage(Object message) {
        return isVoiceMessage(message);
    }

    /** A server greeting that carries a voice. */
    public static boolean isAutoGreetVoice(Object message) {
        MessageContent content = MessageUtils.getContent(message);
        // Needs every link, from extra to msgInfo to voiceUrl, to be present; a null or empty
        // voiceUrl gives false.
        return content instanceof CustomAutoGreetMessage && ((CustomAutoGreetMessage) content).getExtra() != null
                && ((CustomAutoGreetMessage) content).getExtra().msgInfo != null
                && !TextUtils.isEmpty(((CustomAutoGreetMessage) content).getExtra().msgInfo.voiceUrl);
    }

    public static boolean isAutoDeleteMessage(Object message) {
        MessageContent content = MessageUtils.getContent(message);
        // Only autoDelete equal to 1 counts; any other value gives false.
        return content instanceof CustomerMessage && ((CustomerMessage) content).getExtra() != null
                && ((CustomerMessage) content).getExtra().autoDelete == 1;
    }

    public static boolean isGiftExtra(CustomExtra extra) {
        return extra != null && extra.giftInfo != null;
    }

    /** A received gift, whose effect the chat plays. */
    public static boolean isCommandMessage(MessageContent content) {
        // Looks only at giftInfo, not at the type code, so any CustomerMessage that carries a gift
        // matches.
        return content instanceof CustomerMessage && isGiftExtra(((CustomerMessage) content).getExtra());
    }

    public static boolean isSameCity(CustomExtra extra) {
        // The literal comes first, so a null tipType gives false; the three tip checks differ only
        // in the string they compare.
        return extra != null && "sameCity".equals(extra.tipType);
    }

    public static boolean isSameCityMessage(CustomExtra extra) {
        return isSameCity(extra);
    }

    public static boolean isIconTipMessage(CustomExtra extra) {
        return extra != null && "iconTip".equals(extra.tipType);
    }

    public static boolean isUserTipMessage(CustomExtra extra) {
        return extra != null && "userTip".equals(extra.tipType);
    }
}
