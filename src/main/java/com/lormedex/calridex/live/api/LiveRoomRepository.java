/*
 * Wraps each live-room server endpoint in a cold RxJava Observable, reached through one eagerly
 * created singleton. The request methods share one shape. Observable.fromCallable builds a request
 * object on subscription, and flatMap hands it to the shared HttpClient through post, get, upload
 * or postString. Except in reportView, a ModelParser, ListParser or ResponseParser then turns the
 * reply into a result, and map usually unwraps its data field. doOnEach attaches a RequestTag
 * naming the endpoint, and many chains also compose a ResultTransformer. The class keeps no state
 * beyond its singleton, while getRoomActivities writes into UserInfoConfig and slideToRoom reads
 * WatchedRoomList.
 */
package com.lormedex.calridex.live.api;

import android.text.TextUtils;

import com.lormedex.calridex.common.ViaEncoder;
import com.lormedex.calridex.live.model.InvitePrivateLiveInfo;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveFansRankBean;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveHotRank;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.model.LivePackage;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveState;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.RoomManager;
import com.lormedex.calridex.live.model.WatchedRoomList;
import com.lormedex.calridex.live.model.http.EncryptLiveAddress;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;
import com.lormedex.calridex.live.model.http.LiveAnchorGuard;
import com.lormedex.calridex.live.model.http.LivePushAddress;
import com.lormedex.calridex.live.model.http.PKRankBean;
import com.lormedex.calridex.live.model.http.SlideLiveRoom;
import com.lormedex.calridex.live.model.http.request.EditSecretWordRequest;
import com.lormedex.calridex.live.model.http.request.GetAudienceRequest;
import com.lormedex.calridex.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.calridex.live.model.http.request.LiveBoxRequest;
import com.lormedex.calridex.live.model.http.request.LiveRoomRequest;
import com.lormedex.calridex.live.model.http.request.MarkMsgSendedRequest;
import com.lormedex.calridex.live.model.http.request.PKInviteRequest;
import com.lormedex.calridex.live.model.http.request.PKRankRequset;
import com.lormedex.calridex.live.model.http.request.PKRequest;
import com.lormedex.calridex.live.model.http.request.PKUseCard;
import com.lormedex.calridex.live.model.http.request.ReportLiveScreenRequest;
import com.lormedex.calridex.live.model.http.request.ReportViewRequest;
import com.lormedex.calridex.live.model.http.request.RoomConfigRequest;
import com.lormedex.calridex.live.model.http.request.RoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SetRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SlideLiveRoomRequest;
import com.lormedex.calridex.model.RoomIsPlayingBean;
import com.lormedex.calridex.text.AddressCipher;
import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ApiResult;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.JsonUtils;

/**
 * Besides the singleton the class has no fields, so repeated or overlapping calls carry nothing
 * over between them.
 */
public class LiveRoomRepository {

    /**
     * Created eagerly during class initialisation, which the JVM runs once, so getInstance needs
     * no locking and returns the same object on every call.
     */
    private static final LiveRoomRepository instance = new LiveRoomRepository();

    /**
     * Private so the static field stays the single instance.
     */
    private LiveRoomRepository() {
    }

    public static LiveRoomRepository getInstance() {
        return instance;
    }

