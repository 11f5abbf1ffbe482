/*
 * Carries the single banner-list parameter.
 */
package com.lormedex.calridex.common.remote.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters of the banner list: the first-level tab the banners are for. */
public class BannerRequest extends BaseRequest {
    /**
     * It is a boxed Integer, so it stays null until setTabPosition is called.
     */
    public Integer tabPosition;

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}
