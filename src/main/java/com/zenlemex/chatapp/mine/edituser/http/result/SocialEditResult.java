package com.zenlemex.chatapp.mine.edituser.http.result;

/** Server data. */
public class SocialEditResult {
}
