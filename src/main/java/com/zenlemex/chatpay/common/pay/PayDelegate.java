/*
 * Starts a payment through one of four pay SDKs, using level or recharge endpoints according to
 * payType. Only the Alipay path continues here: it pays on an io thread and then polls the order
 * with RetryWithDelay until the server reads it as paid. onPaid then updates the coin balance and
 * posts the result on EventBus. The WeChat, QQ and UnionPay methods end once their request is
 * handed to the SDK. Every error goes to onFailed.
 */
package com.zenlemex.chatpay.common.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.gj.basemodule.model.UserInfoConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.unionpay.UPPayAssistEx;
import com.zenlemex.chatpay.common.ui.RechargeHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.util.AppUtils;

/**
 * Pays a recharge (or a VIP level when payType is PayType.PAY_TYPE_VIP) through the chosen pay
 * SDK. After the SDK reports success the order is checked with the server (RetryWithDelay) until
 * it is paid; then the balance is updated (RechargeHelper, UserInfoConfig) and the result posted on
 * EventBus (for the recharge page). A cancelled or failed payment, or a pay app that is missing,
 * is told with a toast and changes nothing.
 */
public class PayDelegate {
    private final Activity activity;
    private final int payType;

    public PayDelegate(Activity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
    }

    /** Alipay: payId is the amount (or the VIP level). */
    public void alipay(String payId) {
        // payType decides the price lookup: PAY_TYPE_VIP treats payId as a level, and any other
        // type treats it as an amount.
        alipay(payType == PayType.PAY_TYPE_VIP ? PayRepository.getInstance().queryLevelPrice(payId)
                : PayRepository.getInstance().queryMoneyPrice(payId));
    }

    /** Alipay for an order the server has made already (its signed text and number). */
    public void alipay(AlipayOrderInfo order) {
        alipay(Observable.just(order));
    }

    private void alipay(Observable<AlipayOrderInfo> orders) {
        orders.observeOn(Schedulers.io())
                .map(order -> {
                    // payV2 blocks until the pay app returns, which is why the map runs on
                    // Schedulers.io(); only resultStatus is read from its reply.
                    String status = new PayTask(activity).payV2(order.orderInfo, true).get("resultStatus");
                    // Success and checking both go on to the server check; any other status, null
                    // included, becomes a PayFailedException and the failure toast.
                    if (!AlipayStatus.ALIPAY_STATE_SUCCESS.equals(status) && !AlipayStatus.ALIPAY_STATE_CHECKING.equals(status)) {
                        throw new PayFailedException(status);
                    }
                    return order.onumber;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::checkOrder)
                .subscribe(this::onPaid, this::onFailed);
    }

    /** WeChat Pay: orderNo is the amount (or the VIP level). */
    public void toPay(String orderNo) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // Without WeChat installed, only the tip shows and no order is requested.
        if (!api.isWXAppInstalled()) {
            AppUtils.showToast(PayConstants.PayUnavailableTip);
            return;
        }
        (payType == PayType.PAY_TYPE_VIP ? PayRepository.getInstance().getLevelPayParam(orderNo)
                : PayRepository.getInstance().getRechargeParam(orderNo))
                .subscribe(order -> {
                    PayReq req = new PayReq();
                    req.appId = order.appid;
                    req.partnerId = order.partnerid;
                    req.prepayId = order.prepayid;
                    req.packageValue = order.packageValue;
                    req.nonceStr = order.noncestr;
                    req.timeStamp = order.timestamp;
                    req.sign = order.sign;
                    req.extData = order.onumber;
                    // createWXAPI got no app id, so the order's appid is registered before
                    // sendReq.
                    api.registerApp(order.appid);
                    api.sendReq(req);
                }, this::onFailed);
    }

    /** QQ wallet for the order orderNo. */
    public void qqPay(String orderNo) {
        IOpenApi api = OpenApiFactory.getInstance(activity, PayConstants.QqAppId);
        // QQ must be installed and support the pay API; otherwise only the tip shows.
        if (!api.isMobileQQInstalled() || !api.isMobileQQSupportApi("pay")) {
            AppUtils.showToast(PayConstants.PayUnavailableTip);
            return;
        }
        PayRepository.getInstance().queryOrderStatus(orderNo)
                .subscribe(order -> {
                    PayApi payApi = new PayApi();
                    payApi.appId = PayConstants.QqAppId;
                    payApi.serialNumber = order.onumber;
                    payApi.tokenId = order.tokenId;
                    payApi.pubAcc = order.pubAcc;
                    payApi.nonce = order.nonce;
                    // timeStamp arrives as text, and parseLong throws on anything that is not a
                    // number; RxJava passes a throw in this consumer to onFailed, which shows the
                    // retry tip.
                    payApi.timeStamp = Long.parseLong(order.timeStamp);
                    payApi.bargainorId = order.bargainorId;
                    payApi.sig = order.sig;
                    payApi.sigType = order.sigType;
                    api.execApi(payApi);
                }, this::onFailed);
    }

    /** UnionPay for money: the server's reply carries the transaction number (data). */
    public void startChinaPayOrder(String money) {
        PayRepository.getInstance().getUnionPayParam(money)
                .subscribe(reply -> {
                    // A reply that is not JSON throws here and ends in onFailed with the retry
                    // tip.
                    String tn = new JSONObject(reply).optString("data");
                    // Any result other than PLUGIN_VALID shows the unavailable tip.
                    if (UPPayAssistEx.startPay(activity, null, null, tn, "00") != UPPayAssistEx.PLUGIN_VALID) {
                        AppUtils.showToast(PayConstants.PayUnavailableTip);
                    }
                }, this::onFailed);
    }

    /** The order's state, asked again (RetryWithDelay) while it is not paid yet. */
    private Observable<RechargeCheckResult> checkOrder(String onumber) {
        return PayRepository.getInstance().createPayOrder(onumber)
                .map(result -> {
                    // An unpaid order is turned into an error so that retryWhen asks again; a paid
                    // result passes through to onPaid.
                    if (!result.paid) {
                        throw new PayFailedException("unpaid");
                    }
                    return result;
                })
                .retryWhen(new RetryWithDelay());
    }

    private void onPaid(RechargeCheckResult result) {
        UserInfoConfig.getInstance().updateCoin(result.coin);
        // coin is applied to UserInfoConfig as text first and then parsed as a long for
        // RechargeHelper; a coin that is not a number throws here and goes to onFailed before the
        // EventBus post.
        RechargeHelper.updateBalance(Long.parseLong(result.coin));
        EventBus.getDefault().post(result);
    }

    private void onFailed(Throwable e) {
        // A PayFailedException, from a bad SDK status or a still-unpaid order, shows the failure
        // tip; any other error, such as a network or parse error, shows the retry tip.
        AppUtils.showToast(e instanceof PayFailedException ? PayConstants.PayFailedTip : PayConstants.PayRetryTip);
    }

    /** The pay SDK did not pay (its status), or the order stayed unpaid. */
    static class PayFailedException extends Exception {
        PayFailedException(String status) {
            super(status);
        }
    }
}
