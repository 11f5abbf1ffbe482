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
import app.http.HttpClient;
import app.http.request.BaseRequest;
import app.http.response.ApiResult;
import app.http.response.ModelParser;
import app.http.response.ResponseParser;
import app.rx.ResultTransformer;

import app.logger.Logger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.u0.f_2;
import io.reactivex.z;

import tv.zenlemex.core.util.AppUtils;

public class AppConfigRepository {
    private final static AppConfigRepository INSTANCE = new AppConfigRepository();

    public static AppConfigRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The request is built from the oaid pushed in the AppIdsHelper callback, so the device fields
     * are read only after that callback supplies a value.
     */
    public z<ApiResult> uploadDeviceInfo() {
        Logger.info("准备上报 deviceId");
        f_2<String> supplier = f_2.V8();
        // 等待 oaid 回调后再组装上报请求
        AppIdsHelper helper = new AppIdsHelper((oaid, vaid, aaid) -> {
            ImLog.info("MdidManager", "oaid: " + oaid + " , vaid:" + vaid + " ," + " aaid:" + aaid);

            // A null oaid becomes an empty string, so the isEmpty check further down treats null
            // and empty alike and leaves udid unset for both.
            supplier.onNext(oaid == null ? "" : oaid);
            // Completing right after the one value means each call delivers exactly one oaid.
            supplier.onComplete();
        });
        // The callback is wired to the supplier before getDeviceIds starts the lookup.
        helper.getDeviceIds(AppUtils.getContext());
        return supplier.O7().G3(oaid -> {

            String deviceId = DeviceUtils.getDeviceId(AppUtils.getContext());
            String macAddress = DeviceUtils.getMacAddress(AppUtils.getContext());
            String imei = DeviceUtils.getImei(AppUtils.getContext());
            ImLog.info("MdidManager", "deviceId: " + deviceId + " ," + "macAddress: " + macAddress + " ,imei: " + imei + " ,oaid: " + oaid);
            DeviceInfoRequest r = new DeviceInfoRequest();
            // Every identifier is passed through RsaUtils with the key stored under "public_key".
            // The key is read again for each field.
            r.deviceId = RsaUtils.encrypt(PrefUtils.get("public_key"), deviceId);
            r.mac = RsaUtils.encrypt(PrefUtils.get("public_key"), macAddress);
            r.imei = RsaUtils.encrypt(PrefUtils.get("public_key"), imei);
            // udid is filled only when an oaid arrived; otherwise the field stays unset.
            if (!TextUtils.isEmpty(oaid))
                r.udid = RsaUtils.encrypt(PrefUtils.get("public_key"), oaid);

            // The same appReportDeviceId constant is used for the tag below, so the url and the
            // tag change together.
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appReportDeviceId);
            return r;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .K5(Schedulers.d())
                .e2(it -> ImLog.debug("AppConfigRepository", "上报成功了 ： "))
                .c2(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A throwable with no message is logged as "error", so the log text is
                        // never null.
                        Logger.e(throwable.getMessage() == null ? "error" : throwable.getMessage(), throwable);
                    }
                })
                .Z1(new RequestTag<>(ApiEndpoints.appReportDeviceId));

    }

    /**
     * The predicate rejects null and empty ids. The registration status is set to true from the
     * parsed response, before the result transformer runs.
     */
    public z<ApiResult> registerJpush(String registrationId) {
        return z.s3(registrationId)
                .n2(id -> !TextUtils.isEmpty(id))
                .G3(id -> {
                    PushRegisterRequest request = new PushRegisterRequest();
                    request.registrationId = id;
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appReportJPushRegistrationId);
                    return request;
                })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .e2(it -> AppConfig.getInstance().updateJpushRegistrationStatus(true))
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appReportJPushRegistrationId));
    }

    /**
     * The literal "/app/timerPush" appears in both the url and the tag, so both must be edited
     * together.
     */
    public z<MessageInfo> fetchTimerPush() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/app/timerPush");
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(MessageInfo.class))
                .G3(it -> it.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/app/timerPush"));
    }

    /**
     * Returns the parsed ApiResult as is; unlike most calls here, no result transformer is
     * applied.
     */
    public z<ApiResult> fetchSettings() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appInit);
            return request;
        }).r2(HttpClient.getInstance()::post).y0(new ResponseParser())
                .Z1(new RequestTag<>(ApiEndpoints.appInit));
    }

    /**
     * Uses GET. After the data is unwrapped, AppConfigMapper stores it in the AppConfig singleton
     * before it is emitted.
     */
    public z<AppConfig> fetchAppConfig() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appConfig);
            return request;
        }).r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AppConfig.class))
                .G3(response -> response.data)
                .G3(AppConfigMapper.INSTANCE)
                .Z1(new RequestTag<>(ApiEndpoints.appConfig));
    }

    public z<AppUpdateInfo> fetchOperationConfig() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appLatestVersionAndroid);
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(AppUpdateInfo.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appLatestVersionAndroid));
    }

    /**
     * The url is set by RequestUrlMapper to appLevelConfig, the same endpoint as the tag. version
     * is handed to parseLevelConfigInfo together with the data.
     */
    public z<AppLevelIcon> fetchAppLevelIcons(String version) {
        return z.s3(new BaseRequest())
                .G3(RequestUrlMapper.INSTANCE)
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AppLevelIcon.class))
                .G3(response -> response.data)
                .e2(d -> AppConfig.getInstance().parseLevelConfigInfo(d, version))
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appLevelConfig));
    }

    /**
     * 获取徽章配置
     */
    public z<MedalConfig> fetchMedalConfig() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appMedalsConfig);
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(MedalConfig.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appMedalsConfig));
    }

    //获取商汤SDK的模型文件
    public z<SenseModel> fetchSenseModel() {
        // The literal "/effect/senseTime" appears in both the url and the tag, so both must be
        // edited together.
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/effect/senseTime");
            return request;
        }).r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(SenseModel.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/effect/senseTime"));
    }

    /**
     * Pairs an encrypted string with its source string. Both fields are public and can be
     * reassigned.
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
