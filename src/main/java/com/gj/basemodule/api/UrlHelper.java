/*
 * Hands the path to ApiEndpoints.buildServerUrl and returns its result as is.
 */
package com.gj.basemodule.api;

/** The full address of a server path. */
public class UrlHelper {
    public static String getFullUrl(String path) {
        return ApiEndpoints.buildServerUrl(path);
    }
}
