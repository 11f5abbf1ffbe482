/*
 * Mutable message part filled field by field. voiceCompanion is transient, so it is never written
 * to or read from JSON and lives only on the object. create and obtain behave the same: each
 * returns a fresh, empty instance.
 */
package com.gj.rong.model;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

/**
 * The message part of a chat message: its text (or local image / voice path), sender levels, the
 * peer, a voice's url/path/duration with its playing companion, and a quoted reply.
 */
public class GiftMsgInfo {
    public String content;
    public String targetId;
    public int vipLevel;
    public String mbId;
    public String msgKey;
    public String replyContent;
    public String audioUrl;
    public String voiceUrl;
    public String voicePath;
    public long duration;
    public boolean isGift;
    public transient IMVoiceMsgCompanion voiceCompanion;

    public static GiftMsgInfo create() {
        return new GiftMsgInfo();
    }

    public static GiftMsgInfo obtain() {
        return new GiftMsgInfo();
    }
}
