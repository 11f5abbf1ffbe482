/*
 * uid starts as "", so a free seat reads as empty rather than null. RoomChatActivity relies on
 * this to ignore taps on free seats.
 */
package com.gj.rong.model;

/**
 * A mic seat of a voice room: who sits there (uid, empty when the seat is free), their name,
 * avatar, family frame and charm, role (6 has its own badge), mute state (0 = talking allowed) and
 * whether they are speaking now.
 */
public class WheatInfoBean {
    public String uid = "";
    public String nickname;
    public String avatar;
    public String familyFrame;
    public long charm;
    public int role;
    public int muteState;
    public boolean isSpeaking;
}
