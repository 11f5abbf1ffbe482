/*
 * Payment constants: a signing key, a QQ app id, and the texts shown in the payment notice dialog
 * and its failure, retry and unavailable tips.
 */
package com.zenlemex.chatpay.common.pay;

import app.res.pay.R;
import tv.zenlemex.core.util.AppUtils;

public interface PayConstants {
    String SignKey = "YOUR_SIGN_KEY"; // 支付签名密钥
    String QqAppId = "YOUR_QQ_APP_ID";    // QQ互联appId

    /**
     * Interface fields are implicitly static final, so these strings are read once, when the
     * interface is first initialized. AppUtils.getContext() must return a context by then, and
     * later language changes do not reach them.
     */
    String PayNoticeTitle = AppUtils.getContext().getString(R.string.pay_notice_title);
    String PayNoticeMessage = AppUtils.getContext().getString(R.string.pay_notice_message);
    String PayCancelText = AppUtils.getContext().getString(R.string.pay_cancel);
    String PayConfirmText = AppUtils.getContext().getString(R.string.pay_confirm);

    String PayFailedTip = AppUtils.getContext().getString(R.string.pay_failed_tip);
    String PayRetryTip = AppUtils.getContext().getString(R.string.pay_retry_tip);
    String PayUnavailableTip = AppUtils.getContext().getString(R.string.pay_unavailable_tip);
}
