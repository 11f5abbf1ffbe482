/*
 * For three ids a, b and c, msgIds holds "a,b,c".
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Reports @-messages as read (/mf/message/readMsg): ids joined by commas. */
public class ReadMessageRequest extends BaseRequest {
    public String msgIds;
}
