/*
 * Holds the ids in one public string field, which is null until assigned.
 */
package com.lormedex.calridex.common.remote.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters: the uids, as one string. */
public class UserIdsRequest extends BaseRequest {
    public String ids;
}
