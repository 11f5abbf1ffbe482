/*
 * Request body whose only own field is the keyword.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Searches emoticons by keyword. */
public class EmoticonSearchRequest extends BaseRequest {
    public String keyword;
}
