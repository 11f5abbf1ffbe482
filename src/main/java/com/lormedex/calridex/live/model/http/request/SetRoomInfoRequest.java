/*
 * The cover is a File, the other settings are strings and one boolean, and tagIds holds all tags
 * as one string. Nothing here checks that any field is set.
 */
package com.lormedex.calridex.live.model.http.request;

import java.io.File;

import lib.net.core.http.request.BaseRequest;

/** The live room's title, cover picture (pic, a file part), share choice, location and tags. */
public class SetRoomInfoRequest extends BaseRequest {
    public String rid;
    public String title;
    public boolean share;
    public String location;
    public String tagIds;
    public File pic;
}
