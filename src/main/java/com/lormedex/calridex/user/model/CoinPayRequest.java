/*
 * Only the encrypted order id is carried, in params, which can be set directly or through
 * setParams.
 */
package com.lormedex.calridex.user.model;

import lib.net.core.http.request.BaseRequest;

/** Pays an order with coins: the encrypted order id. */
public class CoinPayRequest extends BaseRequest {
    public String params;

    public void setParams(String params) {
        this.params = params;
    }
}
