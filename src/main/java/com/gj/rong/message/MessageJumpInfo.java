/*
 * Plain public fields, filled and read directly, with no logic of their own.
 */
package com.gj.rong.message;

/**
 * A jump inside a room notice's text: the text it covers (key, e.g. a nickname) and where it
 * leads (type "user": the user uid's card, "userVoiceCard": their voice card).
 */
public class MessageJumpInfo {
    public String key;
    public String type;
    public String uid;
}
