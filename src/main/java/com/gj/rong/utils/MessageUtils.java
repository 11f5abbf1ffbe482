package com.gj.rong.utils;

import android.text.TextUtils;

/** Helpers about chat messages and conversations. */
public class MessageUtils {

    /** A one-to-one conversation: the target is a user id, not a group ("@TGS#…") id. */
    public static boolean isPrivateChat(String targetId) {
        return !TextUtils.isEmpty(targetId) && !targetId.startsWith("@TGS#");
    }
}
