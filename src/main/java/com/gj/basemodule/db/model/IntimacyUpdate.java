/*
 * Carries one intimacy change in public fields set once by the constructor, with the level's name
 * and icon travelling alongside the numbers.
 */
package com.gj.basemodule.db.model;

/** A change of intimacy in a conversation: the amount gained and the level reached. */
public class IntimacyUpdate {
    public String conversationId;
    public int intimacy;
    public int level;
    public String levelName;
    public String levelIcon;

    public IntimacyUpdate(String conversationId, int intimacy, int level, String levelName, String levelIcon) {
        this.conversationId = conversationId;
        this.intimacy = intimacy;
        this.level = level;
        this.levelName = levelName;
        this.levelIcon = levelIcon;
    }
}
