/*
 * Carries one int, status, which is 0 when left unset.
 */
package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;

/** Whether my intimacy (or angel) list shows: 1 shown, 0 hidden. */
public class HideFamiliarRankRequest extends BaseRequest {
    public int status;
}
