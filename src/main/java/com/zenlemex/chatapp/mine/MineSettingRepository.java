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

import io.reactivex.z;

/**
 * Eager singleton. Each setter posts one request and emits the parsed ApiResult. Setters that
 * share an endpoint also share one RequestTag.
 */
public class MineSettingRepository {
    private static final MineSettingRepository instance = new MineSettingRepository();

    private MineSettingRepository() {}

    public static MineSettingRepository getInstance() {
        return instance;
    }

    public z<ApiResult> setRemindConfig(boolean open) {
        // Remind, typed hide, hide switch, hide option and hide setting all post to
        // /mf/user/setConfig. Only the ConfigRequestFactory method differs.
        return z.Q2(() -> ConfigRequestFactory.createRemindRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), open))
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * Prices and allow flags all go to userEditInfo. The factory only receives the value, and the
     * url is assigned after it returns.
     */
    public z<ApiResult> setVideoPrice(int cost_price) {
        return z.Q2(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromVideoPrice(cost_price);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    public z<ApiResult> setRechargeRecordShown(String uid, boolean show) {
        return z.Q2(
                () -> {
                    ShowRechargeRecordRequest req = new ShowRechargeRecordRequest();
                    req.url = ApiEndpoints.buildServerUrl("/recharge/showRecord");
                    req.uid = uid;
                    // show true sends 1 and false sends 0.
                    req.show = show ? 1 : 0;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/recharge/showRecord"));
    }

    public z<ApiResult> setAudioAllow(boolean b) {
        return z.Q2(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromAudioAllow(b);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    public z<ApiResult> setVideoAllow(boolean b) {
        return z.Q2(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromVideoAllow(b);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    /**
     * qq is sent as contactWay and msg as content. device and system pass through unchanged.
     */
    public z<ApiResult> sendFeedback(String qq, String msg, String device, String system) {
        return z.Q2(
                () -> {
                    FeedbackRequest req = new FeedbackRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appFeedback);
                    req.content = msg;
                    req.contactWay = qq;
                    req.device = device;
                    req.system = system;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appFeedback));
    }

    public z<ApiResult> setAudioPrice(int cost_price) {
        return z.Q2(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromAudioPrice(cost_price);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userEditInfo));
    }

    /**
     * type chooses which setting v applies to and is passed on unchecked.
     */
    public z<ApiResult> setConfigByType(boolean v, String type) {
        return z.Q2(() -> ConfigRequestFactory.createTypedHideRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), v, type))
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * status is 1 when hide is true and 0 when it is false.
     */
    public z<ApiResult> setAngelVisible(boolean hide) {
        return z.Q2(() -> {
            HideFamiliarRankRequest req = new HideFamiliarRankRequest();
            req.url = ApiEndpoints.buildServerUrl("/mf/user/showAngel");
            req.status = hide ? 1 : 0;
            return req;
        })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/showAngel"));
    }

    /**
     * Same status mapping as setAngelVisible, sent to the intimacy endpoint.
     */
    public z<ApiResult> setIntimacyVisible(boolean hide) {
        return z.Q2(() -> {
            HideFamiliarRankRequest req = new HideFamiliarRankRequest();
            req.url = ApiEndpoints.buildServerUrl("/mf/user/showIntimacy");
            req.status = hide ? 1 : 0;
            return req;
        })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/showIntimacy"));
    }

    public z<ApiResult> setHideSwitch(boolean b) {
        return z.Q2(() -> ConfigRequestFactory.createHideSwitchRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), b))
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/setConfig"));
    }

    public z<ApiResult> setHideOption(boolean b) {
        return z.Q2(() -> ConfigRequestFactory.createHideOptionRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), b))
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/setConfig"));
    }

    public z<ApiResult> setHideSetting(boolean b) {
        return z.Q2(() -> ConfigRequestFactory.createHideSettingRequest(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), b))
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * The message price goes to the same userEditInfo endpoint as the audio and video prices.
     */
    public z<ApiResult> setMessagePrice(int cost_price) {
        return z.Q2(
                () -> {
                    ChargeSetRequest req = ChargeSetRequest.createFromMessagePrice(cost_price);
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userEditInfo);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userEditInfo));
    }
}
