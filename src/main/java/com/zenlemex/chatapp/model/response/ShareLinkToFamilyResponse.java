/*
 * A one-field reply holder; msgId stays null until set.
 */
package com.zenlemex.chatapp.model.response;

/** A room shared into the family chat (/mf/chatRoom/sendShareMsg). */
public class ShareLinkToFamilyResponse {
    public String msgId;
}
