/*
 * Holds one shared instance whose methods each send one settings change to the server and return
 * an Observable of the ApiResult. Every method follows the same chain. fromCallable builds the
 * request on subscription, so nothing is sent before that; HttpClient's request sends it;
 * ResponseParser and ResultTransformer process the reply; and doOnEach attaches a RequestTag named
 * after the same path. The config toggles share the /mf/user/setConfig path and differ only in the
 * ConfigRequestFactory method they call. The price and permission changes share the userEditInfo
 * endpoint and differ only in the ChargeSetRequest factory.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.api.config.ConfigRequestFactory;
import com.zenlemex.chatapp.mine.setting.model.ChargeSetRequest;
import com.zenlemex.chatapp.mine.setting.model.FeedbackRequest;
import com.zenlemex.chatapp.mine.setting.model.HideFamiliarRankRequest;
import com.zenlemex.chatapp.mine.setting.model.ShowRechargeRecordRequest;

import lib.net.core.http.HttpClient;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

public class MineSettingRepository {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final MineSettingRepository instance = new MineSettingRepository();

    private MineSettingRepository() {}

    /**
     * Returns the same instance on every call.
     */
    public static MineSettingRepository getInstance() {
        return instance;
    }

    /**
     * Passes the open flag and the setConfig URL to ConfigRequestFactory, which builds the whole
     * request.
     */
    public Observable<ApiResult> setRemindConfig(boolean open) {
        return Observable.fromCallable(() -> ConfigRequestFactory.createRemindRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), open))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * Builds the request from the price through ChargeSetRequest, then sets its URL. The tag uses
     * the bare userEditInfo path, while the request uses the full server URL.
     */
    public Observable<ApiResult> setVideoPrice(int cost_price) {
        return Observable.fromCallable(
                () -> {
                    // The URL is assigned after the factory returns, so it replaces whatever url
                    // the factory left on the request.
                    ChargeSetRequest req = ChargeSetRequest.createFromVideoPrice(cost_price);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    /**
     * uid and show are captured now but are put into the request only when the Observable is
     * subscribed.
     */
    public Observable<ApiResult> setRechargeRecordShown(String uid, boolean show) {
        return Observable.fromCallable(
                () -> {
                    ShowRechargeRecordRequest req = new ShowRechargeRecordRequest();
                    req.url = ApiEndpoints.buildServerUrl("/recharge/showRecord");
                    req.uid = uid;
                    // The flag goes out as an int: show true sends 1, false sends 0.
                    req.show = show ? 1 : 0;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/recharge/showRecord"));
    }

    /**
     * Same chain as setVideoAllow and the price setters; only the ChargeSetRequest factory
     * changes.
     */
    public Observable<ApiResult> setAudioAllow(boolean b) {
        return Observable.fromCallable(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromAudioAllow(b);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    /**
     * Differs from setAudioAllow only in calling createFromVideoAllow.
     */
    public Observable<ApiResult> setVideoAllow(boolean b) {
        return Observable.fromCallable(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromVideoAllow(b);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    /**
     * Maps the arguments onto FeedbackRequest fields: msg becomes content and qq becomes
     * contactWay, while device and system keep their names.
     */
    public Observable<ApiResult> sendFeedback(String qq, String msg, String device, String system) {
        return Observable.fromCallable(
                () -> {
                    FeedbackRequest req = new FeedbackRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appFeedback);
                    req.content = msg;
                    req.contactWay = qq;
                    req.device = device;
                    req.system = system;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appFeedback));
    }

    /**
     * Same endpoint and tag as setVideoPrice; only the factory that puts the price into the
     * request differs.
     */
    public Observable<ApiResult> setAudioPrice(int cost_price) {
        return Observable.fromCallable(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromAudioPrice(cost_price);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    /**
     * Hands v and the caller's type string to ConfigRequestFactory unchanged; this method does no
     * check on type.
     */
    public Observable<ApiResult> setConfigByType(boolean v, String type) {
        return Observable.fromCallable(() -> ConfigRequestFactory.createTypedHideRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), v, type))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * Maps hide to status, with true sending 1 and false sending 0, and posts to
     * /mf/user/showAngel.
     */
    public Observable<ApiResult> setAngelVisible(boolean hide) {
        return Observable.fromCallable(() -> {
            HideFamiliarRankRequest req = new HideFamiliarRankRequest();
            req.url = ApiEndpoints.buildServerUrl("/mf/user/showAngel");
            req.status = hide ? 1 : 0;
            return req;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/showAngel"));
    }

    /**
     * Same shape as setAngelVisible and reuses HideFamiliarRankRequest, but is aimed at
     * /mf/user/showIntimacy; hide true again sends status 1.
     */
    public Observable<ApiResult> setIntimacyVisible(boolean hide) {
        return Observable.fromCallable(() -> {
            HideFamiliarRankRequest req = new HideFamiliarRankRequest();
            req.url = ApiEndpoints.buildServerUrl("/mf/user/showIntimacy");
            req.status = hide ? 1 : 0;
            return req;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/showIntimacy"));
    }

    /**
     * setHideSwitch, setHideOption and setHideSetting all hit /mf/user/setConfig with one boolean.
     * Which setting changes depends only on the ConfigRequestFactory method each one calls.
     */
    public Observable<ApiResult> setHideSwitch(boolean b) {
        return Observable.fromCallable(() -> ConfigRequestFactory.createHideSwitchRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), b))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/setConfig"));
    }

    public Observable<ApiResult> setHideOption(boolean b) {
        return Observable.fromCallable(() -> ConfigRequestFactory.createHideOptionRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), b))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/setConfig"));
    }

    public Observable<ApiResult> setHideSetting(boolean b) {
        return Observable.fromCallable(() -> ConfigRequestFactory.createHideSettingRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), b))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * Fourth price setter on the userEditInfo endpoint; the int price is handed to
     * ChargeSetRequest with no range check here.
     */
    public Observable<ApiResult> setMessagePrice(int cost_price) {
        return Observable.fromCallable(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromMessagePrice(cost_price);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userEditInfo));
    }
}
