package com.zenlemex.chatpay.common.pay;

import android.app.Activity;

import app.logging.ImLog;
import tv.zenlemex.core.util.AppUtils;

/**
 * Pays the orders a web page asks for (Alipay, QQ wallet, the app's own order, China UnionPay)
 * for the page's pay type. The pay SDKs are not in this build: every payment ends unpaid, which the
 * user is told.
 */
public class PayDelegate {
    private static final String TAG = "PayDelegate";
    private final int payType;

    public PayDelegate(Activity activity, int payType) {
        this.payType = payType;
    }

    public void alipay(String payId) {
        unpaid("alipay " + payId);
    }

    public void qqPay(String orderNo) {
        unpaid("qqPay " + orderNo);
    }

    public void toPay(String orderNo) {
        unpaid("toPay " + orderNo);
    }

    public void startChinaPayOrder(String money) {
        unpaid("chinaPay " + money);
    }

    private void unpaid(String what) {
        ImLog.info(TAG, what + " (pay type " + payType + ") not paid");
        AppUtils.showToast("支付未完成");
    }
}
