/*
 * Turns a WeChat OAuth token into a server call and fits as a flatMap step after authorization. It
 * builds a POST request to the bind endpoint with the token's fields, sends it through HttpClient,
 * and parses the reply into an ApiResult.
 */
package com.lormedex.calridex.common.jsbridge

import com.gj.basemodule.api.ApiEndpoints
import com.lormedex.user.oauth.OAuthToken
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import lib.net.core.http.HttpClient
import lib.net.core.http.request.BaseRequest
import lib.net.core.http.response.ApiResult
import lib.net.core.http.response.ResponseParser
import lib.net.core.rx.ResultTransformer

/** Binds the WeChat account of an authorization to me on the server (/User/wxBind). */
object WeiXinAuthorizeMapper : Function<OAuthToken, ObservableSource<ApiResult>> {
    /**
     * fromCallable defers building the request until subscription, so the url and token fields are
     * read at that time.
     */
    override fun apply(token: OAuthToken): ObservableSource<ApiResult> = Observable.fromCallable {
        val request = BaseRequest()
        request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userWxBind)
        request.params["accessToken"] = token.accessToken
        request.params["openId"] = token.openId
        // A missing unionId is sent as an empty string rather than left out.
        request.params["unionId"] = token.unionId ?: ""
        request
    }.flatMap { HttpClient.getInstance().post(it) }
        .compose(ResponseParser<Any>())
        .compose(ResultTransformer())
}
