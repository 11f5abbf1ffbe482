/*
 * Groups interest tags into five lists; a list that is never assigned stays null, not empty.
 */
package com.gj.basemodule.model;

import java.io.Serializable;
import java.util.List;

/** The interest tags of a profile, by group. */
public class TagNew implements Serializable {
    public List<Tag> sport;
    public List<Tag> music;
    public List<Tag> food;
    public List<Tag> movie;
    public List<Tag> travel;
}
