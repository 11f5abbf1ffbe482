/*
 * Holds one post as the server sends it, read by the post lists and by DynamicItemView.
 */
package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/** One post: its writer, text, photos or video (with its cover), likes and comments. */
public class DynamicBean {
    public long id;
    public String uid;
    public String nickname;
    public String headPic;
    public int sex;
    public int age;
    public String content;
    /**
     * May be null; DynamicItemView then shows no photos.
     */
    public List<DynamicImageBean> images;
    /**
     * Null or empty means no video: DynamicItemView hides its video area and loads no cover.
     */
    public String videoUrl;
    public String cover;
    public int likeNum;
    public int commentNum;
    /** 1 when I like it. */
    public int isLike;
    public String createTime;
}
