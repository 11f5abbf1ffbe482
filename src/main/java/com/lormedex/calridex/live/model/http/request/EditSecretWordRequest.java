/*
 * Holds only the whisper text; no room id is a field of this class.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** The host's whisper (secret word) of the live room. */
public class EditSecretWordRequest extends BaseRequest {
    public String whisper;
}
