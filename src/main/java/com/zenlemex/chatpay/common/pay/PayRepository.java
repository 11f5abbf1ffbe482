/*
 * Builds the app's payment and recharge requests as RxJava Observables. Each method follows the
 * same pattern. A Callable builds the request with a URL made by ApiEndpoints.buildServerUrl, and
 * HttpClient then sends it with GET or POST. Most pipelines parse the response into a model class
 * and take its data field; some also pass it through ResultTransformer. Each pipeline ends with
 * doOnEach and a RequestTag keyed by its endpoint.
 */
package com.zenlemex.chatpay.common.pay;

import com.lormedex.calridex.user.api.request.UserInfoColumnRequest;
import com.lormedex.calridex.user.model.UserInfoLite;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.rx.ResultTransformer;

public class PayRepository {
    /**
     * Eagerly created single instance; the private constructor keeps getInstance the only way in.
     */
    private static final PayRepository instance = new PayRepository();
    private PayRepository() {

    }

    public static PayRepository getInstance() {
        return instance;
    }

    /**
     * 通过onumber获取状态
     */
    public Observable<RechargeCheckResult> createPayOrder(final String onumber){
        // Because fromCallable runs only on subscription, each subscription builds a fresh request
        // and sends a new POST carrying onumber as outTradeNo.
        return Observable.fromCallable(new Callable<RechargeCheckRequest>() {
            @Override
            public RechargeCheckRequest call() throws Exception {
                RechargeCheckRequest request=new RechargeCheckRequest();
                request.url= ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeCheck);
                request.outTradeNo=onumber;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser<>(RechargeCheckResult.class))
          .map(response ->(RechargeCheckResult) response.data).compose(new ResultTransformer<>())
          .doOnEach(new RequestTag<>(ApiEndpoints.rechargeCheck));
    }


    /**
     * 根据充值金额获取阿里的签名字符串
     */
    public Observable<AlipayOrderInfo> queryMoneyPrice(final String money) {
        // Unlike the recharge-check and QQ wallet pipelines, this one and queryLevelPrice skip
        // ResultTransformer and emit the parsed data field directly.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // The amount is a path segment: money "30" gives the rechargeAlipayAppMf URL
                // followed by "/money/30/platform/android".
                request.url= ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeAlipayAppMf)+"/money/"+money+"/platform/android";
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get)
          .compose(new ResponseParser<>(AlipayOrderInfo.class))
          .map(response -> (AlipayOrderInfo)response.data)
          .doOnEach(new RequestTag<>(ApiEndpoints.rechargeAlipayAppMf));
    }

    /**
     * 根据充值VIP等级获取阿里的签名字符串
     */
    public Observable<AlipayOrderInfo> queryLevelPrice(final String level) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // Same shape as queryMoneyPrice, but the VIP level goes into the path, e.g. level
                // "2" gives ".../level/2/platform/android".
                request.url= ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeAlipayVip)+"/level/"+level+"/platform/android";
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get)
          .compose(new ResponseParser<>(AlipayOrderInfo.class))
          .map(response -> (AlipayOrderInfo)response.data)
          .doOnEach(new RequestTag<>(ApiEndpoints.rechargeAlipayVip));
    }

    public Observable<UserInfoLite> getUserInfoByColumn(final boolean hasCoin, final boolean hasLevel) {
        // Asks the server for only the chosen user-info columns and parses the reply as
        // UserInfoLite, with no ResultTransformer step.
        return Observable.fromCallable(new Callable<UserInfoColumnRequest>() {
            @Override
            public UserInfoColumnRequest call() throws Exception {
                UserInfoColumnRequest request = new UserInfoColumnRequest();
                request.url = ApiEndpoints.buildServerUrl("/User/GetMyInfoByColumn");
                String fields;
                // Both flags true gives "coin,level" and only hasCoin gives "coin". Every other
                // case, including both false, asks for "level".
                if (hasCoin && hasLevel){
                    fields = "coin,level";
                }else if (hasCoin){
                    fields = "coin";
                }else {
                    fields = "level";
                }
                request.columns = fields;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser<>(UserInfoLite.class))
                .map(response -> (UserInfoLite) response.data)
                .doOnEach(new RequestTag<>("/User/GetMyInfoByColumn"));
    }


    /**
     * 通过对应的onumber获取订单信息
     */
    public Observable<QqWalletOrderInfo> queryOrderStatus(final String onumber){
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // The order number is appended as a query string exactly as given, e.g. onumber
                // "A1" gives "...?onumber=A1".
                request.url= ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeQqWalletPay)+"?onumber="+ onumber;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get)
          .compose(new ResponseParser<>(QqWalletOrderInfo.class))
          .map(response ->(QqWalletOrderInfo) response.data)
          .compose(new ResultTransformer<>())
          .doOnEach(new RequestTag<>(ApiEndpoints.rechargeQqWalletPay));
    }

    /**
     * 获取充值列表
     */
    public Observable<PayData> getRechargeList() {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // The fixed path "/mf/recharge/getList" is used both for the URL and for the
                // request tag.
                request.url=ApiEndpoints.buildServerUrl("/mf/recharge/getList");
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get)
          .compose(new ResponseParser<>(PayData.class))
          .map(response ->(PayData) response.data)
          .compose(new ResultTransformer<>())
          .doOnEach(new RequestTag<>("/mf/recharge/getList"));
    }

    /**
     * 根据充值金额获取银联支付参数
     */
    public Observable<String> getUnionPayParam(final String money) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // This pipeline has no ResponseParser or map step, so subscribers receive whatever
                // HttpClient's get emits; money "30" gives "...?money=30".
                request.url=ApiEndpoints.buildServerUrl("/recharge/getUnionPayParam")+"?money="+money;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get).doOnEach(new RequestTag<>("/recharge/getUnionPayParam"));
    }

    /**
     * 根据充值金额获取微信的签名字符串
     */
    public Observable<WxPayOrderInfo> getRechargeParam(final String money) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // Amount-based WeChat order: money "30" gives the rechargeWxpayMf URL plus
                // "?money=30", parsed into WxPayOrderInfo and passed through ResultTransformer.
                request.url=ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeWxpayMf)+"?money="+money;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser<>(WxPayOrderInfo.class))
          .map(response ->(WxPayOrderInfo)response.data).compose(new ResultTransformer<>())
          .doOnEach(new RequestTag<>(ApiEndpoints.rechargeWxpayMf));
    }

    /**
     * 根据VIP级别获取微信的签名字符串
     */
    public Observable<WxPayOrderInfo> getLevelPayParam(final String level) {
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() throws Exception {
                BaseRequest request=new BaseRequest();
                // VIP variant of getRechargeParam: the level goes into a "level" query parameter
                // on the rechargeWxpayVip endpoint.
                request.url=ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeWxpayVip)+"?level="+ level;
                return request;
            }
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser<>(WxPayOrderInfo.class))
          .map(response ->(WxPayOrderInfo) response.data)
          .compose(new ResultTransformer<>())
          .doOnEach(new RequestTag<>(ApiEndpoints.rechargeWxpayVip));
    }
}
