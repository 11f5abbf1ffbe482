/*
 * Plain public-field holder; every field is null or false until it is filled in.
 */
package com.lormedex.calridex.model;

/** A recommended anchor; isSelected while picked to be followed. */
public class AnchorBean {
    public String uid;
    public String nickname;
    public String headPic;
    public String verified;
    public boolean isSelected;
}
