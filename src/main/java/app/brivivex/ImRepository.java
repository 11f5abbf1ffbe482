/*
 * Wraps the chat module's server endpoints as cold RxJava Observables behind one shared instance.
 * Each public method builds its request inside fromCallable, so nothing is built or sent until
 * subscription, and an exception while building arrives as onError. The request then goes through
 * HttpClient's request, call or upload method. A parser produces an ApiResult or a typed wrapper,
 * most chains pass through ResultTransformer and unwrap data, and doOnEach attaches a RequestTag
 * named after the endpoint. Some chains add side effects: EventBus follow events, a cached coin
 * update, or blur preloading through BlurImageCache.
 */
package app.brivivex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.stubs.FollowStateEvent;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyUpdate;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.BannerConfig;
import com.gj.rong.bean.CanChatResult;
import com.gj.rong.bean.MessageList;
import com.gj.rong.bean.UnreadMsgNum;
import com.gj.rong.model.ActivityItem;
import com.gj.rong.model.AnimationResult;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.BalanceInfo;
import com.gj.rong.model.BlackRequest;
import com.gj.rong.model.CallLogBean;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.ChatInfoRequest;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.EmoticonItem;
import com.gj.rong.model.EmoticonSearchRequest;
import com.gj.rong.model.GiftSendResponse;
import com.gj.rong.model.OpenRedPackageRequest;
import com.gj.rong.model.ProfileRequest;
import com.gj.rong.model.ReadMessageRequest;
import com.gj.rong.model.RemarkRequest;
import com.gj.rong.model.RoomGiftResult;
import com.gj.rong.model.SendAnimationRequest;
import com.gj.rong.model.SendGiftRequest;
import com.gj.rong.model.SendRedPackageRequest;
import com.gj.rong.model.SocialConfig;
import com.gj.rong.room.message.RedPackageInfo;

import chat.request.ForwardRequest;
import chat.request.ImMessageRequest;
import chat.request.MessageRequest;
import chat.request.UidRequest;

import app.logging.ImLog;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天模块repository
 */
public class ImRepository {

    private static final String LOG_TAG = "IMRepository";

    /**
     * The class holds only constants, so the single instance carries no per-caller state.
     */
    private static final ImRepository INSTANCE = new ImRepository();

    private ImRepository() {

    }

