/*
 * Holds one partner's intimacy snapshot; the no-argument constructor leaves uid null and every
 * number at 0.
 */
package com.gj.basemodule.db.model;

/** The intimacy with a chat partner: value, level and the value range of that level. */
public class IntimacyEntity {
    private String uid;
    private int intimacy;
    private int level;
    /**
     * levelStart and levelEnd bound the current level: e.g. intimacy 150 with start 100 and end
     * 200 sits halfway through that level.
     */
    private int levelStart;
    private int levelEnd;

    public IntimacyEntity() {
    }

    public IntimacyEntity(String uid, int intimacy, int level, int levelStart, int levelEnd) {
        this.uid = uid;
        this.intimacy = intimacy;
        this.level = level;
        this.levelStart = levelStart;
        this.levelEnd = levelEnd;
    }

    public String getUid() {
        return uid;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelStart() {
        return levelStart;
    }

    public int getLevelEnd() {
        return levelEnd;
    }
}
