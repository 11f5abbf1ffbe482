/*
 * Pairs the room id with the text to show, both as public strings set directly.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The text shown in a voice room. */
public class AudioTxtRequest extends BaseRequest {
    public String rid;
    public String audioTxt;
}