    public static ImRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 设置备注
     */
    public Observable<ApiResult> setRemark(final String uid, final String remark) {
        // The request is built lazily inside fromCallable. ResultTransformer runs before doOnEach,
        // so the tag sees the transformed result or its error.
        return Observable.fromCallable(() -> {
            RemarkRequest request = new RemarkRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAddRemark);
            request.uid = uid;
            request.remark = remark;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userAddRemark));
    }

    /**
     * 屏蔽
     */
    public Observable<ApiResult> addBlack(final String uid) {
        return Observable.fromCallable(() -> {
            BlackRequest request = new BlackRequest();
            // Uses a literal path rather than an ApiEndpoints constant, and the same literal names
            // the RequestTag below.
            request.url = ApiEndpoints.buildServerUrl("/user/addBlack");
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/addBlack"));
    }

    public Observable<ApiResult> removeBlack(final String uid) {
        return Observable.fromCallable(() -> {
            BlackRequest request = new BlackRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/remBlack");
            request.uid = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/remBlack"));
    }

    /**
     * Joins the non-empty message ids, putting a comma after each one. For example, ids a, an
     * empty one and b become "a,b," with a trailing comma. An empty list sends an empty string,
     * and a null list throws inside fromCallable and surfaces as onError. This chain has no
     * ResultTransformer step, so the ApiResult from ResponseParser reaches the subscriber
     * directly.
     */
    public Observable<ApiResult> markMessagesRead(List<AtUserMessage> msgIds) {
        return Observable.fromCallable(() -> {
            StringBuilder msgIdStr = new StringBuilder();
            for (int i = 0; i < msgIds.size(); i++) {
                String msgId = msgIds.get(i).getMsgId();
                if (!TextUtils.isEmpty(msgId)) {
                    msgIdStr.append(msgId);
                    msgIdStr.append(",");
                }
            }

            ReadMessageRequest request = new ReadMessageRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/message/readMsg");
            request.msgIds = msgIdStr.toString();
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .doOnEach(new RequestTag<>("/mf/message/readMsg"));
    }

    /**
     * Sends through HttpClient.call, then unwraps data, so subscribers receive the RedPackageInfo
     * itself rather than its wrapper.
     */
    public Observable<RedPackageInfo> openRedPacket(String redPackageId, String roomId) {
        return Observable.fromCallable(() -> {
            OpenRedPackageRequest request = new OpenRedPackageRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomOpenRedPackage);
            request.redPackageId = redPackageId;
            request.roomId = roomId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(RedPackageInfo.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.chatRoomOpenRedPackage));
    }

    /**
     * 发送动画
     *
     * @param roomId 房间id
     * @param type   动画类型
     */
    public Observable<AnimationResult> sendAnimation(String roomId, int type) {
        // Unlike openRedPacket, this typed result comes through HttpClient.request before
        // ModelParser.
        return Observable.fromCallable(() -> {
            SendAnimationRequest request = new SendAnimationRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/chatRoom/sendAnimation");
            request.roomId = roomId;
            request.type = type;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(AnimationResult.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>("/mf/chatRoom/sendAnimation"));
    }


    /**
     * 房间送礼
     *
     * @param roomId  房间id
     * @param toUid   目标用户uid
     * @param giftId  礼物ID
     * @param giftNum 送礼数量
     */
    public Observable<RoomGiftResult> sendGift(String roomId, String toUid, String giftId, String giftNum) {
        // The log line is written when the method is called, not when the Observable is
        // subscribed. A chain that is never subscribed still logs.
        ImLog.log(LOG_TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + giftNum, true);
        return Observable.fromCallable(() -> {
            SendGiftRequest request = new SendGiftRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomSendGift);
            request.toUid = toUid;
            request.roomId = roomId;
            request.giftId = giftId;
            request.giftNum = giftNum;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(RoomGiftResult.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.chatRoomSendGift));
    }

    /**
     * 房间内发送红包
     */
    public Observable<RedPackageInfo> sendRoomRedPacket(String roomId, long coin, int num, String title) {
        // Logged at call time, before subscription, like sendGift.
        ImLog.log(LOG_TAG, "roomSendRedPackage: roomId:" + roomId + " coin:" + coin + " num:" + num + " title:" + title, true);
        return Observable.fromCallable(() -> {
            SendRedPackageRequest request = new SendRedPackageRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomSendRedPackage);
            request.roomId = roomId;
            request.coin = coin;
            request.num = num;
            request.title = title;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(RedPackageInfo.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.chatRoomSendRedPackage));
    }

    /**
     * 打赏背包礼物
     */
    public Observable<GiftSendResponse> sendPackageGift(String toUid, String giftId, String pkgItemsetId, String giftNum) {
        // Uses the same request class as sendGift but a different endpoint, with pkgItemsetId set
        // and no roomId. The log line reuses the sendGift label.
        ImLog.log(LOG_TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + giftNum, true);
        return Observable.fromCallable(() -> {
            SendGiftRequest request = new SendGiftRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessSendGift);
            request.toUid = toUid;
            request.giftId = giftId;
            request.giftNum = giftNum;
            request.pkgItemsetId = pkgItemsetId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(GiftSendResponse.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.businessSendGift));


    }

    /**
     * 私信 发送文本
     */
    public Observable<CustomExtra> sendPrivateMessage(String type, String toUid, String message, String pic) {

        // Defaults to no md5, no auto-greeting content and isQuickReply 0. The text therefore goes
        // into the message field and no stored ids replace it.
        return sendPrivateMessageFull(type, toUid, message, pic, null, null, 0);
    }

    /**
     * 私信 发送消息参数全
     *
     * @param isQuickReply 是否是快速回复
     */
    public Observable<CustomExtra> sendPrivateMessageFull(String type, String toUid, final String message, String pic,
                                                 String md5, AutoGreetContentBean autoGreetContentBean, int isQuickReply) {
        // Message sends use HttpClient.upload, as does sendVoiceMessage, and the request may carry
        // a picture File. Neither send chain attaches a RequestTag.
        ImLog.log(LOG_TAG, "sendPrivateMessage: type:" + type + " toUid:" + toUid + " message:" + message + " pic:" + pic + " isQuickReply " + isQuickReply, true);
        return Observable.fromCallable(() -> buildPrivateMessageRequest(type, toUid, isQuickReply, md5, message, pic, autoGreetContentBean))
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(CustomExtra.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data);
    }


    public Observable<CustomExtra> sendVoiceMessage(String type, String toUid, final String message, String voicePath, AutoGreetContentBean autoGreetContentBean, final int isQuickReply) {
        ImLog.log(LOG_TAG, "sendVoiceMessage: type:" + type + " toUid:" + toUid + " message:" + message + " voicePath:" + voicePath + "isQuickReply  " + isQuickReply, true);
        // The voice path is read only when the greeting has no voice entry;
        // buildVoiceMessageRequest makes that choice.
        return Observable.fromCallable(() -> buildVoiceMessageRequest(type, toUid, isQuickReply, message, autoGreetContentBean, voicePath))
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(CustomExtra.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data);
    }

    private MessageRequest buildVoiceMessageRequest(final String type, final String toUid, final int isQuickReply, final String message,
                                                    final AutoGreetContentBean autoGreetContentBean, final String voicePath) throws Exception {
        MessageRequest request = new MessageRequest();
        // Builds the URL from getBaseUrl plus a raw path instead of ApiEndpoints.buildServerUrl,
        // like the other private builders.
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = type;
        request.toUid = toUid;
        request.isQuickReply = isQuickReply;
        request.message = message;
        // 自动招呼语音优先使用已上传的语音id
        if (autoGreetContentBean != null && autoGreetContentBean.getVoice() != null) {
            request.audioId = autoGreetContentBean.getVoice().getId();
        } else {
            request.audioFile = new File(voicePath);
        }
        return request;
    }

    /**
     * 取消关注
     */
    public Observable<ApiResult> removeAttention(String userId) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The user id is appended to the URL as a query parameter, not set as a request field.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRemoveAttention) + "?removeAttentionUid=" + userId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnNext(v -> {
                    // Posted only when a result is emitted after ResultTransformer. An error that
                    // ends the stream posts no event.
                    EventBus.getDefault().post(new FollowStateEvent(false, userId));
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.userRemoveAttention));
    }

    /**
     * 加关注
     */
    public Observable<ApiResult> addAttention(String userId) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttention) + "?attentionUid=" + userId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnNext(v -> {
                    // Mirrors removeAttention but posts FollowStateEvent with true for this user,
                    // again only when a result is emitted.
                    EventBus.getDefault().post(new FollowStateEvent(true, userId));
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.userAttention));
    }

    public Observable<AutoGreetContentBean> getAutoGreetConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.greetAutoContent);
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(AutoGreetContentBean.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.greetAutoContent));
    }

    /**
     * 获取余额等
     */
    public Observable<BalanceInfo> getCoinLog(int type) {
        // Besides returning the BalanceInfo, each emission updates the cached coin value in
        // UserInfoConfig, before the RequestTag runs.
        return Observable.fromCallable(() -> {
            ProfileRequest request = new ProfileRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userGetInfoColumn);
            request.type = type;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(BalanceInfo.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnNext(p -> UserInfoConfig.getInstance().updateCoin(p.coin))
                .doOnEach(new RequestTag<>(ApiEndpoints.userGetInfoColumn));
    }

    public Observable<SocialConfig> getSocialConfig() {
        // Here data is unwrapped before ResultTransformer, so the transformer receives the
        // SocialConfig rather than the parsed wrapper. The tag uses a literal path.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.socialGetConfig);
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(SocialConfig.class))
                .map(c -> c.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/social/getConfig"));
    }

    /**
     * 获取基础请求地址
     */
    public String getBaseUrl() {
        // Builders that concatenate onto this value bypass ApiEndpoints.buildServerUrl; both URL
        // forms are used in this class.
        return Consts.BASE_URL_SERVER;
    }

    /**
     * 获取通话记录
     */
    public Observable<List<CallLogBean>> getCallLogs(final int page) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // page is appended as a query parameter. The tag omits it, so every page shares one
            // RequestTag.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.callLogs) + "?page=" + page;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ListParser<>(CallLogBean.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.callLogs));
    }

    /**
     * 获取活动
     */
    public Observable<List<ActivityItem>> getActivities() {
        // The observeOn(io) right after fromCallable means the request is built on the subscribing
        // thread, while the HTTP call and every later step run on an io thread.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/index/getActivities");
            return request;
        })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ListParser<>(ActivityItem.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>("/mf/index/getActivities"));
    }

    /**
     * 获取banner
     */
    public Observable<BannerConfig> getBanners(int bType) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The query string is passed into buildServerUrl here, whereas other methods append it
            // to the result. data is unwrapped before ResultTransformer, and the tag omits bType.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessConfig + "?bType=" + bType);
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(BannerConfig.class))
                .map(con -> con.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.businessConfig));
    }

    public Observable<ChatInfo> getMomentInfo(String toUid, int momentId) {
        return Observable.fromCallable(() -> {
            ChatInfoRequest request = new ChatInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userChatInfo);
            request.toUid = toUid;
            request.momentId = momentId;
            // countPlay is sent as 1 on every call, and momentId passes through unchanged.
            request.countPlay = 1;
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(ChatInfo.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userChatInfo));
    }

    /**
     * 搜索表情，关键字为空时获取热门表情
     */
    public Observable<List<EmoticonItem>> searchEmoji(String keyword) {
        return Observable.fromCallable(() -> {
            EmoticonSearchRequest request = new EmoticonSearchRequest();
            // A null or empty keyword selects the hot-list endpoint and leaves keyword unset. Both
            // branches share the emoSearch RequestTag.
            if (TextUtils.isEmpty(keyword)) {
                request.url = ApiEndpoints.buildServerUrl("/mf/business/hotEmo");
            } else {
                request.url = ApiEndpoints.buildServerUrl("/mf/business/emoSearch");
                request.keyword = keyword;
            }
            return request;
        })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ListParser<>(EmoticonItem.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>("/mf/business/emoSearch"));
    }

    /**
     * 礼物列表
     */
    public Observable<LiveRoomGifts> getGifts() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessGiftList);
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(LiveRoomGifts.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.businessGiftList));
    }

    /**
     * Takes ids the caller has already joined and sends them unchanged to the same endpoint as
     * buildUserInfoListRequest. There is no ResultTransformer or RequestTag here.
     */
    public Observable<List<IMUserInfo>> getUserInfos(@NonNull String ids) {
        return Observable.fromCallable(() -> buildUserInfoRequest(ids))
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMap(HttpClient.getInstance()::request)
                .compose(new ListParser<>(IMUserInfo.class))
                    .map(r -> r.data);

    }

    /**
     * 加载用户信息列表，并预先生成头像模糊图
     */
    public Observable<List<IMUserInfo>> loadUserInfosAndPreload(@NonNull List<String> ids, FragmentActivity activity) {
        return Observable.fromCallable(() -> buildUserInfoListRequest(ids))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListParser<>(IMUserInfo.class))
                .map(r -> r.data)
                .doOnNext(new Consumer<List<IMUserInfo>>() {
                    @Override
                    public void accept(List<IMUserInfo> imUserInfos) throws Exception {
                        // preloadBlurs subscribes on its own, so the user list is emitted without
                        // waiting for any image. A null or empty list starts nothing. With a null
                        // activity, the weak reference is empty from the start and every queued
                        // URL is skipped.
                        if (imUserInfos != null && !imUserInfos.isEmpty()) {
                            List<String> urls = new ArrayList<>();
                            for (IMUserInfo info : imUserInfos) {
                                urls.add(info.headUrl);
                            }
                            BlurImageCache.preloadBlurs(activity, urls);
                        }
                    }
                });

    }

    private ImMessageRequest buildUserInfoListRequest(@NonNull List<String> ids) throws Exception {
        ImMessageRequest request = new ImMessageRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        // Strips the brackets from List.toString, giving a comma-and-space list. For example, [12,
        // 34] becomes "12, 34", and an empty list becomes an empty string.
        request.ids = ids.toString().replace("[", "").replace("]", "");
        return request;
    }
    private ImMessageRequest buildUserInfoRequest(@NonNull String ids) throws Exception {
        ImMessageRequest request = new ImMessageRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        request.ids = ids;
        return request;
    }

    private ForwardRequest buildIntimacyRequest(@NonNull String ids) throws Exception {
        ForwardRequest request = new ForwardRequest();
        request.url = getBaseUrl() + "/mf/message/getIntimacy";
        // ids is placed in the toUids field unchanged.
        request.toUids = ids;
        return request;
    }

    public Observable<List<IntimacyUpdate>> getIntimacy(@NonNull String ids) {
        // No ResultTransformer step; the list parsed by ListParser is unwrapped directly and
        // tagged.
        return Observable.fromCallable(() -> buildIntimacyRequest(ids))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListParser<>(IntimacyUpdate.class))
                .map(r -> r.data).doOnEach(new RequestTag<>("/mf/message/getIntimacy"));
    }

    /**
     * 房间礼物
     */
    public Observable<LiveRoomGifts> getRoomGifts() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.chatRoomGiftList);
            return request;
        })
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(LiveRoomGifts.class))
                .compose(new ResultTransformer<>())
                .map(c -> c.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.chatRoomGiftList));
    }

    /**
     * Requests the userUnreadMsgNum endpoint and emits an UnreadMsgNum. data is unwrapped before
     * ResultTransformer, and no tag is attached.
     */
    public Observable<UnreadMsgNum> getGiftList() {
        return Observable.fromCallable(() -> buildPrimaryRequest())
                .flatMap(HttpClient.getInstance()::call)
                .compose(new ModelParser<>(UnreadMsgNum.class))
                .map(c -> c.data)
                .compose(new ResultTransformer<>());
    }

    private BaseRequest buildPrimaryRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = getBaseUrl() + ApiEndpoints.userUnreadMsgNum;
        return request;
    }

    /**
     * 消息列表
     */
    public Observable<MessageList> getMessageList() {
        // Neither ResultTransformer nor RequestTag is applied; subscribers receive the unwrapped
        // MessageList.
        return Observable.fromCallable(() -> buildMessageListRequest())
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(MessageList.class))
                .map(c -> c.data);
    }

    private BaseRequest buildMessageListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = getBaseUrl() + "/IM/getMessageList";
        return request;
    }

    private MessageRequest buildPrivateMessageRequest(String type, String toUid, int isQuickReply, final String md5, String message, String pic, AutoGreetContentBean autoGreetContentBean) throws Exception {
        MessageRequest request = new MessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = type;
        request.toUid = toUid;
        request.isQuickReply = isQuickReply;
        // A non-empty md5 sends the text in the gif field along with md5. Otherwise the text goes
        // in message and md5 is null. For example, md5 null with message "hi" gives message "hi"
        // and leaves gif unset.
        if (TextUtils.isEmpty(md5)) {
            request.message = message;
        } else {
            request.gif = message;
        }
        // A null pic leaves picFile null. Any other path is wrapped in a File without checking
        // that it exists.
        request.picFile = pic == null ? null : new File(pic);
        request.md5 = TextUtils.isEmpty(md5) ? null : md5;
        // 自动招呼内容优先使用已有的文本/图片id
        if (null != autoGreetContentBean) {
            // A greeting text replaces the message only for TxtMsg, clearing message while leaving
            // any gif value. A greeting image replaces picFile only for ImgMsg. A greeting with
            // both a text and an image therefore fills only the one matching this type.
            if (autoGreetContentBean.getText() != null && TextUtils.equals("TxtMsg", type)) {
                request.txtId = autoGreetContentBean.getText().getId();
                request.message = null;
            }

            if (autoGreetContentBean.getImage() != null && TextUtils.equals("ImgMsg", type)) {
                request.imageId = autoGreetContentBean.getImage().getId();
                request.picFile = null;
            }
        }
        return request;
    }

    private UidRequest buildCanChatRequest(String toUid) throws Exception {
        UidRequest request = new UidRequest();
        request.url = getBaseUrl() + "/social/canChat";
        request.toUid = toUid;
        return request;
    }

    /**
     * data is unwrapped before ResultTransformer, and no RequestTag is attached.
     */
    public Observable<CanChatResult> canChat(String toUid) {
        return Observable.fromCallable(() -> buildCanChatRequest(toUid))
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(CanChatResult.class))
                .map(c -> c.data)
                .compose(new ResultTransformer<>());
    }
}
