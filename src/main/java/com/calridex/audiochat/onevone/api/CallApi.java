/*
 * Wraps the server's one-to-one call endpoints as RxJava observables, which ChatCallManger drives.
 * Each method builds its request body inside fromCallable, sends it through HttpClient, parses the
 * reply into a model or a bare ApiResult, unwraps the result and tags the stream with its path.
 * The observables are cold: nothing is sent until subscribed, and every subscription sends the
 * request again. The step calls (accept, cancel, refuse, stop) each post only the call's log id to
 * CALL_PATH plus the step name, through the shared logIdCall.
 */
package com.calridex.audiochat.onevone.api;

import com.calridex.audiochat.onevone.constants.CallConstants;
import com.calridex.audiochat.onevone.models.CallInfo;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

/**
 * The server's call API: the callee's card, the pending call, and the call's steps (request,
 * cancel, refuse, accept, stop), which the server passes on to the other party's message socket.
 */
public class CallApi {
    private static final CallApi INSTANCE = new CallApi();
    /**
     * This prefix is used only by the step paths; the card and pending-call requests use their own
     * ApiEndpoints paths.
     */
    private static final String CALL_PATH = "/mf/call/";

    public static CallApi getInstance() {
        return INSTANCE;
    }

    static class UidRequest extends BaseRequest {
        @SerializedName("uid")
        public String uid;
    }

    static class LogIdRequest extends BaseRequest {
        @SerializedName("logId")
        public int logId;
    }

    static class CallRequest extends BaseRequest {
        @SerializedName("toUid")
        public String toUid;
        /** 0 video, 1 voice. */
        @SerializedName("type")
        public int type;
    }

    /** The call now ringing for this user (uid 0: none); logId is the call the user asks about. */
    public Observable<OVORequestCallModel> getRequestCall(int logId) {
        // Building the request inside fromCallable defers it to subscription time, so each
        // subscriber gets a fresh request object.
        return Observable.fromCallable(() -> {
            LogIdRequest request = new LogIdRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.callRequestCall);
            request.logId = logId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(OVORequestCallModel.class))
                .compose(new ResultTransformer<>())
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.callRequestCall));
    }

    /** The other party's card for the call screens. */
    public Observable<Person> getUserInfo(String uid) {
        return Observable.fromCallable(() -> {
            UidRequest request = new UidRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.callUserInfo);
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(Person.class))
                .compose(new ResultTransformer<>())
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.callUserInfo));
    }

    /** Calls toUid (type 0 video, 1 voice); the reply carries the call's log id and room. */
    public Observable<CallInfo> requestCall(String toUid, int type) {
        return Observable.fromCallable(() -> {
            CallRequest request = new CallRequest();
            request.url = ApiEndpoints.buildServerUrl(CALL_PATH + CallConstants.REQUEST_CALL);
            request.toUid = toUid;
            // The number comes from the caller; ChatCallManger.requestCall passes 0 for video and
            // 1 for voice.
            request.type = type;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(CallInfo.class))
                .compose(new ResultTransformer<>())
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(CALL_PATH + CallConstants.REQUEST_CALL));
    }

    /** The callee answers; the reply carries the room. */
    public Observable<CallInfo> acceptCall(int logId) {
        // Accept is the only step whose reply is parsed into CallInfo, because the callee needs
        // the room id from it to join.
        return logIdCall(CallConstants.ACCEPT_CALL, logId)
                .compose(new ModelParser<>(CallInfo.class))
                .compose(new ResultTransformer<>())
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(CALL_PATH + CallConstants.ACCEPT_CALL));
    }

    /** The caller gives up before an answer. */
    public Observable<ApiResult> cancelCall(int logId) {
        return step(CallConstants.CANCEL_CALL, logId);
    }

    /** The callee declines. */
    public Observable<ApiResult> refuseCall(int logId) {
        return step(CallConstants.REFUSE_CALL, logId);
    }

    /** Either party hangs up a running call. */
    public Observable<ApiResult> stopCall(int logId) {
        return step(CallConstants.STOP_CALL, logId);
    }

    /**
     * The plain steps parse only the common result with no data model, so subscribers receive the
     * ApiResult itself.
     */
    private Observable<ApiResult> step(String command, int logId) {
        return logIdCall(command, logId)
                .compose(new ResponseParser<>())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(CALL_PATH + command));
    }

    private Observable<String> logIdCall(String command, int logId) {
        // Returns the raw response string and leaves parsing to the caller, so accept and the
        // plain steps can parse the same kind of response differently.
        return Observable.fromCallable(() -> {
            LogIdRequest request = new LogIdRequest();
            request.url = ApiEndpoints.buildServerUrl(CALL_PATH + command);
            request.logId = logId;
            return request;
        }).flatMap(HttpClient.getInstance()::request);
    }
}
