/*
 * Carries a single int, type, which is 0 unless set.
 */
package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class ReportSignRequest extends BaseRequest {
    public int type;
}
