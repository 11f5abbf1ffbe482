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

import network.base.core.http.HttpClient;
import network.base.core.http.request.BaseRequest;
import network.base.core.http.response.ApiResult;
import network.base.core.http.response.ListParser;
import network.base.core.http.response.ModelParser;
import network.base.core.http.response.ResponseParser;
import network.base.core.rx.ResultTransformer;

import io.reactivex.z;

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
     * The constructor is private. The only instance is INSTANCE, reached through getInstance.
     */
    private UserApi(){
    }

    public static UserApi getInstance() {
        return INSTANCE;
    }

    /**
     * Java completes static initialization before getInstance can run. Declaring INSTANCE after
     * the method therefore still gives callers a non-null value.
     */
    private static final UserApi INSTANCE = new UserApi();

    /**
     * 编辑资料提交接口
     */
    public z<SocialEditResult> editProfile(String nickname, Integer sex, String info, String birthDay, File headImgFile) {
        // The request is built inside the Q2 lambda. It goes through upload rather than post
        // because headPic carries a File. sex is boxed, so a null can be passed through.
        return z.Q2(() -> {
            UserProfileRequest request = new UserProfileRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfoBasic);
            request.nickname = nickname;
            request.sex = sex;
            request.birthday = birthDay;
            request.desc = info;
            request.headPic = headImgFile;
            return request;
        })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> (SocialEditResult) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUpdateInfoBasic));
    }

    /**
     * 获取用户其他信息
     */
    public z<UserExtraInfo> getUserExtraInfo(String uid) {
        return z.Q2(() -> {
            // The uid is sent in the request body through post, not appended to the URL.
            UserIdRequest request = new UserIdRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/getUserExtraInfo");
            request.uid = uid;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(UserExtraInfo.class))
                .G3(r -> (UserExtraInfo) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/getUserExtraInfo"));
    }

    /**
     * @param checked 是否选中同意连线
     */
    public z<ApiResult> setDirectPkSwitch(boolean checked) {
        return z.Q2(() -> {
            PkSwitchRequest request = new PkSwitchRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/directPKSwitch");
            // Unlike costRank, this switch uses 0 and 1. checked=true sends status 1 and false
            // sends 0.
            request.status = checked ? 1 : 0;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/pk/directPKSwitch"));
    }

    /**
     * 获取公众用户信息、已登录用户信息
     *
     * @param uid 用户id
     */
    public z<Person> getPerson(String uid) {
        return z.Q2(() -> {
            // Logged-in users hit userInfo and visitors hit visitorProfile. The RequestTag below
            // repeats the same isLogged test so that the tag names the same endpoint as the URL.
            // uid is appended without encoding, so it must be a plain id.
            String url = UserPrefs.getInstance().isLogged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile;
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(url) + "?uid=" + uid;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(Person.class))
                .G3(r -> (Person) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(UserPrefs.getInstance().isLogged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile));
    }

    /**
     * costRank
     * 1:关闭，2:开启
     */
    public z<ApiResult> setCostRankSwitch(boolean show) {
        return z.Q2(() -> {
            CostRankRequest request = new CostRankRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/costRank");
            // This switch is encoded as 1 for closed and 2 for open, not 0 and 1. show=true sends
            // 2 and show=false sends 1.
            request.show = show ? 2 : 1;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/costRank"));
    }

    /**
     * 获取其他用户信息
     *
     * @param userId 其他用户id
     */
    public z<UserExtraInfo> getOtherUserInfo(String userId) {
        return z.Q2(() -> {
            // The response is parsed as UserExtraInfo, the same model getUserExtraInfo uses, even
            // though the endpoint differs.
            OtherUserInfoRequest request = new OtherUserInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/user/otherGetInfo");
            request.uid = userId;
            // baseKey is set to the literal "systemId" on every call. Only userId varies between
            // calls.
            request.baseKey = "systemId";
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(UserExtraInfo.class))
                .G3(r -> (UserExtraInfo) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/otherGetInfo"));
    }

    /**
     * 公共信息
     */
    public z<BalanceInfo> getCommonConfig() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(BalanceInfo.class))
                .y0(new ResultTransformer<>())
                .G3(r -> (BalanceInfo) r.data)
                .Z1(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    public z<List<PersonVideo>> getUserVideoList(int page, String userId, int entrytype) {
        // userId is sent as recorderUid and entrytype as entryType. page is passed as given, with
        // no bounds check here.
        return z.Q2(() -> {
            GetUserVideoListRequest request = new GetUserVideoListRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/videoList");
            request.page = page;
            request.recorderUid = userId;
            request.entryType = entrytype;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(PersonVideo.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/videoRecord/videoList"));
    }

    /**
     * 取消黑名单
     */
    public z<ApiResult> removeBlack(String uid) {
        return z.Q2(() -> {
            BlackListRequest request = new BlackListRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/remBlack");
            request.setUid(uid);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/remBlack"));
    }

    /**
     * 根据钱数获取支付宝支付信息（用作充值）
     */
    public z<AlipayData> getAlipayPayByMoney(String moneyStr) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // The amount goes into the path, not the query. For moneyStr "30" the URL ends in
            // "/money/30/platform/android" after the server base. The platform segment is always
            // android.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeAlipayAppSocial) + "/money/" + moneyStr + "/platform/android";
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AlipayData.class))
                .G3(r -> (AlipayData) r.data)
                .Z1(new RequestTag<>(ApiEndpoints.rechargeAlipayAppSocial));
    }

    /**
     * 举报
     *
     * @param reportType 举报类型
     * @param reportId   举报对象id
     * @param reason     举报的理由
     * @param image      举报内容截图
     */
    public z<ApiResult> reportContent(String reportType, String reportId, int reason, File image) {
        // This is sent through upload because pic is a File. reason is an int code and reportType
        // a string, both passed through unchanged.
        return z.Q2(() -> {
            ReportRequest2 request = new ReportRequest2();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appUserReport);
            request.reportType = reportType;
            request.reportId = reportId;
            request.reason = reason;
            request.pic = image;
            return request;
        })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appUserReport));
    }

    /**
     * 根据钱数获取微信支付信息（用作充值）
     *
     * @return WechatPrepaidData
     */
    public z<WechatPrepaidData> getWechatPrepaidByMoney(String moneyStr) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // moneyStr is concatenated raw into the query, e.g. "?money=30". It must already be
            // URL-safe text.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeWxpaySocial) + "?money=" + moneyStr;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(WechatPrepaidData.class))
                .G3(r -> (WechatPrepaidData) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.rechargeWxpaySocial));
    }

    /**
     * 搜索主播
     */
    public z<List<ModeratorBean>> searchModerators(int pageNum, String keywords) {
        return z.Q2(() -> {
            // keywords is appended without encoding. A space or '&' in it would change the query,
            // so callers must pass encoded text. pageNum 2 with keyword "abc" gives
            // "?keyword=abc&page=2".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomSearch) + "?keyword=" + keywords + "&page=" + pageNum;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(ModeratorBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.roomSearch));
    }

    public z<List<WatchHistoryRoomBean>> getWatchHistory() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/watchHistory");
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(WatchHistoryRoomBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/watchHistory"));
    }

    /**
     * @param hide 隐身开关
     */
    public z<ApiResult> setUserConfig(boolean hide, String type) {
        // UserConfigRequest.create receives the setConfig URL, the hide flag and type. type is
        // passed through unchanged.
        return z.Q2(() -> UserConfigRequest.create(ApiEndpoints.buildServerUrl("/mf/user/setConfig"), hide, type))
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/setConfig"));
    }

    /**
     * 根据充值套餐的ID号，获取微信充值的预支付信息
     *
     * @param onumber 充值套餐的ID号
     * @return WechatPrepaidData
     */
    public z<WechatPrepaidData> getWechatPrepaidByNumber(String onumber) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // onumber is the package id, e.g. "?onumber=5". It is appended raw, so it must already
            // be URL-safe.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeWxpay) + "?onumber=" + onumber;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(WechatPrepaidData.class))
                .G3(r -> (WechatPrepaidData) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.rechargeWxpay));
    }

    /**
     * 获取自己进场设置
     */
    public z<SetComeInResult> getComeInSettings() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLowkeyEnterSwitch);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(SetComeInResult.class))
                .G3(r -> (SetComeInResult) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLowkeyEnterSwitch));
    }

    /**
     * 点亮我的人
     */
    public z<WhoLikeMeResponse> getWhoLikeMe(int nextPage) {
        return z.Q2(() -> {
            // The page number travels in the request body through post. The response keeps its
            // wrapper model, WhoLikeMeResponse, not a bare list.
            WhoLikeMeRequest request = new WhoLikeMeRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLikeList);
            request.page = nextPage;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(WhoLikeMeResponse.class))
                .G3(r -> (WhoLikeMeResponse) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLikeList));
    }

    /**
     * 上报充值是否显示
     *
     * @param show 是否显示
     */
    public z<ApiResult> setRechargeShow(String uid, boolean show) {
        return z.Q2(() -> {
            RechargeShowRequest request = new RechargeShowRequest();
            request.url = ApiEndpoints.buildServerUrl("/recharge/showRecord");
            request.uid = uid;
            // true sends show=1 and false sends show=0.
            request.show = show ? 1 : 0;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/recharge/showRecord"));
    }

    public z<YunzhiPayBean> getYunzhiPay(String number) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // number is sent under the query key money, not onumber.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeYunzhiApp) + "?money=" + number;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(YunzhiPayBean.class))
                .G3(r -> (YunzhiPayBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.rechargeWxpay));
    }

    public z<ApiResult> removeAlbumItems(List<Integer> picIds) {
        return z.Q2(() -> {
            AlbumIdsRequest request = new AlbumIdsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.resortPic);
            // The id list travels as one JSON text field, not as repeated parameters. For example,
            // ids 3 and 7 are sent as a single JSON array string.
            request.picIds = JsonUtils.getInstance().toJson(picIds);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.resortPic));
    }

    /**
     * 绑定华为账号
     */
    public z<ApiResult> bindPsAccount(final String accessToken, final String openId, final String headPic, final String nickName, final int gender) {
        // Only the PsLoginRequest built at the end is returned and sent. It is sent through get
        // like the plain switches, not through post.
        return z.Q2(() -> {
            Map map = new HashMap();
            JSONObject refJson = new JSONObject();
            // If any put throws, the JSONException is swallowed. The fields already added are
            // still serialized, encrypted and sent.
            try {
                refJson.put("accessToken", accessToken);
                refJson.put("openId", openId);
                refJson.put("headPic", headPic);
                refJson.put("nickName", nickName);
                refJson.put("gender", gender);
            } catch (JSONException e) {
            }
            String str = refJson.toString();
            // The JSON payload is encrypted with a key from CryptoUtils.generateKey. That key is
            // then Base64-encoded and encrypted by RsaUtils under the public key stored in
            // PrefUtils as "public_key". The server needs both params and key to read the payload,
            // so both must always come from the same secrectKey within one call.
            byte[] secrectKey = CryptoUtils.generateKey();
            byte[] params = CryptoUtils.encrypt(str.getBytes(), secrectKey);
            map.put("params", Base64.encodeToString(params, Base64.DEFAULT));
            map.put("key", RsaUtils.encrypt((String) PrefUtils.get("public_key"), Base64.encodeToString(secrectKey, Base64.DEFAULT)));
            PsLoginRequest request = new PsLoginRequest();
            request.params = Base64.encodeToString(params, Base64.DEFAULT);
            request.key = RsaUtils.encrypt((String) PrefUtils.get("public_key"), Base64.encodeToString(secrectKey, Base64.DEFAULT));
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userHuaweiLogin);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userHuaweiLogin));
    }

    /**
     * 移除关注
     *
     * @param otherUid 对方id
     */
    public z<ApiResult> removeAttention(String otherUid) {
        // After the ResultTransformer stage, e2 posts FollowStateEvent(false, otherUid) on the
        // default EventBus. Listeners keyed on otherUid can then drop the follow. The event is
        // built from the argument, not from the response.
        return z.Q2(() -> {
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRemoveAttention) + "?removeAttentionUid=" + otherUid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .e2(r -> EventBus.getDefault().post(new FollowStateEvent(false, otherUid)))
                .Z1(new RequestTag<>(ApiEndpoints.userRemoveAttention));
    }

    /**
     * 上传个人档案图片
     */
    public z<AlbumBean> uploadAlbumPhoto(File imageFile) {
        // This is sent through upload because photoFile is a File. The returned AlbumBean is the
        // parsed data of the response.
        return z.Q2(() -> {
            AlbumUploadRequest request = new AlbumUploadRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.galleryUpload);
            request.photoFile = imageFile;
            return request;
        })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(AlbumBean.class))
                .G3(r -> (AlbumBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.galleryUpload));
    }

    /**
     * 视频上传成功
     */
    public z<ApiResult> uploadVideoSuccess(String mid, String code, String fileUrl, String cover) {
        // mid, code, fileUrl and cover are sent exactly as given. None of them is checked here.
        return z.Q2(() -> {
            UploadVideoSuccessRequest request = new UploadVideoSuccessRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/uploadSuccess");
            request.mid = mid;
            request.code = code;
            request.fileUrl = fileUrl;
            request.cover = cover;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/videoRecord/uploadSuccess"));
    }

    /**
     * 加黑名单
     */
    public z<ApiResult> addBlack(String uid) {
        return z.Q2(() -> {
            BlackListRequest request = new BlackListRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/addBlack");
            request.setUid(uid);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/addBlack"));
    }

    /**
     * 获取支付宝认证信息
     */
    public z<AlipayCertifyResult> getAlipayCertify(String authCode) {
        return z.Q2(() -> {
            AlipayCertifyRequest request = new AlipayCertifyRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAlipayAuth);
            request.authCode = authCode;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AlipayCertifyResult.class))
                .G3(r -> (AlipayCertifyResult) r.data)
                .Z1(new RequestTag<>(ApiEndpoints.userAlipayAuth));
    }

    /**
     * 点评视频评分
     */
    public z<ApiResult> appraiseVideo(File pic) {
        // This is sent through upload because pic is a File. Only the ApiResult is returned.
        return z.Q2(() -> {
            AppraiseRequest request = new AppraiseRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/appraise");
            request.pic = pic;
            return request;
        })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/videoRecord/appraise"));
    }

    public z<ApiResult> clearWatchHistory() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/clearWatch");
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/clearWatch"));
    }

    public z<ApiResult> getDefaultConfig() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogOff);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLogOff));
    }

    /**
     * 批量删除用户图片
     *
     * @param picIds 图片aid
     */
    public z<SocialEditResult> getMultiUserInfo(List<Integer> picIds) {
        return z.Q2(() -> {
            AlbumIdsRequest request = new AlbumIdsRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.galleryDeletePic);
            // The ids are serialized to one JSON text and sent in picIds. An empty list is still
            // sent, as an empty JSON array.
            request.picIds = JsonUtils.getInstance().toJson(picIds);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> (SocialEditResult) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.galleryDeletePic));
    }

    /**
     * 删除视频
     */
    public z<ApiResult> deleteVideo(String videoId) {
        return z.Q2(() -> {
            DeleteVideoRequest request = new DeleteVideoRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/remove");
            request.videoId = videoId;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/remBlack"));
    }

    /**
     * 设置 | 在线客服
     */
    public z<ApiResult> submitFeedback(String contact, String content, String deviceName, String androidVersionName) {
        return z.Q2(() -> {
            FeedbackRequest2 request = new FeedbackRequest2();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appFeedback);
            request.content = content;
            request.contact = contact;
            request.deviceName = deviceName;
            request.osVersion = androidVersionName;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appFeedback));
    }

    public z<ApiResult> addAttention(String otherUid) {
        // The mirror of removeAttention. e2 posts FollowStateEvent(true, otherUid) after the
        // ResultTransformer stage, and the uid comes from the argument.
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttention) + "?attentionUid=" + otherUid;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .e2(r -> EventBus.getDefault().post(new FollowStateEvent(true, otherUid)))
                .Z1(new RequestTag<>(ApiEndpoints.userAttention));
    }

    /**
     * 根据套餐ID号获取支付宝支付信息（用作充值）
     *
     * @param payIdStr 套餐ID号
     */
    public z<AlipayData> getAlipayPayById(String payIdStr) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // The package id goes into the path. For payIdStr "12" the URL ends in
            // "/payId/12/platform/android".
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeAlipayApp) + "/payId/" + payIdStr + "/platform/android";
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AlipayData.class))
                .G3(r -> (AlipayData) r.data)
                .Z1(new RequestTag<>(ApiEndpoints.rechargeAlipayApp));
    }

    public z<AlipayData> getAlipayPayInfo() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAlipayAuthConf);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(AlipayData.class))
                .G3(r -> (AlipayData) r.data)
                .Z1(new RequestTag<>(ApiEndpoints.userAlipayAuthConf));
    }

    public z<SearchModel> getAppSearch() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/app/search");
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(SearchModel.class))
                .G3(r -> (SearchModel) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/app/search"));
    }

    /**
     * 根据分页获取黑名单列表
     */
    public z<List<Person>> getPersonPage(int nextPage) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // The page goes into the path. nextPage 3 gives "/page/3" after the base URL.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.imMyBlackList) + "/page/" + nextPage;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(Person.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.imMyBlackList));
    }

    public z<List<UserBean>> getFansList(int page, String uid) {
        return z.Q2(() -> {
            // Both values are appended raw. page 2 and uid "100" give "?page=2&uid=100".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userFans) + "?page=" + page + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(UserBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userFans));
    }

    public z<List<UserBean>> getFollowList(int page, String uid) {
        return z.Q2(() -> {
            // The same query shape as getFansList. page 2 and uid "100" give "?page=2&uid=100".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttentions) + "?page=" + page + "&uid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(UserBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userAttentions));
    }

    public z<RankDataBean> getRankData() {
        return z.Q2(() -> {
            LocationRequest request = new LocationRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rankGiftRank);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(RankDataBean.class))
                .G3(r -> (RankDataBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.rankGiftRank));
    }

    /**
     * 获取用户相册列表
     */
    public z<List<AlbumBean>> getAlbumList(String uid) {
        return z.Q2(() -> {
            AlbumListRequest request = new AlbumListRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.galleryByUid);
            request.uid = uid;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(AlbumBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.galleryByUid));
    }

    public z<List<RankUserBean>> getRankUserList(int type) {
        return z.Q2(() -> {
            // The type is sent through post. The response is parsed as a list of RankUserBean.
            RankUserRequest request = new RankUserRequest();
            request.type = type;
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLevelRank);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(RankUserBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLevelRank));
    }

    public z<LoveRankBean> getLoveRank(String mark, String enterType, String id) {
        return z.Q2(() -> {
            RoomRequest request = new RoomRequest();
            // getLoveRank and getRichCharmRank share the chatRoomRank URL, the same three fields
            // and the same tag. Only the parsed model differs, so a change to the request must be
            // made in both.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomRank);
            request.roomId = id;
            request.mark = mark;
            request.enterType = enterType;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(LoveRankBean.class))
                .G3(r -> (LoveRankBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.chatRoomRank));
    }

    /**
     * 请求个人信息
     */
    public z<UserInfoConfig> getUserInfoConfig() {
        // Besides emitting the parsed config, the chain copies it into the UserInfoConfig
        // singleton through e2. Later readers of getInstance therefore see the same data as the
        // subscriber.
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userProfileInfo);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(UserInfoConfig.class))
                .G3(r -> (UserInfoConfig) r.data)
                .y0(new ResultTransformer<>())
                .e2(info -> UserInfoConfig.getInstance().updateFromInfo(info))
                .e2(info -> {
                    // This runs after updateFromInfo and only ever raises the clean flag. A false
                    // showCleaned leaves whatever value UserInfoConfig already holds.
                    if (info.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                })
                .Z1(new RequestTag<>(ApiEndpoints.userProfileInfo));
    }

    /**
     * QQ支付
     */
    public z<QQPrepaidData> getQQPrepaid(String number) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            // number is sent as onumber, the same query key the WeChat package request uses.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rechargeQqWalletPay) + "?onumber=" + number;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(QQPrepaidData.class))
                .G3(r -> (QQPrepaidData) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.rechargeQqWalletPay));
    }

    /**
     * @return RankDataBean
     */
    public z<RankDataBean> getWeeklyRankData() {
        return z.Q2(() -> {
            LocationRequest request = new LocationRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRankList);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(RankDataBean.class))
                .G3(r -> (RankDataBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userRankList));
    }

    /**
     * 获取收到的礼物
     */
    public z<List<ReceiveGift>> getReceivedGifts(String uid) {
        return z.Q2(() -> {
            UserIdRequest request = new UserIdRequest();
            // The same logged-in or visitor split as getPerson. The tag below repeats the test so
            // that URL and tag stay on the same path.
            request.url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().isLogged ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts");
            request.uid = uid;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(ReceiveGift.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(UserPrefs.getInstance().isLogged ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts"));
    }

    public z<RichCharmRankBean> getRichCharmRank(String mark, String enterType, String id) {
        return z.Q2(() -> {
            RoomRequest request = new RoomRequest();
            // The request is identical to getLoveRank; only RichCharmRankBean parsing differs.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomRank);
            request.roomId = id;
            request.mark = mark;
            request.enterType = enterType;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(RichCharmRankBean.class))
                .G3(r -> (RichCharmRankBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.chatRoomRank));
    }

    /**
     * 获取用户信息-房间用户信息框
     */
    public z<Person> getRoomUserInfo(String selfUserUid, String targetUserUid, String roomId) {
        return z.Q2(() -> {
            // The request type is GetRoomUserInfoRequest, but the result is parsed as Person, the
            // same model getPerson returns.
            GetRoomUserInfoRequest request = new GetRoomUserInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomUserInfo);
            // mid is the caller's own uid, uid is the target user and rid is the room. The
            // parameter order is self, then target, then room.
            request.mid = selfUserUid;
            request.uid = targetUserUid;
            request.rid = roomId;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(Person.class))
                .G3(r -> (Person) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.roomUserInfo));
    }

    public z<String> getUnionPayParam(String money) {
        // This chain has no parser or ResultTransformer stage. It emits the String from the r2
        // stage as is, not a field of an ApiResult.
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/recharge/getUnionPayParam") + "?money=" + money;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .Z1(new RequestTag<>("/recharge/getUnionPayParam"));
    }

    /**
     * 获取视频分享配置信息
     */
    public z<VideoShareBean> getShareConfig(String code, int type) {
        return z.Q2(() -> {
            // code and type are sent as given. The response is parsed as VideoShareBean.
            VideoShareRequest request = new VideoShareRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/shareConfig");
            request.code = code;
            request.type = type;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(VideoShareBean.class))
                .G3(r -> (VideoShareBean) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/videoRecord/shareConfig"));
    }

    /**
     * 视频上传-获取上传请求标识
     */
    public z<OVOVideoUploadModel> getUploadSign(String mid) {
        // Only mid is set on the request. The sign data comes back in OVOVideoUploadModel.
        return z.Q2(() -> {
            UploadVideoRequest request = new UploadVideoRequest();
            request.url = ApiEndpoints.buildServerUrl("/videoRecord/getUploadSign");
            request.mid = mid;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(OVOVideoUploadModel.class))
                .G3(r -> (OVOVideoUploadModel) r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/videoRecord/getUploadSign"));
    }


}
