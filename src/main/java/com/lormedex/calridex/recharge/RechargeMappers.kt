/*
 * Supplies the steps of the recharge request chains as RxJava functions. Two steps send a request
 * through HttpClient and emit the reply as text. The other two unwrap a parsed ModelResult through
 * dataOf.
 */
package com.lormedex.calridex.recharge

import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import lib.net.core.http.HttpClient
import lib.net.core.http.request.BaseRequest
import lib.net.core.http.response.ModelResult
import tv.zenlemex.core.network.exception.ApiException

/** Sends the list request (GET). */
object ListMapper : Function<BaseRequest, ObservableSource<String>> {
    /**
     * Emits the reply as unparsed text.
     */
    override fun apply(request: BaseRequest): ObservableSource<String> = HttpClient.getInstance().get(request)
}

/** Sends the order request (POST). */
object OrderMapper : Function<RechargeOrderRequest, ObservableSource<String>> {
    override fun apply(request: RechargeOrderRequest): ObservableSource<String> = HttpClient.getInstance().post(request)
}

/** The list out of the reply; a non-zero code is an ApiException. */
object ListParser : Function<ModelResult<RechargeListResponse>, RechargeListResponse> {
    override fun apply(result: ModelResult<RechargeListResponse>): RechargeListResponse = dataOf(result)
}

/** The order out of the reply; a non-zero code is an ApiException. */
object OrderParser : Function<ModelResult<RechargeOrderResponse>, RechargeOrderResponse> {
    override fun apply(result: ModelResult<RechargeOrderResponse>): RechargeOrderResponse = dataOf(result)
}

private fun <T> dataOf(result: ModelResult<T>): T {
    // Either a non-zero code or missing data fails: code 0 with null data still throws. The
    // exception carries code, msg and data along.
    if (result.code != 0 || result.data == null) {
        throw ApiException(result.code, result.msg, result.data)
    }
    return result.data
}
