/*
 * Opens an address on the same route as DanmuHelper from any context, setting only the url extra.
 */
package com.gj.basemodule.danmu;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/** Opens an address in the app's web page screen. */
public class DanmuWebHelper {
    public static void open(Context context, String url) {
        ARouter.getInstance().build(DanmuHelper.ROUTE_URL_ACTIVITY).withString("url", url).navigation(context);
    }
}
