/*
 * Removes the Cookie header from any request whose URL path contains
 * ApiEndpoints.userMobileRegisterVCode as a substring, so longer paths match too; all other
 * requests proceed unchanged.
 */
package com.gj.basemodule.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取注册验证码的请求去掉 Cookie 头
 */

public class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().uri().getPath();
        if (path.contains(ApiEndpoints.userMobileRegisterVCode)) {
            return chain.proceed(request.newBuilder().removeHeader("Cookie").build());
        }
        return chain.proceed(request);
    }

}
