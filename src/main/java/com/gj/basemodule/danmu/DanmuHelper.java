/*
 * Builds ARouter navigations to a single web screen route, either with just the address or with
 * every display option set as extras.
 */
package com.gj.basemodule.danmu;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the app's web page screen (route "/chat/UrlActivity") for an address. The extras tell
 * the screen how to show it: "url", "title", "hideTitle", "fullScreen", "transparent", "mode".
 */
public class DanmuHelper {
    public static final String ROUTE_URL_ACTIVITY = "/chat/UrlActivity";

    public static void openWeb(Activity activity, String url) {
        // Only the url extra is set; the other options are left to the screen's defaults.
        ARouter.getInstance().build(ROUTE_URL_ACTIVITY).withString("url", url).navigation(activity);
    }

    /** Opens the page for a result when requestCode is positive. */
    public static void openUrl(Activity activity, String url, boolean hideTitle, int requestCode, String title,
                               boolean fullScreen, boolean transparent, int mode) {
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(ROUTE_URL_ACTIVITY)
                .withString("url", url)
                .withString("title", title)
                .withBoolean("hideTitle", hideTitle)
                .withBoolean("fullScreen", fullScreen)
                .withBoolean("transparent", transparent)
                .withInt("mode", mode);
        // A requestCode of 0 or below starts the page without expecting a result, e.g. -1 opens it
        // plainly while 7 delivers the result back to activity under code 7.
        if (requestCode > 0) {
            postcard.navigation(activity, requestCode);
        } else {
            postcard.navigation(activity);
        }
    }
}
