/*
 * Clears two stores: the MMKV store named "session" and all WebView cookies through CookieManager.
 */
package com.lormedex.calridex.common;

import android.content.Context;
import android.webkit.CookieManager;

import tv.zenlemex.core.util.KvStoreProvider;

/** The session's cookies, kept for the API (SessionStore's "session" store) and for web pages (CookieManager). */
public class CookieUtils {

    /** Forgets the session: the server's cookies and the web pages' ones. */
    public static void clearCookies(Context context) {
        KvStoreProvider.INSTANCE.getMmkv("session").clearAll();
        // A null callback means the removal runs on its own and nothing waits for it to finish.
        CookieManager.getInstance().removeAllCookies(null);
    }
}
