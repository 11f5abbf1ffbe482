package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The chat module's features for other modules, found through ARouter (/chat/NormalService).
 * Only what the login screens use so far.
 */
public interface ChatNormalService extends IProvider {

    /** Opens a web page (the recharge page when isRecharge). */
    void openUrl(Context context, String url, boolean isRecharge);

    /** The login page's name for openUrl. */
    default void openWeb(Context context, String url, boolean isRecharge) {
        openUrl(context, url, isRecharge);
    }
}
