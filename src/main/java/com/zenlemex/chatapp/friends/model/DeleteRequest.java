/*
 * id serves a single delete and ids a delete of several, with type telling which is meant.
 */
package com.zenlemex.chatapp.friends.model;

import lib.net.core.http.request.BaseRequest;

/** Deletes one auto-greet message (id) or several (ids, type 3). */
public class DeleteRequest extends BaseRequest {
    public int id;
    public String ids;
    public int type;
}
