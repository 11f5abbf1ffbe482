/*
 * Gives two names to each of its three parts. getText, getImage and getVoice return the very same
 * objects as getTxt, getAudio and getReplyAudio, so either set of getters can be used, and a
 * change made through one shows through the other.
 */
package com.gj.rong.model;

/**
 * The auto-greet config (/mf/greet/getAutoGreetContent): a text, a voice greeting (sent as its
 * cover image) and a reply voice. The repository names them text, image and voice.
 */
public class AutoGreetContentBean {
    private Txt txt;
    private Audio audio;
    private Audio replyAudio;

    public Txt getTxt() {
        return txt;
    }

    public Audio getAudio() {
        return audio;
    }

    public Audio getReplyAudio() {
        return replyAudio;
    }

    public Txt getText() {
        return txt;
    }

    /** The voice greeting, sent as its cover image. */
    public Audio getImage() {
        return audio;
    }

    /** The reply voice. */
    public Audio getVoice() {
        return replyAudio;
    }
}
