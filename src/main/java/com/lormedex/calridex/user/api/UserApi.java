/*
 * Wraps user, profile, social, ranking, media and recharge endpoints in cold RxJava Observables,
 * all reached through one eagerly created instance. Nearly every method follows the same pipeline.
 * Observable.fromCallable builds a request object with a URL from ApiEndpoints.buildServerUrl, but
 * only when someone subscribes. flatMap hands that object to the shared HttpClient as a get, post
 * or upload, and a ModelParser, ListParser or ResponseParser turns the reply into an ApiResult.
 * Most chains then map out its data and compose ResultTransformer, and doOnEach attaches a
 * RequestTag named after the endpoint. A few methods also read login state from UserPrefs, post
 * follow events on EventBus, or push a fetched profile into the UserInfoConfig singleton.
 */
package com.lormedex.calridex.user.api;

import android.util.Base64;

import com.lormedex.calridex.stubs.FollowStateEvent;
import com.lormedex.calridex.live.model.OVOVideoUploadModel;
import com.lormedex.calridex.live.model.ReceiveGift;
import com.lormedex.calridex.live.model.VideoShareBean;
import com.lormedex.calridex.live.model.http.request.AppraiseRequest;
import com.lormedex.calridex.live.model.http.request.GetRoomUserInfoRequest;
import com.lormedex.calridex.live.model.http.request.UploadVideoRequest;
import com.lormedex.calridex.live.model.http.request.UploadVideoSuccessRequest;
import com.lormedex.calridex.live.model.http.request.VideoShareRequest;
import com.lormedex.calridex.model.AlbumBean;
import com.lormedex.calridex.model.LoveRankBean;
import com.lormedex.calridex.model.RankDataBean;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.model.RichCharmRankBean;
import com.lormedex.calridex.model.SearchModel;
import com.lormedex.calridex.model.SetComeInResult;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.lormedex.calridex.social.model.WatchHistoryRoomBean;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.social.model.http.request.DeleteVideoRequest;
import com.lormedex.calridex.social.model.http.request.GetUserVideoListRequest;
import com.lormedex.calridex.user.api.request.AlbumIdsRequest;
import com.lormedex.calridex.user.api.request.AlbumListRequest;
import com.lormedex.calridex.user.api.request.AlbumUploadRequest;
import com.lormedex.calridex.user.api.request.AlipayCertifyRequest;
import com.lormedex.calridex.user.api.request.BlackListRequest;
import com.lormedex.calridex.user.api.request.CostRankRequest;
import com.lormedex.calridex.user.api.request.FeedbackRequest2;
import com.lormedex.calridex.user.api.request.OtherUserInfoRequest;
import com.lormedex.calridex.user.api.request.PkSwitchRequest;
import com.lormedex.calridex.user.api.request.PsLoginRequest;
import com.lormedex.calridex.user.api.request.RankUserRequest;
import com.lormedex.calridex.user.api.request.RechargeShowRequest;
import com.lormedex.calridex.user.api.request.ReportRequest2;
import com.lormedex.calridex.user.api.request.UserIdRequest;
import com.lormedex.calridex.user.api.request.WhoLikeMeRequest;
import com.lormedex.calridex.user.model.AlipayCertifyResult;
import com.lormedex.calridex.user.model.AlipayData;
import com.lormedex.calridex.user.model.ModeratorBean;
import com.lormedex.calridex.user.model.QQPrepaidData;
import com.lormedex.calridex.user.model.UserBean;
import com.lormedex.calridex.user.model.UserExtraInfo;
import com.lormedex.calridex.user.model.WechatPrepaidData;
import com.lormedex.calridex.user.model.WhoLikeMeResponse;
import com.lormedex.calridex.user.model.YunzhiPayBean;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.api.request.UserConfigRequest;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.CryptoUtils;
import com.gj.basemodule.utils.PrefUtils;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.rong.model.BalanceInfo;

import app.net.request.LocationRequest;
import app.net.request.RoomRequest;
import app.net.request.UserProfileRequest;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.util.JsonUtils;

