package com.zenlemex.chatapp.model.response;

/** Server data. */
public class ShareLinkToFamilyResponse {
}
