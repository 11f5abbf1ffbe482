/*
 * All five arguments are ignored here; UnionPay's own startPay uses the tn and mode to start a
 * payment.
 */
package com.unionpay;

import android.content.Context;

/**
 * Stand-in for the UnionPay control (UPPayAssistEx). There is no UnionPay payment plugin here:
 * startPay answers PLUGIN_NOT_FOUND and starts nothing, so no UnionPay payment is ever made.
 */
public final class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
