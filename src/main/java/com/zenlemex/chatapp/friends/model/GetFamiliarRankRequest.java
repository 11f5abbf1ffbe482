/*
 * page selects which page of the list to fetch for the user in uid.
 */
package com.zenlemex.chatapp.friends.model;

import lib.net.core.http.request.BaseRequest;

/** A page of a user's intimacy list. */
public class GetFamiliarRankRequest extends BaseRequest {
    public int page;
    public String uid;
}
