package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** App services the chat reaches through ARouter (implemented by the app). */
public interface ChatNormalService extends IProvider {

    /** Opens an H5 page. */
    void openUrl(Context context, String url, boolean showTitle);

    /** The login page's name for openUrl. */
    default void openWeb(Context context, String url, boolean showTitle) {
        openUrl(context, url, showTitle);
    }
}
