/*
 * Builds the app-level network calls for device reporting, push registration and the various
 * configuration fetches, each as an RxJava Observable that reads the matching server URL from
 * ApiEndpoints. Most methods wrap request construction in fromCallable, hand the request to the
 * HttpClient singleton, run the reply through ResponseParser or a ModelParser, and tag every
 * signal with the endpoint through RequestTag. uploadDeviceInfo is the exception: it first waits
 * for an asynchronous device-id callback and only then builds its request. Some results are also
 * written into the AppConfig singleton as they pass, so subscribers and later readers of AppConfig
 * see the same data.
 */
package app.user.repo;

import android.text.TextUtils;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.AppIdsHelper;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.PrefUtils;
import com.gj.basemodule.utils.RsaUtils;

import app.net.request.DeviceInfoRequest;
import app.net.request.PushRegisterRequest;
import app.net.response.AppUpdateInfo;
import app.net.response.MessageInfo;

import app.logging.ImLog;
import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import app.logging.Logger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.processors.ReplayProcessor;
import io.reactivex.Observable;

import tv.zenlemex.core.util.AppUtils;

public class AppConfigRepository {
    /**
     * Eagerly created single instance; the class declares no constructor, so a default public one
     * also exists.
     */
    private final static AppConfigRepository INSTANCE = new AppConfigRepository();

