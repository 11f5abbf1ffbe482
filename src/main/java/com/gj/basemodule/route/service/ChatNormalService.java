package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** App services the chat reaches through ARouter (implemented by the app). */
public interface ChatNormalService extends IProvider {

    /** Opens an H5 page. */
    void openUrl(Context context, String url, boolean showTitle);
}