/**
 * 个人信息
 */
public final class UserApi {

    /**
     * Private, so INSTANCE is the only object of this class and callers must go through
     * getInstance.
     */
    private UserApi(){
    }

    /**
     * Returns the same object on every call. The class has no instance fields, so sharing it
     * between callers shares no mutable state.
     */
    public static UserApi getInstance() {
        return INSTANCE;
    }

    /**
     * Initialised when the class is loaded, so it already exists the first time getInstance
     * returns it, even though it is declared below that method.
     */
    private static final UserApi INSTANCE = new UserApi();

    /**
     * 编辑资料提交接口
     */
    public Observable<SocialEditResult> editProfile(String nickname, Integer sex, String info, String birthDay, File headImgFile) {
        // The request is built only when the Observable is subscribed, so each subscription sends
        // a fresh multipart upload and an unsubscribed call sends nothing. Note the renames: info
        // goes into desc, and birthDay goes into birthday beside the head picture file.
        return Observable.fromCallable(() -> {
            UserProfileRequest request = new UserProfileRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfo);
            request.nickname = nickname;
            request.sex = sex;
            request.birthday = birthDay;
            request.desc = info;
            request.headPic = headImgFile;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> (SocialEditResult) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * 获取用户其他信息
     */
    public Observable<UserExtraInfo> getUserExtraInfo(String uid) {
        // Sends a UserIdRequest carrying uid through HttpClient.post rather than get. ModelParser
        // reads the reply as UserExtraInfo, and its data field is what subscribers receive after
        // ResultTransformer.
        return Observable.fromCallable(() -> {
            UserIdRequest request = new UserIdRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/getUserExtraInfo");
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(UserExtraInfo.class))
                .map(r -> (UserExtraInfo) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/getUserExtraInfo"));
    }

    /**
     * @param checked 是否选中同意连线
     */
    public Observable<ApiResult> setDirectPkSwitch(boolean checked) {
        return Observable.fromCallable(() -> {
            PkSwitchRequest request = new PkSwitchRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/directPKSwitch");
            // The flag becomes the numeric status the endpoint reads: true sends 1 and false sends
            // 0. Only the bare ApiResult comes back, with no data model.
            request.status = checked ? 1 : 0;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/directPKSwitch"));
    }

    /**
     * 获取公众用户信息、已登录用户信息
     *
     * @param uid 用户id
     */
    public Observable<Person> getPerson(String uid) {
        // Logged-in users are sent to userInfo and visitors to visitorProfile. The uid is appended
        // as a query parameter, so uid "42" gives the built URL plus "?uid=42", and a null uid
        // turns into the text "null" through string concatenation.
        return Observable.fromCallable(() -> {
            // This login check runs when the request is built on subscription. The RequestTag
            // further down reads the same flag when getPerson itself is called, so the two can
            // differ if login state changes in between.
            String url = UserPrefs.getInstance().logged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile;
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(url) + "?uid=" + uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(Person.class))
                .map(r -> (Person) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile));
    }

    /**
     * costRank
     * 1:关闭，2:开启
     */
    public Observable<ApiResult> setCostRankSwitch(boolean show) {
        return Observable.fromCallable(() -> {
            CostRankRequest request = new CostRankRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/costRank");
            // The endpoint uses 1 for off and 2 for on, so show=true sends 2 and show=false sends
            // 1. This differs from the 0/1 flags used by the other switches in this class.
            request.show = show ? 2 : 1;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/costRank"));
    }

    /**
     * 获取其他用户信息
     *
     * @param userId 其他用户id
     */
    public Observable<UserExtraInfo> getOtherUserInfo(String userId) {
        return Observable.fromCallable(() -> {
            OtherUserInfoRequest request = new OtherUserInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/user/otherGetInfo");
            request.uid = userId;
            // baseKey is always set to the fixed literal "systemId" next to uid. The reply is
            // parsed with the same UserExtraInfo model that getUserExtraInfo uses.
            request.baseKey = "systemId";
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(UserExtraInfo.class))
                .map(r -> (UserExtraInfo) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/otherGetInfo"));
    }

    /**
     * 公共信息
     */
    public Observable<BalanceInfo> getCommonConfig() {
        // Unlike the other model calls here, ResultTransformer is composed before the map step. It
        // therefore receives the whole ApiResult, and only afterwards is data cast to BalanceInfo.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(BalanceInfo.class))
                .compose(new ResultTransformer<>())
                .map(r -> (BalanceInfo) r.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    /**
     * Requests one page of a user's recorded videos by page, recorderUid and entryType. ListParser
     * turns the reply into a list of PersonVideo, which is emitted as a single List item.
     */
    public Observable<List<PersonVideo>> getUserVideoList(int page, String userId, int entrytype) {
        return Observable.fromCallable(() -> {
            GetUserVideoListRequest request = new GetUserVideoListRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/videoList");
            request.page = page;
            request.recorderUid = userId;
            request.entryType = entrytype;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(PersonVideo.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/videoRecord/videoList"));
    }

    /**
     * 取消黑名单
     */
    public Observable<ApiResult> removeBlack(String uid) {
        // Uses the same BlackListRequest shape as addBlack, and only the path differs. The uid is
        // assigned through setUid rather than a public field.
        return Observable.fromCallable(() -> {
            BlackListRequest request = new BlackListRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/remBlack");
            request.setUid(uid);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/remBlack"));
    }

    /**
     * 根据钱数获取支付宝支付信息（用作充值）
     */
    public Observable<AlipayData> getAlipayPayByMoney(String moneyStr) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // Parameters go into the path, not a query string: moneyStr "30" yields the
            // rechargeAlipayAppSocial URL followed by /money/30/platform/android. No
            // ResultTransformer is composed in this chain, so the cast AlipayData goes straight to
            // the RequestTag and the subscriber.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeAlipayAppSocial) + "/money/" + moneyStr + "/platform/android";
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AlipayData.class))
                .map(r -> (AlipayData) r.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.rechargeAlipayAppSocial));
    }

    /**
     * 举报
     *
     * @param reportType 举报类型
     * @param reportId   举报对象id
     * @param reason     举报的理由
     * @param image      举报内容截图
     */
    public Observable<ApiResult> reportContent(String reportType, String reportId, int reason, File image) {
        // Goes through upload because the request carries the screenshot File in pic. reportType,
        // reportId and the numeric reason travel alongside it, and only the bare ApiResult is
        // returned.
        return Observable.fromCallable(() -> {
            ReportRequest2 request = new ReportRequest2();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appUserReport);
            request.reportType = reportType;
            request.reportId = reportId;
            request.reason = reason;
            request.pic = image;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appUserReport));
    }

    /**
     * 根据钱数获取微信支付信息（用作充值）
     *
     * @return WechatPrepaidData
     */
    public Observable<WechatPrepaidData> getWechatPrepaidByMoney(String moneyStr) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // Amount-based recharge: moneyStr "30" gives the rechargeWxpaySocial URL plus
            // "?money=30". getWechatPrepaidByNumber reaches a different endpoint and is keyed by
            // package id instead.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeWxpaySocial) + "?money=" + moneyStr;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(WechatPrepaidData.class))
                .map(r -> (WechatPrepaidData) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.rechargeWxpaySocial));
    }

    /**
     * 搜索主播
     */
    public Observable<List<ModeratorBean>> searchModerators(int pageNum, String keywords) {
        return Observable.fromCallable(() -> {
            // Keyword and page are concatenated into the query string as given. For example, page
            // 2 with keyword "abc" gives the roomSearchRooms URL plus "?keyword=abc&page=2".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomSearchRooms) + "?keyword=" + keywords + "&page=" + pageNum;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(ModeratorBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomSearchRooms));
    }

    /**
     * Takes no paging argument, so the whole history comes back from one GET to /user/watchHistory
     * and is emitted as one List of WatchHistoryRoomBean.
     */
    public Observable<List<WatchHistoryRoomBean>> getWatchHistory() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/watchHistory");
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(WatchHistoryRoomBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/watchHistory"));
    }

    /**
     * @param hide 隐身开关
     */
    public Observable<ApiResult> setUserConfig(boolean hide, String type) {
        // Request construction is delegated to UserConfigRequest.create, which receives the full
        // /mf/user/setConfig URL, the hide flag and the type string. Only the bare ApiResult is
        // checked afterwards.
        return Observable.fromCallable(() -> UserConfigRequest.create(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), hide, type))
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * 根据充值套餐的ID号，获取微信充值的预支付信息
     *
     * @param onumber 充值套餐的ID号
     * @return WechatPrepaidData
     */
    public Observable<WechatPrepaidData> getWechatPrepaidByNumber(String onumber) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The package id goes into the query string, so onumber "6" gives the rechargeWxpay
            // URL plus "?onumber=6". getQQPrepaid uses the same parameter name against another
            // endpoint.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeWxpay) + "?onumber=" + onumber;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(WechatPrepaidData.class))
                .map(r -> (WechatPrepaidData) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.rechargeWxpay));
    }

    /**
     * 获取自己进场设置
     */
    public Observable<SetComeInResult> getComeInSettings() {
        // A parameterless GET to userLowkeyEnterSwitch. It emits the SetComeInResult taken from
        // the reply's data field.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLowkeyEnterSwitch);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(SetComeInResult.class))
                .map(r -> (SetComeInResult) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLowkeyEnterSwitch));
    }

    /**
     * 点亮我的人
     */
    public Observable<WhoLikeMeResponse> getWhoLikeMe(int nextPage) {
        return Observable.fromCallable(() -> {
            // Posts the requested page number and emits the parsed WhoLikeMeResponse as one item.
            // Nothing here remembers which page was fetched last, so the caller must track the
            // next page.
            WhoLikeMeRequest request = new WhoLikeMeRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLikeList);
            request.page = nextPage;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(WhoLikeMeResponse.class))
                .map(r -> (WhoLikeMeResponse) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLikeList));
    }

    /**
     * 上报充值是否显示
     *
     * @param show 是否显示
     */
    public Observable<ApiResult> setRechargeShow(String uid, boolean show) {
        return Observable.fromCallable(() -> {
            RechargeShowRequest request = new RechargeShowRequest();
            request.url = ApiEndpoints.buildServerUrl("/recharge/showRecord");
            request.uid = uid;
            // true sends show=1 and false sends show=0, together with the given uid, by GET to
            // /recharge/showRecord.
            request.show = show ? 1 : 0;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/recharge/showRecord"));
    }

    /**
     * Same shape as the amount-based recharge calls: number "50" gives the rechargeYunzhiApp URL
     * plus "?money=50". The parsed YunzhiPayBean data is emitted after ResultTransformer.
     */
    public Observable<YunzhiPayBean> getYunzhiPay(String number) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeYunzhiApp) + "?money=" + number;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(YunzhiPayBean.class))
                .map(r -> (YunzhiPayBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.rechargeYunzhiApp));
    }

    public Observable<ApiResult> removeAlbumItems(List<Integer> picIds) {
        return Observable.fromCallable(() -> {
            AlbumIdsRequest request = new AlbumIdsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.resortPic);
            // JsonUtils serialises the id list into one JSON array string, so ids 3 and 7 travel
            // as the single field value [3,7]. The request goes to the resortPic endpoint.
            request.picIds = JsonUtils.getInstance().toJson(picIds);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.resortPic));
    }

    /**
     * 绑定华为账号
     */
    public Observable<ApiResult> bindPsAccount(final String accessToken, final String openId, final String headPic, final String nickName, final int gender) {
        // The five account fields are gathered into one JSON object, which is encrypted as a whole
        // rather than sent as separate parameters.
        return Observable.fromCallable(() -> {
            Map map = new HashMap();
            JSONObject refJson = new JSONObject();
            try {
                refJson.put("accessToken", accessToken);
                refJson.put("openId", openId);
                refJson.put("headPic", headPic);
                refJson.put("nickName", nickName);
                refJson.put("gender", gender);
            } catch (JSONException e) {
            }
            String str = refJson.toString();
            // generateKey supplies the symmetric key that encrypts the JSON text's bytes on the
            // next line. The same key is later wrapped for the key field.
            byte[] secrectKey = CryptoUtils.generateKey();
            byte[] params = CryptoUtils.encrypt(str.getBytes(), secrectKey);
            map.put("params", Base64.encodeToString(params, Base64.DEFAULT));
            map.put("key", RsaUtils.encrypt((String) PrefUtils.get("public_key"), Base64.encodeToString(secrectKey, Base64.DEFAULT)));
            PsLoginRequest request = new PsLoginRequest();
            // The encrypted bytes are Base64-encoded with Base64.DEFAULT so they can travel as the
            // text field params.
            request.params = Base64.encodeToString(params, Base64.DEFAULT);
            // The symmetric key is Base64-encoded and then encrypted by RsaUtils with the public
            // key read from prefs under "public_key". Recovering params therefore first needs the
            // matching private key to decrypt key.
            request.key = RsaUtils.encrypt((String) PrefUtils.get("public_key"), Base64.encodeToString(secrectKey, Base64.DEFAULT));
            // The URL is set last. The encrypted params and key are already on the request, which
            // is then sent by GET to userHuaweiLogin.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userHuaweiLogin);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userHuaweiLogin));
    }

    /**
     * 移除关注
     *
     * @param otherUid 对方id
     */
    public Observable<ApiResult> removeAttention(String otherUid) {
        return Observable.fromCallable(() -> {
            // otherUid goes in the removeAttentionUid query parameter. After the result has passed
            // ResultTransformer, doOnNext posts FollowStateEvent(false, otherUid) on the default
            // EventBus. That happens before the RequestTag sees the item, and an upstream error
            // skips the post entirely.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRemoveAttention) + "?removeAttentionUid=" + otherUid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnNext(r -> EventBus.getDefault().post(new FollowStateEvent(false, otherUid)))
                .doOnEach(new RequestTag<>(ApiEndpoints.userRemoveAttention));
    }

    /**
     * 上传个人档案图片
     */
    public Observable<AlbumBean> uploadAlbumPhoto(File imageFile) {
        return Observable.fromCallable(() -> {
            // Sends the image File as a multipart upload to uploadYoutubePhoto. It emits the
            // AlbumBean parsed from the reply's data field.
            AlbumUploadRequest request = new AlbumUploadRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.uploadYoutubePhoto);
            request.photoFile = imageFile;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(AlbumBean.class))
                .map(r -> (AlbumBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.uploadYoutubePhoto));
    }

    /**
     * 视频上传成功
     */
    public Observable<ApiResult> uploadVideoSuccess(String mid, String code, String fileUrl, String cover) {
        return Observable.fromCallable(() -> {
            // mid, code, fileUrl and cover are plain string fields sent by GET to
            // /videoRecord/uploadSuccess. No file is uploaded by this method itself, and only the
            // bare ApiResult comes back.
            UploadVideoSuccessRequest request = new UploadVideoSuccessRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/uploadSuccess");
            request.mid = mid;
            request.code = code;
            request.fileUrl = fileUrl;
            request.cover = cover;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/videoRecord/uploadSuccess"));
    }

    /**
     * 加黑名单
     */
    public Observable<ApiResult> addBlack(String uid) {
        // The counterpart of removeBlack on /user/addBlack, with uid set through setUid. The
        // result carries no data model.
        return Observable.fromCallable(() -> {
            BlackListRequest request = new BlackListRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/addBlack");
            request.setUid(uid);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/addBlack"));
    }

    /**
     * 获取支付宝认证信息
     */
    public Observable<AlipayCertifyResult> getAlipayCertify(String authCode) {
        return Observable.fromCallable(() -> {
            // Sends authCode by GET to userAlipayAuth and emits the AlipayCertifyResult data. As
            // with the Alipay recharge calls, no ResultTransformer is composed in this chain.
            AlipayCertifyRequest request = new AlipayCertifyRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAlipayAuth);
            request.authCode = authCode;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AlipayCertifyResult.class))
                .map(r -> (AlipayCertifyResult) r.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userAlipayAuth));
    }

    /**
     * 点评视频评分
     */
    public Observable<ApiResult> appraiseVideo(File pic) {
        return Observable.fromCallable(() -> {
            // Uploads only the picture File to /videoRecord/appraise. No video id or score is set
            // by this method.
            AppraiseRequest request = new AppraiseRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/appraise");
            request.pic = pic;
            return request;
        })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/videoRecord/appraise"));
    }

    /**
     * A parameterless GET to /user/clearWatch. The outcome arrives only as an ApiResult through
     * ResponseParser and ResultTransformer.
     */
    public Observable<ApiResult> clearWatchHistory() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/clearWatch");
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/clearWatch"));
    }

    /**
     * Sends a parameterless GET to the userLogOff endpoint and emits only the ApiResult. No local
     * state is changed in this chain.
     */
    public Observable<ApiResult> getDefaultConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogOff);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLogOff));
    }

    /**
     * 批量删除用户图片
     *
     * @param picIds 图片aid
     */
    public Observable<SocialEditResult> getMultiUserInfo(List<Integer> picIds) {
        return Observable.fromCallable(() -> {
            // JsonUtils serialises picIds into a JSON array string, which is sent to
            // deleteYoutubePicture; the SocialEditResult data is emitted. removeAlbumItems builds
            // the same AlbumIdsRequest shape but sends it to resortPic.
            AlbumIdsRequest request = new AlbumIdsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.deleteYoutubePicture);
            request.picIds = JsonUtils.getInstance().toJson(picIds);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> (SocialEditResult) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.deleteYoutubePicture));
    }

    /**
     * 删除视频
     */
    public Observable<ApiResult> deleteVideo(String videoId) {
        return Observable.fromCallable(() -> {
            // videoId is carried as a field of DeleteVideoRequest to /videoRecord/remove. Only the
            // bare ApiResult comes back.
            DeleteVideoRequest request = new DeleteVideoRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/remove");
            request.videoId = videoId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/videoRecord/remove"));
    }

    /**
     * 设置 | 在线客服
     */
    public Observable<ApiResult> submitFeedback(String contact, String content, String deviceName, String androidVersionName) {
        return Observable.fromCallable(() -> {
            // Signature order differs from field order: contact comes first in the parameters, and
            // androidVersionName is stored in osVersion next to deviceName.
            FeedbackRequest2 request = new FeedbackRequest2();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appFeedback);
            request.content = content;
            request.contact = contact;
            request.deviceName = deviceName;
            request.osVersion = androidVersionName;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appFeedback));
    }

    /**
     * Puts otherUid in the attentionUid query parameter. On a result that passes ResultTransformer
     * it posts FollowStateEvent(true, otherUid), the opposite of removeAttention's false event,
     * before the RequestTag sees the item.
     */
    public Observable<ApiResult> addAttention(String otherUid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttention) + "?attentionUid=" + otherUid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnNext(r -> EventBus.getDefault().post(new FollowStateEvent(true, otherUid)))
                .doOnEach(new RequestTag<>(ApiEndpoints.userAttention));
    }

    /**
     * 根据套餐ID号获取支付宝支付信息（用作充值）
     *
     * @param payIdStr 套餐ID号
     */
    public Observable<AlipayData> getAlipayPayById(String payIdStr) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // payIdStr "12" gives the rechargeAlipayApp URL plus /payId/12/platform/android. Like
            // the amount-based variant, this chain composes no ResultTransformer.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeAlipayApp) + "/payId/" + payIdStr + "/platform/android";
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AlipayData.class))
                .map(r -> (AlipayData) r.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.rechargeAlipayApp));
    }

    /**
     * Reads userAlipayAuthConf but parses the reply with the same AlipayData model as the recharge
     * calls. Like them, it composes no ResultTransformer.
     */
    public Observable<AlipayData> getAlipayPayInfo() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAlipayAuthConf);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(AlipayData.class))
                .map(r -> (AlipayData) r.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userAlipayAuthConf));
    }

    /**
     * A parameterless GET to /app/search that emits the SearchModel data. The keyword-based lookup
     * is searchModerators.
     */
    public Observable<SearchModel> getAppSearch() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/app/search");
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(SearchModel.class))
                .map(r -> (SearchModel) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/app/search"));
    }

    /**
     * 根据分页获取黑名单列表
     */
    public Observable<List<Person>> getPersonPage(int nextPage) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The page number is a path segment: page 3 yields the imMyBlackList URL plus /page/3.
            // Each list entry is parsed as Person.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.imMyBlackList) + "/page/" + nextPage;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(Person.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.imMyBlackList));
    }

    public Observable<List<UserBean>> getFansList(int page, String uid) {
        return Observable.fromCallable(() -> {
            // Both values go into the query string. For example, page 1 and uid "42" give the
            // userFans URL plus "?page=1&uid=42", and entries are parsed as UserBean.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userFans) + "?page=" + page + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(UserBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userFans));
    }

    public Observable<List<UserBean>> getFollowList(int page, String uid) {
        return Observable.fromCallable(() -> {
            // Same query layout as getFansList, but against userAttentions. Entries are again
            // parsed as UserBean.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttentions) + "?page=" + page + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(UserBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userAttentions));
    }

    public Observable<RankDataBean> getRankData() {
        return Observable.fromCallable(() -> {
            // Builds a LocationRequest but assigns only its URL here. getWeeklyRankData does the
            // same against userRankList, and both parse into RankDataBean.
            LocationRequest request = new LocationRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rankGiftRank);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(RankDataBean.class))
                .map(r -> (RankDataBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.rankGiftRank));
    }

    /**
     * 获取用户相册列表
     */
    public Observable<List<AlbumBean>> getAlbumList(String uid) {
        return Observable.fromCallable(() -> {
            // Sends uid to getDecryptionPhoto. Each list entry is parsed as AlbumBean, the same
            // model uploadAlbumPhoto returns.
            AlbumListRequest request = new AlbumListRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.getDecryptionPhoto);
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(AlbumBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.getDecryptionPhoto));
    }

    public Observable<List<RankUserBean>> getRankUserList(int type) {
        return Observable.fromCallable(() -> {
            RankUserRequest request = new RankUserRequest();
            // type is written before the URL. The order does not matter, because both are plain
            // field writes and the request is only sent after the callable returns. The request
            // goes out through post.
            request.type = type;
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLevelRank);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(RankUserBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLevelRank));
    }

    public Observable<LoveRankBean> getLoveRank(String mark, String enterType, String id) {
        return Observable.fromCallable(() -> {
            // Uses the same chatRoomRank endpoint and RoomRequest layout as getRichCharmRank; only
            // the reply model differs, LoveRankBean here. The id argument becomes roomId.
            RoomRequest request = new RoomRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomRank);
            request.roomId = id;
            request.mark = mark;
            request.enterType = enterType;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LoveRankBean.class))
                .map(r -> (LoveRankBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.chatRoomRank));
    }

    /**
     * 请求个人信息
     */
    public Observable<UserInfoConfig> getUserInfoConfig() {
        // After parsing, the shared UserInfoConfig singleton is refreshed through updateFromInfo,
        // and then the show-clean check runs. Both steps happen before the RequestTag and the
        // subscriber see the item, so subscribers find the singleton already updated.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userProfileInfo);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(UserInfoConfig.class))
                .map(r -> (UserInfoConfig) r.data)
                .compose(new ResultTransformer<>())
                .doOnNext(info -> UserInfoConfig.getInstance().updateFromInfo(info))
                .doOnNext(info -> {
                    // This step only ever switches the flag on. A false showCleaned leaves
                    // whatever needShowClean already holds.
                    if (info.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.userProfileInfo));
    }

    /**
     * QQ支付
     */
    public Observable<QQPrepaidData> getQQPrepaid(String number) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // Like getWechatPrepaidByNumber, the package id goes in "?onumber=", here against
            // rechargeQqWalletPay. The QQPrepaidData data is emitted.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeQqWalletPay) + "?onumber=" + number;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(QQPrepaidData.class))
                .map(r -> (QQPrepaidData) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.rechargeQqWalletPay));
    }

    /**
     * @return RankDataBean
     */
    public Observable<RankDataBean> getWeeklyRankData() {
        return Observable.fromCallable(() -> {
            LocationRequest request = new LocationRequest();
            // Same shape as getRankData, with only the URL set on a LocationRequest, but aimed at
            // userRankList.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRankList);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(RankDataBean.class))
                .map(r -> (RankDataBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userRankList));
    }

    /**
     * 获取收到的礼物
     */
    public Observable<List<ReceiveGift>> getReceivedGifts(String uid) {
        return Observable.fromCallable(() -> {
            UserIdRequest request = new UserIdRequest();
            // Logged-in users post to /mf/user/getReceivedGifts and visitors to
            // /mf/visitor/getReceivedGifts. As in getPerson, the RequestTag reads the login flag
            // when this method is called, not when the request is built.
            request.url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts");
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(ReceiveGift.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts"));
    }

    public Observable<RichCharmRankBean> getRichCharmRank(String mark, String enterType, String id) {
        return Observable.fromCallable(() -> {
            // Same request as getLoveRank, sent to chatRoomRank with id as roomId, but the reply
            // is parsed as RichCharmRankBean.
            RoomRequest request = new RoomRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomRank);
            request.roomId = id;
            request.mark = mark;
            request.enterType = enterType;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(RichCharmRankBean.class))
                .map(r -> (RichCharmRankBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.chatRoomRank));
    }

    /**
     * 获取用户信息-房间用户信息框
     */
    public Observable<Person> getRoomUserInfo(String selfUserUid, String targetUserUid, String roomId) {
        return Observable.fromCallable(() -> {
            // Fields are renamed on the way in: selfUserUid becomes mid, targetUserUid becomes uid
            // and roomId becomes rid.
            GetRoomUserInfoRequest request = new GetRoomUserInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomUserInfo);
            request.mid = selfUserUid;
            request.uid = targetUserUid;
            request.rid = roomId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(Person.class))
                .map(r -> (Person) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomUserInfo));
    }

    public Observable<String> getUnionPayParam(String money) {
        // No parser or ResultTransformer is composed, so the raw response string from
        // HttpClient.get is emitted as is. Any status inside it must be read by the caller. For
        // example, money "20" gives the built URL plus "?money=20".
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/recharge/getUnionPayParam") + "?money=" + money;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .doOnEach(new RequestTag<>("/recharge/getUnionPayParam"));
    }

    /**
     * 获取视频分享配置信息
     */
    public Observable<VideoShareBean> getShareConfig(String code, int type) {
        return Observable.fromCallable(() -> {
            // Sends code and the integer type by GET to /videoRecord/shareConfig. It emits the
            // VideoShareBean data.
            VideoShareRequest request = new VideoShareRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/shareConfig");
            request.code = code;
            request.type = type;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(VideoShareBean.class))
                .map(r -> (VideoShareBean) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/videoRecord/shareConfig"));
    }

    /**
     * 视频上传-获取上传请求标识
     */
    public Observable<OVOVideoUploadModel> getUploadSign(String mid) {
        return Observable.fromCallable(() -> {
            // Posts mid to /videoRecord/getUploadSign and emits the OVOVideoUploadModel data.
            // uploadVideoSuccess also takes a mid value.
            UploadVideoRequest request = new UploadVideoRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/getUploadSign");
            request.mid = mid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(OVOVideoUploadModel.class))
                .map(r -> (OVOVideoUploadModel) r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/videoRecord/getUploadSign"));
    }


}
