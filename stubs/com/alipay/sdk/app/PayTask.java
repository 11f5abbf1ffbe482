package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (no Alipay here). payV2 answers resultStatus 6001 (the
 * user left the payment) unless a test called answerNextPayWith("9000"): then it pays the order
 * once, telling the order's notify_url (out_trade_no, trade_status=TRADE_SUCCESS) as Alipay's
 * server does, and answers 9000. Blocking, like the real call: run it off the main thread.
 */
public class PayTask {
    private static volatile String nextStatus;

    /**
     * The activity is ignored here, whereas the Alipay SDK uses it to show its payment pages.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 answers status ("9000" paid, "6001" cancelled, "4000" failed). */
    public static void answerNextPayWith(String status) {
        nextStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextStatus != null ? nextStatus : "6001";
        nextStatus = null;
        Uri order = Uri.parse("?" + orderInfo);
        if ("9000".equals(status)) {
            notifyPaid(order.getQueryParameter("notify_url"), order.getQueryParameter("out_trade_no"));
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        // The paid result here holds only out_trade_no, while Alipay's result string wraps the
        // trade in alipay_trade_app_pay_response with a sign.
        result.put("result", "9000".equals(status) ? "{\"out_trade_no\":\"" + order.getQueryParameter("out_trade_no") + "\"}" : "");
        result.put("memo", "");
        return result;
    }

    private static void notifyPaid(String notifyUrl, String outTradeNo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + Uri.encode(outTradeNo) + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            throw new IllegalStateException("notify " + notifyUrl + " failed", e);
        }
    }
}
