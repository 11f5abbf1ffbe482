/*
 * Builds a request to send; the url field comes from BaseRequest.
 */
package com.gj.basemodule.api.request;

import lib.net.core.http.request.BaseRequest;

/** Sets one of the user's settings: type names it, status is 1 for on and 0 for off. */
public class UserConfigRequest extends BaseRequest {
    public String type;
    public int status;

    public static UserConfigRequest create(String url, boolean on, String type) {
        UserConfigRequest request = new UserConfigRequest();
        request.url = url;
        request.type = type;
        // Example: create(url, false, "hide") gives type "hide" and status 0.
        request.status = on ? 1 : 0;
        return request;
    }
}
