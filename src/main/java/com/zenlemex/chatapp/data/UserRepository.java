package com.zenlemex.chatapp.data;

import com.lormedex.calridex.common.CipherUtils;
import com.lormedex.calridex.common.config.CryptoConfig;
import com.lormedex.calridex.user.model.AutoPickupSettingResponse;
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse;
import com.lormedex.calridex.user.model.CoinPayRequest;
import com.lormedex.calridex.user.model.WhoLikeMeResponse;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.ConfigStore;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.EncryptUtils;
import com.gj.rong.model.InfoColumnModel;
import com.gj.rong.model.InfoColumnRequest;
import com.zenlemex.chatapp.dynamic.model.ExtraInfoModel;
import com.zenlemex.chatapp.event.RewardEvent;
import com.zenlemex.chatapp.friends.model.DeleteRequest;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.GetAutoPickupVoiceAndTextRequest;
import com.zenlemex.chatapp.friends.model.GetFamiliarRankRequest;
import com.zenlemex.chatapp.friends.model.StatisticsBean;
import com.zenlemex.chatapp.friends.model.UpdateRemarksRequest;
import com.zenlemex.chatapp.http.request.DeleteAccountRequest;
import com.zenlemex.chatapp.http.request.FriendGiftRequest;
import com.zenlemex.chatapp.http.request.RewardShowRequest;
import com.zenlemex.chatapp.http.request.RewardTakeRequest;
import com.zenlemex.chatapp.http.request.SendLockSmsRequest;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.RewardShowBean;

import lib.network.base.http.HttpClient;
import lib.network.base.http.request.BaseRequest;
import lib.network.base.http.response.ApiResult;
import lib.network.base.http.response.ListParser;
import lib.network.base.http.response.ModelParser;
import lib.network.base.http.response.ResponseParser;
import lib.network.base.rx.ResultTransformer;

import io.reactivex.z;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ExceptionTransformer;
import tv.zenlemex.core.util.KvStoreProvider;

/**
 * Singleton gateway for user, greeting and reward requests. Each call builds its request in a
 * lambda and sends it through HttpClient. It attaches a RequestTag holding the same endpoint path
 * as the URL, so when an endpoint changes, both places must change together.
 */
public class UserRepository {

    private static final String TAG = "UserRepository";

