/*
 * Turns a Tencent IM message's custom element into a MessageContent. The element's extension
 * bytes, read as UTF-8, pick the class. Its data bytes, read as UTF-8 JSON, are then parsed into
 * that class with one shared Gson. No exception from parsing leaves this method.
 */
package com.gj.rong.conversations;

import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.message.RoomHideMessage;
import com.gj.rong.room.message.RoomNotifyMessage;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * Reads a chat message's content from its Tencent IM custom element: the extension names the
 * kind ("GJ:Sess:DynamicCustom", "GJ:Sess:TxtCustom", "GJ:Sess:UserInfoCustom", the room notices
 * "GJ:Room:NotifyCustom" and "GJ:Room:HideCustom"); without one it is
 * the chat's own CustomerMessage. Unreadable data gives null.
 */
public final class ConversationHelper {
    /**
     * Gson instances are thread-safe, so this one serves every call.
     */
    private static final Gson GSON = new Gson();

    private ConversationHelper() {
    }

    public static MessageContent parseContent(V2TIMMessage message) {
        // A null message, a message without a custom element, or an element without data gives
        // null.
        V2TIMCustomElem elem = message == null ? null : message.getCustomElem();
        if (elem == null || elem.getData() == null) {
            return null;
        }
        // A missing extension reads as "", which falls to CustomerMessage like any unknown
        // extension. Matching is exact and case-sensitive.
        String extension = elem.getExtension() == null ? "" : new String(elem.getExtension(), StandardCharsets.UTF_8);
        Class<? extends MessageContent> type;
        switch (extension) {
            case "GJ:Sess:DynamicCustom":
                type = CustomDynamicMessage.class;
                break;
            case "GJ:Sess:TxtCustom":
                type = CustomNotifMessage.class;
                break;
            case "GJ:Sess:UserInfoCustom":
                type = CustomUserInfoMessage.class;
                break;
            case "GJ:Room:NotifyCustom":
                type = RoomNotifyMessage.class;
                break;
            case "GJ:Room:HideCustom":
                type = RoomHideMessage.class;
                break;
            default:
                type = CustomerMessage.class;
        }
        try {
            return GSON.fromJson(new String(elem.getData(), StandardCharsets.UTF_8), type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
