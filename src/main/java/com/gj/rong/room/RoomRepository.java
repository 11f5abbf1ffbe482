package com.gj.rong.room;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

/** Family chat rooms on the server. */
public class RoomRepository {
    private static final RoomRepository INSTANCE = new RoomRepository();

    public static RoomRepository getInstance() {
        return INSTANCE;
    }

    /** Moves my family's chat room to the Tencent IM group (once per user). */
    public Observable<ApiResult> syncFamilyToTim() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.familyUpgrade);
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.familyUpgrade));
    }
}