    /**
     * Created eagerly behind a private constructor, so getInstance always returns this one object.
     * It keeps no per-call state, so callers can share it freely.
     */
    private static final UserRepository INSTANCE = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    public z<InfoColumnModel> fetchProfile() {
        return z.Q2(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                    return request;
                }).r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(InfoColumnModel.class))
                .y0(new ResultTransformer<>())
                .G3(response -> (InfoColumnModel) response.data)
                .Z1(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    public z<ApiResult> deleteAccount(String cod) {
        return z.Q2(() -> {
            DeleteAccountRequest request = new DeleteAccountRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLockAccount);
            request.setVcode(cod);
            return request;
        }).r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLockAccount));
    }

    public z<ApiResult> sendLockSms(String mobile) {
        return z.Q2(() -> {
            SendLockSmsRequest request = new SendLockSmsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSendLockSms);
            // The phone number is encrypted with the "public_key" value from ConfigStore before it
            // goes on the request. The plain number is never set on the request.
            request.mobile = EncryptUtils.encrypt((String) ConfigStore.get("public_key"), mobile);
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userSendLockSms));
    }

    public z<ApiResult> submitParams(Map<String, String> params) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSaveBaseInfo);
            // Caller entries are copied into the request params, so a key the request already had
            // is overwritten by the caller's value.
            request.getParams().putAll(params);
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userSaveBaseInfo));
    }

    /**
     * Stores the current time in epoch milliseconds keyed by the raw uid. A later call for the
     * same uid replaces the earlier time, and any other value stored under the same string shares
     * this slot.
     */
    public void recordVisitTime(String uid) {
        KvStoreProvider.INSTANCE.getStore().putLong(uid, new Date().getTime());
    }

    public boolean isVisitedToday(String uid) {
        // A uid with no stored time reads as 0L, the epoch instant, which is then passed to
        // isToday like any recorded time.
        return DateUtils.isToday(KvStoreProvider.INSTANCE.getStore().getLong(uid, 0L));
    }

    /**
     * This call differs from the others in three ways. It posts to a fixed absolute URL rather
     * than buildServerUrl, and it sends the order id encrypted with a key derived from
     * CryptoConfig.KEY. It also has no ResponseParser or ResultTransformer step, so callers get
     * the String result and must interpret it themselves.
     */
    public z<String> payWithCoins(String orderId) {
        return z.Q2(() -> {
                    CoinPayRequest request = new CoinPayRequest();
                    request.url = "https://app.service.example/recharge/coinPay";
                    request.setParams(CipherUtils.encrypt(orderId, CipherUtils.getKey(CryptoConfig.KEY)));
                    return request;
                })
                .r2(HttpClient.getInstance()::post)
                .y0(new ExceptionTransformer<>())
                .Z1(new RequestTag<>("/recharge/coinPay"));
    }

    // 修改备注
    public z<ApiResult> updateRemark(int id, String remark) {
        return z.Q2(() -> {
                    UpdateRemarksRequest request = new UpdateRemarksRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetUpdateAudioRemark);
                    request.id = id;
                    request.remark = remark;
                    return request;
                })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.greetUpdateAudioRemark));
    }

    /**
     * ids is sent as a single string exactly as given, so callers must format the id list. Batch
     * deletes always send type 3, while deleteFriend leaves type unset.
     */
    public z<ApiResult> deleteFriends(String ids) {
        return z.Q2(() -> {
                    DeleteRequest request = new DeleteRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetDeleteBatch);
                    request.ids = ids;
                    request.type = 3;
                    return request;
                })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.greetDeleteBatch));
    }

    public z<ApiResult> deleteFriend(int id) {
        return z.Q2(() -> {
                    DeleteRequest request = new DeleteRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetDelete);
                    request.id = id;
                    return request;
                })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.greetDelete));
    }

    /**
     * savePath becomes the target File and url is used as given. Unlike the other calls, this one
     * attaches no RequestTag.
     */
    public z<File> downloadFile(String url, String savePath) {
        return z.s3(savePath).r2(key -> {
                    return HttpClient.getInstance().download(url, new File(key));
                })
                .y0(new ResultTransformer<>());
    }

    /**
     * Here the list is taken out of the response before ResultTransformer. fetchProfile,
     * getProfileByType, getRewardShow and takeReward apply ResultTransformer before extracting
     * data.
     */
    public z<List<FamiliarRankBean>> getFamiliarRank(int page, String uid) {
        return z.Q2(() -> {
                    GetFamiliarRankRequest request = new GetFamiliarRankRequest();
                    request.url = ApiEndpoints.buildServerUrl("/mf/user/intimacyList");
                    request.page = page;
                    request.uid = uid;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(FamiliarRankBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/intimacyList"));
    }

    /**
     * The URL path is picked inside the request lambda, and the tag path when this method runs.
     * Both read UserPrefs.logged, so the two paths match only if the login state is the same at
     * both reads.
     */
    public z<List<MyGiftModel>> getReceivedGifts(String uid, boolean isOther) {
        return z.Q2(() -> {
                    FriendGiftRequest request = new FriendGiftRequest();
                    String url;
                    if (UserPrefs.getInstance().logged) {
                        url = "/mf/user/getReceivedGifts";
                    } else {
                        url = "/mf/visitor/getReceivedGifts";
                    }
                    request.url = ApiEndpoints.buildServerUrl(url);
                    // The boolean is sent as 1 or 0.
                    request.isOther = isOther ? 1 : 0;
                    request.uid = uid;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(MyGiftModel.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(UserPrefs.getInstance().logged ? "/mf/user/getReceivedGifts"
                        : "/mf/visitor/getReceivedGifts"));
    }

    /**
     * Same endpoint and tag as fetchProfile, plus a type value, which fetchProfile never sends.
     */
    public z<InfoColumnModel> getProfileByType(int type) {
        return z.Q2(() -> {
                    InfoColumnRequest request = new InfoColumnRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                    request.type = type;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(InfoColumnModel.class))
                .y0(new ResultTransformer<>())
                .G3(response -> (InfoColumnModel) response.data)
                .Z1(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    /**
     * FriendGiftRequest is reused only to carry uid. As in getReceivedGifts, the visitor endpoint
     * is used when not logged in, and the login state is read separately for the URL and the tag.
     */
    public z<ExtraInfoModel> getDynamicInfo(String uid) {
        return z.Q2(() -> {
                    FriendGiftRequest request = new FriendGiftRequest();
                    String url;
                    if (UserPrefs.getInstance().logged) {
                        url = ApiEndpoints.userExtraInfoMf;
                    } else {
                        url = ApiEndpoints.visitorUserExtraInfo;
                    }
                    request.url = ApiEndpoints.buildServerUrl(url);
                    request.uid = uid;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(ExtraInfoModel.class))
                .G3(response -> (ExtraInfoModel) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.userExtraInfoMf
                        : ApiEndpoints.visitorUserExtraInfo));
    }

    public z<RewardShowBean> getRewardShow(int taskId) {
        return z.Q2(() -> {
                    RewardShowRequest request = new RewardShowRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rewardGetRewards);
                    request.taskId = taskId;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(RewardShowBean.class))
                .y0(new ResultTransformer<>())
                .G3(response -> (RewardShowBean) response.data)
                .Z1(new RequestTag<>(ApiEndpoints.rewardGetRewards));
    }

    public z<StatisticsBean> getStatistics() {
        return z.Q2(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userStatistics);
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(StatisticsBean.class))
                .G3(response -> (StatisticsBean) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userStatistics));
    }

    public z<AutoPickupSettingResponse> getAutoPickupSetting() {
        return z.Q2(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetSettings);
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AutoPickupSettingResponse.class))
                .G3(response -> (AutoPickupSettingResponse) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.greetSettings));
    }

    public z<AutoPickupVoiceAndTextResponse> getAutoPickupVoiceAndText(int type) {
        return z.Q2(() -> {
                    GetAutoPickupVoiceAndTextRequest request = new GetAutoPickupVoiceAndTextRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetList);
                    request.type = type;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AutoPickupVoiceAndTextResponse.class))
                .G3(response -> (AutoPickupVoiceAndTextResponse) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.greetList));
    }

    /**
     * Reuses GetFamiliarRankRequest for paging only; uid stays unset.
     */
    public z<WhoLikeMeResponse> getWhoLikeMe(int page) {
        return z.Q2(() -> {
                    GetFamiliarRankRequest request = new GetFamiliarRankRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLikeList);
                    request.page = page;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(WhoLikeMeResponse.class))
                .G3(response -> (WhoLikeMeResponse) response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLikeList));
    }

    /**
     * taskIds goes as one string into the taskId field. Besides returning the RewardResultBean,
     * the lambda below posts it as a RewardEvent on the default EventBus, so other subscribers
     * also see the reward.
     */
    public z<RewardResultBean> takeReward(String taskIds) {
        return z.Q2(() -> {
                    RewardTakeRequest request = new RewardTakeRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rewardGoRewards);
                    request.taskId = taskIds;
                    return request;
                })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(RewardResultBean.class))
                .y0(new ResultTransformer<>())
                .G3(response -> (RewardResultBean) response.data)
                .e2(reward -> {
                    EventBus.getDefault().post(new RewardEvent(reward));
                })
                .Z1(new RequestTag<>(ApiEndpoints.rewardGoRewards));
    }
}
