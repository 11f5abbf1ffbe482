/*
 * Holds two int selectors, type and requestType, both 0 unless set.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Reads columns of the own profile (/mf/user/getInfoColumn), e.g. the balance. */
public class ProfileRequest extends BaseRequest {
    public int type;
    public int requestType;
}
