/*
 * Fetches remote app settings as a raw ApiResult, building a parameterless GET lazily on
 * subscription and tagging it with the endpoint name.
 */
package com.lormedex.calridex.common.remote;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.http.response.ApiResult;
import lib.net.core.rx.ResultTransformer;

import java.util.concurrent.Callable;

/**
 * 支持app配置的拉取
 */
public class SettingsService {

    /**
     * 拉远端配置信息
     */
    public Observable<ApiResult> fetchSettings() {
        // The class has no shared instance and holds no state, so callers construct it before
        // calling this.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appShareReport);
            return request;
        }).flatMap(HttpClient.getInstance()::get).compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appShareReport));
    }
}
