package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/** Stand-in for the QQ wallet SDK's IOpenApi (members the app calls). */
public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);
}
