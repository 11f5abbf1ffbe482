/*
 * Carries a voice intro upload: the length in whole seconds and the file, whose @PartName
 * annotation names its part audio; the constructor sets both.
 */
package com.zenlemex.chatapp.record.model.request;

import java.io.File;

import lib.net.core.http.annotation.PartName;
import lib.net.core.http.request.BaseRequest;

/** My voice intro: its length in seconds and the recorded file. */
public class SaveAudioRequest extends BaseRequest {
    public int length;
    @PartName("audio")
    public File audio;

    public SaveAudioRequest(int length, File audio) {
        this.length = length;
        this.audio = audio;
    }
}