    /**
     * 获取直播基本信息
     */
    public Observable<LiveRoomInfoBean> getRoomInfo(String rid) {
        // Because the request is built inside fromCallable, nothing is sent until subscription,
        // and each new subscriber posts a fresh request. The HttpClient receiver of the method
        // reference is fetched once, when this method runs. If the parsed data is null, RxJava 2's
        // map turns it into a NullPointerException delivered to onError.
        return Observable.fromCallable(() -> {
            RoomInfoRequest roomInfoRequest = new RoomInfoRequest();
            roomInfoRequest.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5Info);
            roomInfoRequest.rid = rid;
            return roomInfoRequest;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveRoomInfoBean.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5Info));
    }

    /**
     * Same endpoint, parser and tag as getRoomInfo; the only difference is that via is also copied
     * onto the request as given, whereas reportView first passes its via through ViaEncoder.
     */
    public Observable<LiveRoomInfoBean> getRoomInfoVia(String rid, String via) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest roomInfoRequest = new RoomInfoRequest();
            roomInfoRequest.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5Info);
            roomInfoRequest.rid = rid;
            roomInfoRequest.via = via;
            return roomInfoRequest;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveRoomInfoBean.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5Info));
    }

    /**
     * 直播间正在播放状态
     */
    public Observable<RoomIsPlayingBean> getPlayingStatus(String rid) {
        // Reuses GetAudienceRequest, the same type getOnlineAudiences posts, but points it at the
        // isPlaying path; rid goes through setRid rather than a public field. Unlike getRoomInfo,
        // this chain composes ResultTransformer after unwrapping data.
        return Observable.fromCallable(() -> {
            GetAudienceRequest getAudienceRequest = new GetAudienceRequest();
            getAudienceRequest.setRid(rid);
            getAudienceRequest.url = ApiEndpoints.buildServerUrl("/roomV5/isPlaying");
            return getAudienceRequest;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(RoomIsPlayingBean.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/roomV5/isPlaying"));
    }

    /**
     * Sent as a GET whose query string is built by plain concatenation, so mid is appended as is:
     * for mid "42" the URL is buildServerUrl(roomAdmins) followed by ?mid=42, and a null mid
     * yields ?mid=null.
     */
    public Observable<List<RoomManager>> getRoomManagers(String mid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomAdmins) + "?mid=" + mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(RoomManager.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomAdmins));
    }

    /**
     * Posts rid in a RoomInfoRequest to the roomV5Weapons endpoint and parses a list of LiveGift,
     * the same element type getLiveGiftList reads by mid from the guard-gift endpoint; no
     * ResultTransformer is composed here.
     */
    public Observable<List<LiveGift>> getRoomGifts(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5Weapons);
            request.rid = rid;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(LiveGift.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5Weapons));
    }

    /**
     * Builds the query in the fixed order rid, type, page: for rid "7", type "day" and page 2 it
     * appends ?rid=7&type=day&page=2. getFansRank sends the identical URL with the same tag but
     * parses the reply as a single LiveFansRankBean instead of a list.
     */
    public Observable<List<LiveRoomRankBean>> getRoomRankList(String rid, String type, int page) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRankList) + "?rid=" + rid + "&type=" + type + "&page=" + page;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(LiveRoomRankBean.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRankList));
    }

    /**
     * Maps arguments onto differently named request fields: mattchMid goes to id, isMatch to time
     * and multiple to pkType. The request is sent with get, and ResponseParser yields an ApiResult
     * that is passed on whole rather than unwrapped to a data payload.
     */
    public Observable<ApiResult> invitePk(String mid, String mattchMid, int isMatch, int multiple) {
        return Observable.fromCallable(() -> {
            PKInviteRequest pkInviteRequest = new PKInviteRequest();
            pkInviteRequest.url = ApiEndpoints.buildServerUrl("/pk/invitePk");
            pkInviteRequest.mid = mid;
            pkInviteRequest.id = mattchMid;
            pkInviteRequest.time = isMatch;
            pkInviteRequest.pkType = multiple;
            return pkInviteRequest;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/invitePk"));
    }


    /**
     * The mid argument is sent as the invitedUid query parameter, appended without encoding.
     */
    public Observable<InvitePrivateLiveInfo> getPrivateLiveInfo(String mid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.privateRoomInvite) + "?invitedUid=" + mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(InvitePrivateLiveInfo.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.privateRoomInvite));
    }

    /**
     * isSusses true becomes type 1 and false becomes type 2; no other type value can be produced
     * here.
     */
    public Observable<ApiResult> dealPkInvite(String pkId, boolean isSusses) {
        return Observable.fromCallable(() -> {
            PKRequest request = new PKRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/dealInvite");
            request.pkId = pkId;
            request.type = isSusses ? 1 : 2;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/dealInvite"));
    }

    /**
     * Only the whisper text is set on the request; no room id is taken or sent, and the result is
     * the ApiResult wrapper.
     */
    public Observable<ApiResult> editSecretWord(String whisper) {
        return Observable.fromCallable(() -> {
            EditSecretWordRequest request = new EditSecretWordRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5UpdateWhisper);
            request.whisper = whisper;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5UpdateWhisper));
    }

    /**
     * Only pkId is set on the PKRequest, whereas dealPkInvite also fills type on the same request
     * class.
     */
    public Observable<ApiResult> endPk(String pkId) {
        return Observable.fromCallable(() -> {
            PKRequest request = new PKRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/endPk");
            request.pkId = pkId;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/endPk"));
    }

    /**
     * Sends mid in a LiveRoomRequest by get and unwraps the LiveAnchorGuard list before
     * ResultTransformer sees it.
     */
    public Observable<List<LiveAnchorGuard>> getLiveGuards(String mid) {
        return Observable.fromCallable(() -> {
            LiveRoomRequest request = new LiveRoomRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.guardModeratorGuards);
            request.mid = mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(LiveAnchorGuard.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.guardModeratorGuards));
    }

    /**
     * Posted without ResultTransformer, so the unwrapped GetLiveAudiences goes straight to the
     * subscriber; a missing data field ends the stream with an error from map.
     */
    public Observable<GetLiveAudiences> getOnlineAudiences(String rid) {
        return Observable.fromCallable(() -> {
            GetAudienceRequest request = new GetAudienceRequest();
            request.setRid(rid);
            request.url = ApiEndpoints.buildServerUrl("/room/getOnlineUsers");
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(GetLiveAudiences.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>("/room/getOnlineUsers"));
    }

    /**
     * getBeautyEffects and getFaceuEffects differ only in path and tag; both take no argument and
     * parse the same LiveBeautyEffect list type.
     */
    public Observable<List<LiveBeautyEffect>> getBeautyEffects() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/effect/index");
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(LiveBeautyEffect.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/effect/index"));
    }

    /**
     * Takes no argument and reads the roomBroadcast endpoint by get, with no ResultTransformer in
     * the chain.
     */
    public Observable<LiveBroadcastCard> getBroadcastCard() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomBroadcast);
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveBroadcastCard.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomBroadcast));
    }

    public Observable<List<LiveBeautyEffect>> getFaceuEffects() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/effect/faceu");
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(LiveBeautyEffect.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/effect/faceu"));
    }

    /**
     * Posts rid to the config-centre game menu path, and the reply data is read as a list of
     * LiveGame.
     */
    public Observable<List<LiveGame>> getGameList(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/configCenter/gameListMenu");
            request.rid = rid;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(LiveGame.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/configCenter/gameListMenu"));
    }

    /**
     * isOnlyLove true sends type 1 and false sends type 2. The url being set last does not matter,
     * because nothing is sent until the callable has returned the finished request.
     */
    public Observable<ApiResult> sendRoomMessage(String rid, boolean isOnlyLove) {
        return Observable.fromCallable(() -> {
            MarkMsgSendedRequest request = new MarkMsgSendedRequest();
            request.rid = rid;
            request.type = isOnlyLove ? 1 : 2;
            request.url = ApiEndpoints.buildServerUrl("/roomV5/sendMsg");
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/roomV5/sendMsg"));
    }

    /**
     * Keyed by mid through a LiveRoomRequest, unlike getRoomGifts, which uses rid.
     */
    public Observable<List<LiveGift>> getLiveGiftList(String mid) {
        return Observable.fromCallable(() -> {
            LiveRoomRequest request = new LiveRoomRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomGuardGifts);
            request.mid = mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(LiveGift.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomGuardGifts));
    }

    /**
     * id is sent as boxId. rid is assigned only when non-null, so a null rid leaves the field at
     * whatever default LiveBoxRequest gives it instead of writing null over it.
     */
    public Observable<LiveOpenBoxBean> openLiveBox(String mid, String id, String rid) {
        return Observable.fromCallable(() -> {
            LiveBoxRequest request = new LiveBoxRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomOpenBox);
            request.boxId = id;
            request.mid = mid;
            if (rid != null) {
                request.rid = rid;
            }
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveOpenBoxBean.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomOpenBox));
    }

    /**
     * The URL is built into a local first, with mid appended to the roomHotRankInfo path as ?mid=,
     * then placed on a bare BaseRequest.
     */
    public Observable<LiveHotRank> getHotRank(String mid) {
        return Observable.fromCallable(() -> {
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomHotRankInfo) + "?mid=" + mid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveHotRank.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomHotRankInfo));
    }

    /**
     * Takes no argument; sends a bare BaseRequest by get and yields the ApiResult wrapper.
     */
    public Observable<ApiResult> resetPkState() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/resetPkState");
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/resetPkState"));
    }

    /**
     * The user id is passed as unsetAdminUid in the query; setAdmin is the matching call that uses
     * setAdminUid.
     */
    public Observable<ApiResult> unsetAdmin(String mid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomUnsetAdmin) + "?unsetAdminUid=" + mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomUnsetAdmin));
    }

    /**
     * Shares URL, query order and tag with getRoomRankList, so anything keyed on that tag sees
     * both; only the parser differs.
     */
    public Observable<LiveFansRankBean> getFansRank(String rid, String type, int page) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRankList) + "?rid=" + rid + "&type=" + type + "&page=" + page;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveFansRankBean.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRankList));
    }

    /**
     * windowWidth and windowHeight are sent as screenWidth and screenHeight along with rid,
     * exactly as given, with no check for zero or negative sizes.
     */
    public Observable<ApiResult> reportScreenSize(String rid, int windowWidth, int windowHeight) {
        return Observable.fromCallable(() -> {
            ReportLiveScreenRequest request = new ReportLiveScreenRequest();
            request.url = ApiEndpoints.buildServerUrl("/room/reportScreen");
            request.rid = rid;
            request.screenWidth = windowWidth;
            request.screenHeight = windowHeight;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/room/reportScreen"));
    }

    /**
     * Here ResultTransformer is composed before map, so it works on the parsed wrapper rather than
     * on the LiveState payload, the reverse of most chains in this class.
     */
    public Observable<LiveState> getLiveState() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomCanILive);
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveState.class))
                .compose(new ResultTransformer<>())
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomCanILive));
    }

    /**
     * A single mid is stored in the mids field, and via is passed through ViaEncoder before
     * sending. postString is used with no parser, so subscribers get the raw reply text.
     */
    public Observable<String> reportView(String mid, String via) {
        return Observable.fromCallable(() -> {
            ReportViewRequest request = new ReportViewRequest();
            request.url = ApiEndpoints.buildServerUrl("/report/view");
            request.mids = mid;
            request.via = ViaEncoder.encode(via);
            return request;
        }).flatMap(HttpClient.getInstance()::postString)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/report/view"));
    }

    /**
     * The reply passes through four map steps. ModelParser yields an EncryptLiveAddress,
     * AddressCipher.decrypt turns its encrypted field into JSON text, JsonUtils parses that into
     * LivePushAddress, and only its pushAddr string reaches the subscriber. Any step that throws
     * or returns null ends the stream in onError, and ResultTransformer runs on the final string.
     */
    public Observable<String> getPushAddress(String rid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomRequestLiveAddress) + "?rid=" + rid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(EncryptLiveAddress.class))
                .map(result -> result.data)
                .map(result -> AddressCipher.decrypt(result.encrypted))
                .map(json -> JsonUtils.getInstance().fromJson(json, LivePushAddress.class))
                .map(result -> result.pushAddr)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomRequestLiveAddress));
    }

    /**
     * Counterpart of unsetAdmin; the user id is passed as the setAdminUid query parameter.
     */
    public Observable<ApiResult> setAdmin(String mid) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomSetAdmin) + "?setAdminUid=" + mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomSetAdmin));
    }

    /**
     * Posted with no parameters; the reply data is parsed as a list of plain strings.
     */
    public Observable<List<String>> getRoomTags() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomTitles);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(String.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomTitles));
    }

    /**
     * isChoice is sent as share. This is the one method here that goes through HttpClient upload,
     * matching a request that can carry a File in pic.
     */
    public Observable<ApiResult> updateRoomInfo(String rid, String title, String tag, boolean isChoice, String location, String tagIds) {
        return Observable.fromCallable(() -> {
            SetRoomInfoRequest request = new SetRoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomUpdateAnnouncement);
            request.rid = rid;
            request.title = title;
            request.share = isChoice;
            request.location = location;
            request.tagIds = tagIds;
            // A non-empty tag argument is used as the path of the picture file. A null or empty
            // tag leaves pic null.
            if (!TextUtils.isEmpty(tag))
                request.pic = new File(tag);
            else
                request.pic = null;
            return request;
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomUpdateAnnouncement));
    }

    /**
     * Posts a bare request and unwraps the reply data as a list of LivePKHistory.
     */
    public Observable<List<LivePKHistory>> getPkHistory() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/record");
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(LivePKHistory.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/record"));
    }

    /**
     * direction is "up" when isUp is true and "down" otherwise. Only an upward slide with a
     * non-empty WatchedRoomList attaches the watched rooms as pass mids and logs them; a downward
     * slide or an empty list sends just rid and direction.
     */
    public Observable<SlideLiveRoom> slideToRoom(String rid, boolean isUp) {
        return Observable.fromCallable(() -> {
            SlideLiveRoomRequest request = new SlideLiveRoomRequest();
            request.rid = rid;
            request.direction = isUp ? "up" : "down";
            if (isUp && WatchedRoomList.INSTANCE.size() > 0) {
                request.setPassMids(WatchedRoomList.INSTANCE.watchedRooms());
                com.orhanobut.logger.Logger.d(WatchedRoomList.INSTANCE.watchedRooms());
            }
            request.url = ApiEndpoints.buildServerUrl("/room/slideUpOrDown");
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(SlideLiveRoom.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/room/slideUpOrDown"));
    }

    /**
     * pkMid is sent as key, page as pager and pageNum as pagerSize, so page 1 with pageNum 20
     * gives pager=1 and pagerSize=20.
     */
    public Observable<List<OnlineAnchor>> getPlayingAnchors(int page, int pageNum, String pkMid) {
        return Observable.fromCallable(() -> {
            GetOnlineAnchorRequest request = new GetOnlineAnchorRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/getPlayingRooms");
            request.key = pkMid;
            request.pager = page;
            request.pagerSize = pageNum;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(OnlineAnchor.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/getPlayingRooms"));
    }

    /**
     * useCardId is stored in pkType, the same field name invitePk uses for its multiple argument.
     */
    public Observable<ApiResult> usePkCard(String pkId, int useCardId) {
        return Observable.fromCallable(() -> {
            PKUseCard request = new PKUseCard();
            request.url = ApiEndpoints.buildServerUrl("/pk/useCard");
            request.pkId = pkId;
            request.pkType = useCardId;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/useCard"));
    }

    /**
     * The rid argument is written to the request's mid field.
     */
    public Observable<PKRankBean> getPkRank(String rid) {
        return Observable.fromCallable(() -> {
            PKRankRequset request = new PKRankRequset();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.pkRank);
            request.mid = rid;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(PKRankBean.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.pkRank));
    }

    /**
     * The mid argument is written to PKRequest.rid, the reverse of the naming in getPkRank.
     */
    public Observable<LivePKConfig> getPkConfig(String mid) {
        return Observable.fromCallable(() -> {
            PKRequest request = new PKRequest();
            request.url = ApiEndpoints.buildServerUrl("/pk/pkStatus");
            request.rid = mid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LivePKConfig.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/pk/pkStatus"));
    }

    /**
     * Posts rid to the userPackageInfo endpoint and unwraps a single LivePackage, with no
     * ResultTransformer.
     */
    public Observable<LivePackage> getLivePackage(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.rid = rid;
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userPackageInfo);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LivePackage.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.userPackageInfo));
    }

    /**
     * The doOnNext step runs for each emitted LiveRoomActivities before the subscriber sees it and
     * overwrites the field on the UserInfoConfig singleton each time. A null
     * encourageFirstRechargeInfo in the reply therefore clears any earlier value, and the write
     * happens on whichever thread delivers the result.
     */
    public Observable<LiveRoomActivities> getRoomActivities(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest roomInfoRequest = new RoomInfoRequest();
            roomInfoRequest.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5Activities);
            roomInfoRequest.rid = rid;
            return roomInfoRequest;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveRoomActivities.class))
                .map(result -> result.data)
                .doOnNext(result -> {
                    //缓存首充奖励
                    UserInfoConfig.getInstance().encourageFirstRechargeInfo = result.encourageFirstRechargeInfo;
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5Activities));
    }

    /**
     * When isShare is true, a RoomConfigRequest is used so that share = 1 is sent; the assignment
     * shows it extends RoomInfoRequest. Otherwise a plain RoomInfoRequest carries no share field
     * at all. url and rid are set after the branch so both cases get them.
     */
    public Observable<LiveRoomConfig> getRoomConfig(String rid, boolean isShare) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest roomInfoRequest;
            if (isShare) {
                RoomConfigRequest request = new RoomConfigRequest();
                request.share = 1;
                roomInfoRequest = request;
            } else {

                roomInfoRequest = new RoomInfoRequest();
            }
            roomInfoRequest.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5Config);
            roomInfoRequest.rid = rid;
            return roomInfoRequest;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveRoomConfig.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5Config));
    }

    /**
     * Reads roomExtraInfo by get and composes ResultTransformer, whereas getRoomExtraInfoBrief
     * posts to roomV5ExtraInfo without it; both parse LiveRoomExtraInfo.
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraInfo(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomExtraInfo);
            request.rid = rid;
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveRoomExtraInfo.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.roomExtraInfo));
    }

    /**
     * Same request shape as getRoomExtraInfo but posted to the roomV5 path, with no
     * ResultTransformer after unwrapping.
     */
    public Observable<LiveRoomExtraInfo> getRoomExtraInfoBrief(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5ExtraInfo);
            request.rid = rid;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveRoomExtraInfo.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5ExtraInfo));
    }

    /**
     * Posts rid and parses a single LiveRoomGifts object, rather than the LiveGift list that
     * getRoomGifts returns.
     */
    public Observable<LiveRoomGifts> getRoomGiftInfo(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.roomV5Gifts);
            request.rid = rid;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveRoomGifts.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.roomV5Gifts));
    }
}