    public static AppConfigRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the server result of one device report. The stream is: oaid callback, then build and
     * encrypt the request, then post, then parse, with subscription moved to the IO scheduler.
     */
    public Observable<ApiResult> uploadDeviceInfo() {
        Logger.info("准备上报 deviceId");
        // ReplayProcessor keeps the oaid if the callback fires before anyone subscribes, so a late
        // subscriber still receives it. The stream emits at most one value and then completes; if
        // the callback never fires, no request is ever sent.
        ReplayProcessor<String> supplier = ReplayProcessor.create();
        // 等待 oaid 回调后再组装上报请求
        AppIdsHelper helper = new AppIdsHelper((oaid, vaid, aaid) -> {
            ImLog.info("MdidManager", "oaid: " + oaid + " , vaid:" + vaid + " ," + " aaid:" + aaid);

            // A null oaid becomes an empty string, which the later TextUtils check turns into an
            // unset udid.
            supplier.onNext(oaid == null ? "" : oaid);
            supplier.onComplete();
        });
        // The id lookup starts as soon as uploadDeviceInfo is called, not when the returned
        // Observable is subscribed.
        helper.getDeviceIds(AppUtils.getContext());
        // Device id, MAC and IMEI are read only once the oaid has arrived, inside this map.
        return supplier.toObservable().map(oaid -> {

            String deviceId = DeviceUtils.getDeviceId(AppUtils.getContext());
            String macAddress = DeviceUtils.getMacAddress(AppUtils.getContext());
            String imei = DeviceUtils.getImei(AppUtils.getContext());
            ImLog.info("MdidManager", "deviceId: " + deviceId + " ," + "macAddress: " + macAddress + " ,imei: " + imei + " ,oaid: " + oaid);
            DeviceInfoRequest r = new DeviceInfoRequest();
            // Each field is encrypted separately with the key stored under "public_key" in
            // PrefUtils, and that key is read again for every field.
            r.deviceId = RsaUtils.encrypt(PrefUtils.get("public_key"), deviceId);
            r.mac = RsaUtils.encrypt(PrefUtils.get("public_key"), macAddress);
            r.imei = RsaUtils.encrypt(PrefUtils.get("public_key"), imei);
            // udid is sent only for a non-empty oaid; for example, a null oaid maps to "" and the
            // request goes out without udid.
            if (!TextUtils.isEmpty(oaid))
                r.udid = RsaUtils.encrypt(PrefUtils.get("public_key"), oaid);

            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appReportDeviceId);
            return r;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .subscribeOn(Schedulers.io())
                .doOnNext(it -> ImLog.debug("AppConfigRepository", "上报成功了 ： "))
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Falls back to the text "error" when the throwable has no message, so the
                        // log call always gets a non-null string.
                        Logger.e(throwable.getMessage() == null ? "error" : throwable.getMessage(), throwable);
                    }
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.appReportDeviceId));

    }

    /**
     * Reports a push registration id; on a successful parse it marks the registration as done in
     * AppConfig before ResultTransformer runs.
     */
    public Observable<ApiResult> registerJpush(String registrationId) {
        // registrationId must be non-null, because Observable.just rejects null. An empty string
        // passes just but is then filtered out, so the stream completes with no request and no
        // status change.
        return Observable.just(registrationId)
                .filter(id -> !TextUtils.isEmpty(id))
                .map(id -> {
                    PushRegisterRequest request = new PushRegisterRequest();
                    request.registrationId = id;
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appReportJPushRegistrationId);
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .doOnNext(it -> AppConfig.getInstance().updateJpushRegistrationStatus(true))
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appReportJPushRegistrationId));
    }

    /**
     * Posts to the literal "/app/timerPush" path, which is also the tag; changing one means
     * changing the other.
     */
    public Observable<MessageInfo> fetchTimerPush() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/app/timerPush");
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(MessageInfo.class))
                .map(it -> it.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/app/timerPush"));
    }

    /**
     * Stops after ResponseParser, so the caller gets the parsed result without the
     * ResultTransformer step.
     */
    public Observable<ApiResult> fetchSettings() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appInit);
            return request;
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser())
                .doOnEach(new RequestTag<>(ApiEndpoints.appInit));
    }

    /**
     * Uses GET, and passes the parsed AppConfig through AppConfigMapper, which copies it into the
     * AppConfig singleton before it reaches the subscriber.
     */
    public Observable<AppConfig> fetchAppConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appConfig);
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AppConfig.class))
                .map(response -> response.data)
                .map(AppConfigMapper.INSTANCE)
                .doOnEach(new RequestTag<>(ApiEndpoints.appConfig));
    }

    /**
     * Posts to the appLatestVersionAndroid endpoint and emits the data of the parsed
     * AppUpdateInfo.
     */
    public Observable<AppUpdateInfo> fetchOperationConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appLatestVersionAndroid);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(AppUpdateInfo.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appLatestVersionAndroid));
    }

    /**
     * version is not sent; it is only passed to parseLevelConfigInfo together with the received
     * data.
     */
    public Observable<AppLevelIcon> fetchAppLevelIcons(String version) {
        // The BaseRequest is created once, when this method is called, and the same instance is
        // reused on every subscription; RequestUrlMapper then sets its url to the level-config
        // endpoint.
        return Observable.just(new BaseRequest())
                .map(request -> (BaseRequest) RequestUrlMapper.INSTANCE.apply(request))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AppLevelIcon.class))
                .map(response -> response.data)
                .doOnNext(d -> AppConfig.getInstance().parseLevelConfigInfo(d, version))
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appLevelConfig));
    }

    /**
     * 获取徽章配置
     */
    public Observable<MedalConfig> fetchMedalConfig() {
        // Posts to appMedalsConfig and emits the data of the parsed MedalConfig.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appMedalsConfig);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(MedalConfig.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appMedalsConfig));
    }

    //获取商汤SDK的模型文件
    public Observable<SenseModel> fetchSenseModel() {
        // Uses GET on the literal "/effect/senseTime" path, which is repeated as the tag.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/effect/senseTime");
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(SenseModel.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/effect/senseTime"));
    }

    /**
     * Holder that pairs an encrypted string with its source string; both fields are public and can
     * be reassigned.
     */
    public static final class EncryptedPayload {
        public String encrypted;
        public String source;

        public EncryptedPayload(String encrypted, String source) {
            this.encrypted = encrypted;
            this.source = source;
        }
    }
}
