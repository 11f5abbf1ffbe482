/*
 * Public request fields filled by the caller. type chooses between the voice fields and the text
 * field, and image may be left null.
 */
package com.zenlemex.chatapp.friends.model;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** An auto-greet message: a voice (audio, length) or a text, with an optional picture. */
public class AddVoiceAndTxtRequest extends BaseRequest {
    public int type;
    public File audio;
    public String length;
    public String text;
    public File image;
}
