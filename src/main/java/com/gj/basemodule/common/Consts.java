/*
 * Resolves the API and web base addresses once at class load and derives their host names for
 * domain switching. With no "jiaoyou.mserver" set, the web base is the API base plus "/m", so both
 * hosts are the same.
 */
package com.gj.basemodule.common;

import okhttp3.HttpUrl;

/**
 * Server addresses. They come from the system properties "jiaoyou.server" (the API server) and
 * "jiaoyou.mserver" (the mobile web pages); by default both point at a server on this machine.
 */
public class Consts {

    public static String BASE_URL_SERVER = System.getProperty("jiaoyou.server", "http://127.0.0.1:8080");

    /**
     * Must stay below BASE_URL_SERVER, whose value it reads while the class initializes.
     */
    public static String BASE_M_URL_SERVER = System.getProperty("jiaoyou.mserver", BASE_URL_SERVER + "/m");

    /** The two domains the app can switch between (UserPrefs.targetIP). */
    public static final String APP_DOMAIN_A = HttpUrl.get(BASE_URL_SERVER).host();
    /**
     * HttpUrl.get throws on a value that is not an http or https URL, so a bad property fails
     * class loading; both domains are fixed at load even if the base fields are reassigned later.
     */
    public static final String APP_DOMAIN_B = HttpUrl.get(BASE_M_URL_SERVER).host();

    /** The gender's name: sex 1 is male, 2 female, anything else unknown (empty). */
    public static CharSequence getGender(int sex) {
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }
}
