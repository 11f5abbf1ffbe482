/*
 * Immutable value that ChatHttpHelper builds once per send outcome and ChatResultSource carries to
 * the open chat. On success, extra is set and error is null. On failure, extra is null and error
 * holds the ApiException, or is also null when the failure was of another kind.
 */
package com.gj.rong.chat;

import com.gj.rong.model.CustomExtra;
import com.tencent.imsdk.v2.V2TIMMessage;

import tv.zenlemex.core.network.exception.ApiException;

/** The server's answer to a sent chat message: the extra it gave, or the error it refused with. */
public class ChatResult2 {
    private final String targetId;
    private final V2TIMMessage message;
    private final CustomExtra extra;
    private final ApiException error;

    public ChatResult2(String targetId, V2TIMMessage message, CustomExtra extra, ApiException error) {
        this.targetId = targetId;
        this.message = message;
        this.extra = extra;
        this.error = error;
    }

    public String getTargetId() {
        return targetId;
    }

    public V2TIMMessage getMessage() {
        return message;
    }

    public CustomExtra getExtra() {
        return extra;
    }

    public ApiException getError() {
        return error;
    }
}
