package com.lormedex.calridex.recharge

import com.gj.basemodule.api.RequestTag
import com.gj.basemodule.api.UrlHelper
import network.core.lib.http.request.BaseRequest
import network.core.lib.http.parser.ModelParser
import network.core.lib.transform.ResultTransformer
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
     * This is a single shared object, but each call() builds a new request.
     */
    object GetListCallable : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val request = BaseRequest()
            request.url = UrlHelper.getFullUrl("/recharge/getList")
            return request
        }
    }

    /**
     * The amount is passed to the request as given, with no range check here.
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
        // fromCallable waits until subscription to build the request, so every subscription sends
        // a fresh request.
        return Observable.fromCallable(GetListCallable)
                .r2(ListMapper)
                .y0(ModelParser<RechargeListResponse>(RechargeListResponse::class.java))
                .G3(ListParser)
                .y0(ResultTransformer())
                .Z1(RequestTag("/recharge/getList"))
    }

    fun createOrder(money: Float): Observable<RechargeOrderResponse> {
        return Observable.fromCallable(CreateOrderCallable(money))
                .r2(OrderMapper)
                .y0(ModelParser<RechargeOrderResponse>(RechargeOrderResponse::class.java))
                .G3(OrderParser)
                .y0(ResultTransformer())
                .Z1(RequestTag("/recharge/createOrder"))
    }
}
