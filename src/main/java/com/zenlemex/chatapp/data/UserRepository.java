/*
 * Singleton gateway for the user's profile, account, friend, gift, greeting and reward calls to
 * the server, plus a locally stored visit time per uid. Most network methods share one shape.
 * Observable.fromCallable builds a request object when subscribed, and flatMap hands it to the
 * shared HttpClient as a get or post. A parser then turns the body into an ApiResult or a model,
 * ResultTransformer is composed in, and doOnEach tags the stream with the endpoint path through
 * RequestTag. Nothing is sent until a caller subscribes, and each new subscription rebuilds the
 * request and sends it again. The class holds no state of its own beyond its single instance.
 */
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
import com.gj.basemodule.utils.PrefUtils;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.EncryptUtils;
import com.gj.rong.model.BalanceInfo;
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

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.exception.ExceptionTransformer;
import tv.zenlemex.core.util.KvStoreProvider;

public class UserRepository {

    private static final String TAG = "UserRepository";

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static final UserRepository INSTANCE = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the info column with no type set on the request, unlike getProfileByType, and casts
     * response.data to InfoColumnModel after ResultTransformer.
     */
    public Observable<InfoColumnModel> fetchProfile() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                    return request;
                }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(InfoColumnModel.class))
                .compose(new ResultTransformer<>())
                .map(response -> (InfoColumnModel) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    /**
     * Sends the given code as the request's vcode to the lock-account endpoint by GET;
     * ResponseParser reads the reply with no model class, so only the bare ApiResult comes back.
     */
    public Observable<ApiResult> deleteAccount(String cod) {
        return Observable.fromCallable(() -> {
            DeleteAccountRequest request = new DeleteAccountRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLockAccount);
            request.setVcode(cod);
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLockAccount));
    }

    /**
     * PrefUtils is read inside the callable, so the key in use is the one stored when the stream
     * is subscribed, not when this method is called; the reply is a bare ApiResult.
     */
    public Observable<ApiResult> sendLockSms(String mobile) {
        return Observable.fromCallable(() -> {
            SendLockSmsRequest request = new SendLockSmsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSendLockSms);
            // The phone number is encrypted with the "public_key" value from PrefUtils before it
            // goes on the request. The plain number is never set on the request.
            request.mobile = EncryptUtils.encrypt((String) PrefUtils.get("public_key"), mobile);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userSendLockSms));
    }

    /**
     * Copies every entry of params into the request's parameter map and posts it to the
     * save-base-info endpoint; an empty map still sends the post, just with no added fields.
     */
    public Observable<ApiResult> submitParams(Map<String, String> params) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSaveBaseInfo);
            request.getParams().putAll(params);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userSaveBaseInfo));
    }

    /**
     * Stores the current time in milliseconds since the epoch under the uid itself as key, so a
     * later call for the same uid replaces the earlier time.
     */
    public void recordVisitTime(String uid) {
        KvStoreProvider.INSTANCE.getStore().putLong(uid, new Date().getTime());
    }

    /**
     * Reads the time saved by recordVisitTime for that uid; a uid never recorded reads as 0L, and
     * that is the value DateUtils.isToday then gets.
     */
    public boolean isVisitedToday(String uid) {
        return DateUtils.isToday(KvStoreProvider.INSTANCE.getStore().getLong(uid, 0L));
    }

    /**
     * Unlike the other calls, the order id is encrypted with CipherUtils using the key from
     * CryptoConfig.KEY and set as the whole parameter payload. The address is a full literal
     * rather than one built by ApiEndpoints. No ResponseParser or ResultTransformer is applied, so
     * subscribers get the post result as a String, with errors mapped by ExceptionTransformer.
     */
    public Observable<String> payWithCoins(String orderId) {
        return Observable.fromCallable(() -> {
                    CoinPayRequest request = new CoinPayRequest();
                    request.url = "https://app.service.example/recharge/coinPay";
                    request.setParams(CipherUtils.encrypt(orderId, CipherUtils.getKey(CryptoConfig.KEY)));
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ExceptionTransformer<>())
                .doOnEach(new RequestTag<>("/recharge/coinPay"));
    }

    // 修改备注
    public Observable<ApiResult> updateRemark(int id, String remark) {
        return Observable.fromCallable(() -> {
                    UpdateRemarksRequest request = new UpdateRemarksRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetUpdateAudioRemark);
                    request.id = id;
                    request.remark = remark;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.greetUpdateAudioRemark));
    }

    /**
     * Batch delete: ids is one string passed through unchanged and type is fixed at 3, whereas
     * deleteFriend sends a single numeric id to a different endpoint without setting type.
     */
    public Observable<ApiResult> deleteFriends(String ids) {
        return Observable.fromCallable(() -> {
                    DeleteRequest request = new DeleteRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetDeleteBatch);
                    request.ids = ids;
                    request.type = 3;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.greetDeleteBatch));
    }

    public Observable<ApiResult> deleteFriend(int id) {
        return Observable.fromCallable(() -> {
                    DeleteRequest request = new DeleteRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetDelete);
                    request.id = id;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.greetDelete));
    }

    /**
     * Wraps savePath in Observable.just so the File is made inside flatMap on each subscription;
     * HttpClient.download writes to that file. There is no RequestTag here, and url is used as
     * given rather than passed through ApiEndpoints.buildServerUrl.
     */
    public Observable<File> downloadFile(String url, String savePath) {
        return Observable.just(savePath).flatMap(key -> {
                    return HttpClient.getInstance().download(url, new File(key));
                })
                .compose(new ResultTransformer<>());
    }

    /**
     * Requests one page of the intimacy list for uid. ListParser reads the items as
     * FamiliarRankBean, and map pulls out the list before ResultTransformer, so subscribers
     * receive the bare List.
     */
    public Observable<List<FamiliarRankBean>> getFamiliarRank(int page, String uid) {
        return Observable.fromCallable(() -> {
                    GetFamiliarRankRequest request = new GetFamiliarRankRequest();
                    request.url = ApiEndpoints.buildServerUrl("/mf/user/intimacyList");
                    request.page = page;
                    request.uid = uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(FamiliarRankBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/intimacyList"));
    }

    /**
     * Picks the user or visitor path from UserPrefs.logged when the request is built on
     * subscription; isOther goes out as 1 for true and 0 for false.
     */
    public Observable<List<MyGiftModel>> getReceivedGifts(String uid, boolean isOther) {
        return Observable.fromCallable(() -> {
                    FriendGiftRequest request = new FriendGiftRequest();
                    String url;
                    if (UserPrefs.getInstance().logged) {
                        url = "/mf/user/getReceivedGifts";
                    } else {
                        url = "/mf/visitor/getReceivedGifts";
                    }
                    request.url = ApiEndpoints.buildServerUrl(url);
                    request.isOther = isOther ? 1 : 0;
                    request.uid = uid;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(MyGiftModel.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? "/mf/user/getReceivedGifts"
                        : "/mf/visitor/getReceivedGifts"));
    }

    /**
     * Same endpoint as fetchProfile, but type is set on an InfoColumnRequest; getBalance sends
     * this same request and reads the reply as BalanceInfo instead of InfoColumnModel.
     */
    public Observable<InfoColumnModel> getProfileByType(int type) {
        return Observable.fromCallable(() -> {
                    InfoColumnRequest request = new InfoColumnRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                    request.type = type;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(InfoColumnModel.class))
                .compose(new ResultTransformer<>())
                .map(response -> (InfoColumnModel) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    /** My balance: the info column of that type (4 = balance), read as BalanceInfo. */
    public Observable<BalanceInfo> getBalance(int type) {
        return Observable.fromCallable(() -> {
                    InfoColumnRequest request = new InfoColumnRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
                    request.type = type;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(BalanceInfo.class))
                .map(response -> (BalanceInfo) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    /**
     * Uses the logged-in or visitor extra-info endpoint by the same login test as
     * getReceivedGifts. It reuses FriendGiftRequest with only uid set and yields ExtraInfoModel.
     */
    public Observable<ExtraInfoModel> getDynamicInfo(String uid) {
        return Observable.fromCallable(() -> {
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
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(ExtraInfoModel.class))
                .map(response -> (ExtraInfoModel) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.userExtraInfoMf
                        : ApiEndpoints.visitorUserExtraInfo));
    }

    /**
     * Fetches the rewards for one task by GET with taskId and casts the data to RewardShowBean.
     */
    public Observable<RewardShowBean> getRewardShow(int taskId) {
        return Observable.fromCallable(() -> {
                    RewardShowRequest request = new RewardShowRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rewardGetRewards);
                    request.taskId = taskId;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(RewardShowBean.class))
                .compose(new ResultTransformer<>())
                .map(response -> (RewardShowBean) response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.rewardGetRewards));
    }

    /**
     * Reads the user's statistics with no parameters, parsed as StatisticsBean.
     */
    public Observable<StatisticsBean> getStatistics() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userStatistics);
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(StatisticsBean.class))
                .map(response -> (StatisticsBean) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userStatistics));
    }

    public Observable<AutoPickupSettingResponse> getAutoPickupSetting() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetSettings);
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AutoPickupSettingResponse.class))
                .map(response -> (AutoPickupSettingResponse) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.greetSettings));
    }

    /**
     * The type field picks which greeting list the endpoint returns, read as
     * AutoPickupVoiceAndTextResponse.
     */
    public Observable<AutoPickupVoiceAndTextResponse> getAutoPickupVoiceAndText(int type) {
        return Observable.fromCallable(() -> {
                    GetAutoPickupVoiceAndTextRequest request = new GetAutoPickupVoiceAndTextRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetList);
                    request.type = type;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AutoPickupVoiceAndTextResponse.class))
                .map(response -> (AutoPickupVoiceAndTextResponse) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.greetList));
    }

    /**
     * Reuses GetFamiliarRankRequest for paging but sets only page, leaving uid at its default.
     */
    public Observable<WhoLikeMeResponse> getWhoLikeMe(int page) {
        return Observable.fromCallable(() -> {
                    GetFamiliarRankRequest request = new GetFamiliarRankRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLikeList);
                    request.page = page;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(WhoLikeMeResponse.class))
                .map(response -> (WhoLikeMeResponse) response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLikeList));
    }

    /**
     * Claims rewards for the given task ids, sent as one string in the request's taskId field by
     * GET. Each parsed reward is posted on the default EventBus as a RewardEvent before the tag
     * step, so listeners hear of it whatever the subscriber does with the value. A failed call
     * reaches no doOnNext and posts nothing.
     */
    public Observable<RewardResultBean> takeReward(String taskIds) {
        return Observable.fromCallable(() -> {
                    RewardTakeRequest request = new RewardTakeRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rewardGoRewards);
                    request.taskId = taskIds;
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(RewardResultBean.class))
                .compose(new ResultTransformer<>())
                .map(response -> (RewardResultBean) response.data)
                .doOnNext(reward -> {
                    EventBus.getDefault().post(new RewardEvent(reward));
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.rewardGoRewards));
    }
}
