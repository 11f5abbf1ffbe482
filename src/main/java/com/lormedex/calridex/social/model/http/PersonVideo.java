/*
 * Plain data holder of one video's id and its cover text.
 */
package com.lormedex.calridex.social.model.http;

/** One video of a person. */
public class PersonVideo {
    public String id;
    public String cover;
}
