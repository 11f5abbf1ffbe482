/*
 * Carries a chat message's type code, payload JSON, a CustomExtra (text, gift, replies) and the
 * sender. Factories fill different parts: obtainTextOrImgMessage sets the payload and
 * msgInfo.content, obtainVoice a fixed "AudioMsg" payload and the voice details, and
 * obtainWithExtra the extras only, with content left null. forPreview derives a copy shaped for
 * list previews, and parceling writes the whole object as one Gson JSON string and reads it back
 * the same way.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.google.gson.Gson;

import java.util.List;

/**
 * The chat's own message: type -1 text or card, -2 image or emoticon, -3 voice, -4 gift. content
 * holds the payload JSON ({"type":"TxtMsg"} …); extra.msgInfo.content the text or local path.
 */
public class CustomerMessage extends MessageContent implements Parcelable {
    /**
     * One of MessageTypes' negative codes; chat rows and previews choose how to show the message
     * by it.
     */
    public int type;
    private String content;
    /**
     * Created with the message, so the factories can write into extra.msgInfo straight away.
     */
    private CustomExtra extra = new CustomExtra();
    private MsgUserInfo user;

    public String getContent() {
        return content;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public MsgUserInfo getUser() {
        return user;
    }

    /**
     * For an image, text is what goes into msgInfo.content, and forPreview later reads that value
     * as the picture's path.
     */
    public static CustomerMessage obtainTextOrImgMessage(boolean isText, String text, String payload) {
        CustomerMessage message = new CustomerMessage();
        message.type = isText ? MessageTypes.TYPE_TEXT : MessageTypes.TYPE_IMAGE;
        message.content = payload;
        message.extra.msgInfo = GiftMsgInfo.create();
        message.extra.msgInfo.content = text;
        return message;
    }

    public static CustomerMessage obtainVoice(String text, Long duration, String path, int vipLevel, String mbId) {
        CustomerMessage message = new CustomerMessage();
        message.type = MessageTypes.TYPE_VOICE;
        message.content = "{\"type\":\"AudioMsg\"}";
        GiftMsgInfo info = GiftMsgInfo.create();
        info.content = text;
        // A null duration is stored as 0; the same path goes into both audioUrl and voicePath.
        info.duration = duration == null ? 0 : duration;
        info.audioUrl = path;
        info.voicePath = path;
        info.vipLevel = vipLevel;
        info.mbId = mbId;
        message.extra.msgInfo = info;
        return message;
    }

    public static CustomerMessage obtainWithExtra(GiftInfo giftInfo, GiftMsgInfo msgInfo, List<ReplyMsgInfo> replyMsgInfos) {
        CustomerMessage message = new CustomerMessage();
        // Gift type whenever giftInfo is given, text otherwise; content stays null.
        message.type = giftInfo != null ? MessageTypes.TYPE_GIFT : MessageTypes.TYPE_TEXT;
        message.extra.giftInfo = giftInfo;
        message.extra.msgInfo = msgInfo;
        message.extra.replyMsgInfos = replyMsgInfos;
        return message;
    }

    /**
     * This message as the conversation list's preview reads it (ConversationFormatter): the text (a
     * voice message's "[语音]") in content, a picture by its path in extra.giftInfo.imageUrl. Other
     * kinds are read as they are.
     */
    public CustomerMessage forPreview() {
        // && binds tighter than ||, so this returns the message itself for any type other than
        // text, image or voice, or when msgInfo or its content is null.
        if (type != MessageTypes.TYPE_TEXT && type != MessageTypes.TYPE_IMAGE && type != MessageTypes.TYPE_VOICE || extra.msgInfo == null || extra.msgInfo.content == null) {
            return this;
        }
        // A Gson round trip gives a separate copy, so the edits below never touch the original
        // message.
        CustomerMessage preview = new Gson().fromJson(new Gson().toJson(this), CustomerMessage.class);
        preview.content = extra.msgInfo.content;
        // An image's preview gets a fresh GiftInfo whose imageUrl is the path copied into content.
        if (type == MessageTypes.TYPE_IMAGE) {
            preview.extra.giftInfo = new GiftInfo();
            preview.extra.giftInfo.imageUrl = preview.content;
        }
        return preview;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field, private ones included, travels as one JSON string; the CREATOR must read
        // exactly one string back.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomerMessage> CREATOR = new Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel in) {
            // Rebuilt by Gson from the string, not by a constructor, so a null string gives a null
            // message.
            return new Gson().fromJson(in.readString(), CustomerMessage.class);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };
}
