/*
 * Request body: pager and pagerSize select the page, and latitude and longitude give the position
 * searched around.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A page of users near a position. */
public class GetNearByUsersRequest extends BaseRequest {
    public int pager;
    public int pagerSize;
    public double latitude;
    public double longitude;
}
