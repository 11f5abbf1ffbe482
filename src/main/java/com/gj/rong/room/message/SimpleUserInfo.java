package com.gj.rong.room.message;

/** A user as a room message carries it (held by chat.model.UserInfoHolder; no member is read). */
public class SimpleUserInfo {
}
