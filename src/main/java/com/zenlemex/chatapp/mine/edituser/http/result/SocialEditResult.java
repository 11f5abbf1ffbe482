/*
 * full is a string, and EditAlbumActivity passes it on as it is in its result.
 */
package com.zenlemex.chatapp.mine.edituser.http.result;

/** Server data: after an edit, how complete my profile now is (full). */
public class SocialEditResult {
    public String full;
}
