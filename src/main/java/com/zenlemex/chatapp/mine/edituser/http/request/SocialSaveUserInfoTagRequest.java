/*
 * Holds five string tag fields, food, movie, music, sport and travel, as public parameters of a
 * BaseRequest.
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class SocialSaveUserInfoTagRequest extends BaseRequest {
    public String food;
    public String movie;
    public String music;
    public String sport;
    public String travel;
}
