/*
 * Both values are single strings, so a list of rooms goes into mids as one string.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Reports rooms viewed and where from (via, encoded). */
public class ReportViewRequest extends BaseRequest {
    public String mids;
    public String via;
}
