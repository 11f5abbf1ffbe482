/*
 * Builds the two recharge HTTP requests and wraps each one in an RxJava Observable chain. Because
 * fromCallable defers the callable, nothing is built or sent until something subscribes, and each
 * subscription builds a fresh request. Each chain passes the request through a mapper, parses the
 * body into its response class with ModelParser, maps it through a parser and applies
 * ResultTransformer. It then tags every notification with the same endpoint path used in the URL.
 */
package com.lormedex.calridex.recharge

import com.gj.basemodule.api.RequestTag
import com.gj.basemodule.api.UrlHelper
import lib.net.core.http.request.BaseRequest
import lib.net.core.http.response.ModelParser
import lib.net.core.rx.ResultTransformer
import io.reactivex.Observable
import java.util.concurrent.Callable

class RechargeRepository {
    companion object {
        @JvmStatic
        fun newInstance(): RechargeRepository {
            return RechargeRepository()
        }
    }

    /**
     * Holds no state, so this single object serves every list request.
     */
    object GetListCallable : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val request = BaseRequest()
            request.url = UrlHelper.getFullUrl("/recharge/getList")
            return request
        }
    }

    /**
     * Carries the amount into the order request; each createOrder call makes a new instance.
     */
    class CreateOrderCallable(private val money: Float) : Callable<RechargeOrderRequest> {
        override fun call(): RechargeOrderRequest {
            val request = RechargeOrderRequest()
            request.url = UrlHelper.getFullUrl("/recharge/createOrder")
            request.setMoney(money)

            return request
        }
    }

    fun fetchRechargeList(): Observable<RechargeListResponse> {
        return Observable.fromCallable(GetListCallable)
                .flatMap(ListMapper)
                .compose(ModelParser<RechargeListResponse>(RechargeListResponse::class.java))
                .map(ListParser)
                .compose(ResultTransformer())
                .doOnEach(RequestTag("/recharge/getList"))
    }

    fun createOrder(money: Float): Observable<RechargeOrderResponse> {
        return Observable.fromCallable(CreateOrderCallable(money))
                .flatMap(OrderMapper)
                .compose(ModelParser<RechargeOrderResponse>(RechargeOrderResponse::class.java))
                .map(OrderParser)
                .compose(ResultTransformer())
                .doOnEach(RequestTag("/recharge/createOrder"))
    }
}
