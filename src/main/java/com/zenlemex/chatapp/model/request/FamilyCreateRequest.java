/*
 * Holds a family's editable fields as strings, with the picture as a File in pic, together with
 * fid.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyCreateRequest extends BaseRequest {
    public String announcement;
    public String fid;
    public String guestAccess;
    public String name;
    public java.io.File pic;
}
