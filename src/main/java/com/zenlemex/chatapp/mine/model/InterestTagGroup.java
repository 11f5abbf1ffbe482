/*
 * Holds one interest group's type, title and tags, all fixed at construction.
 */
package com.zenlemex.chatapp.mine.model;

import com.gj.basemodule.model.Tag;

import java.util.List;

/** One group of my interest tags (type 2 sport … 6 travel), with its title and chosen tags. */
public class InterestTagGroup {
    private final int type;
    private final String title;
    private final List<Tag> tags;

    public InterestTagGroup(int type, String title, List<Tag> tags) {
        this.type = type;
        this.title = title;
        // The list is stored as passed, so the caller's later changes to it show through getTags.
        this.tags = tags;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
