/*
 * String result-status codes for Alipay payment outcomes: success, a result still unknown that
 * needs checking, and user cancellation.
 */
package com.zenlemex.chatpay.common.pay;

import org.jetbrains.annotations.NotNull;

public final class AlipayStatus {
    // 交易状态为成功 9000
    @NotNull
    public static final String ALIPAY_STATE_SUCCESS = "9000";

    // 交易状态为支付结果未知 8000
    @NotNull
    public static final String ALIPAY_STATE_CHECKING = "8000";

    // 交易状态为用户取消 6001
    @NotNull
    public static final String ALIPAY_STATE_CANCEL = "6001";
}
