package com.lormedex.calridex.common.remote;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import io.reactivex.z;
import network.http.core.api.HttpClient;
import network.http.core.api.request.BaseRequest;
import network.http.core.api.response.ResponseParser;
import network.http.core.api.response.ApiResult;
import network.http.core.rx.ResultTransformer;

import java.util.concurrent.Callable;

/**
 * 支持app配置的拉取
 */
public class SettingsService {

    /**
     * 拉远端配置信息
     */
    public z<ApiResult> fetchSettings() {
        // Every call builds a new GET to appShareReport, and the reply is kept as a raw ApiResult.
        // No instance state is used, so separate instances behave the same.
        return z.Q2((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appShareReport);
            return request;
        }).r2(HttpClient.getInstance()::get).y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appShareReport));
    }
}
