/*
 * Wraps the social room server endpoints as cold RxJava Observables, one public method per path,
 * served from one eagerly created instance. Every endpoint method follows the same chain.
 * fromCallable builds a fresh request object when subscribed, and flatMap passes it to the shared
 * HttpClient's get or post. A parser typed to the expected reply (ModelParser, ListParser or
 * ResponseParser) reads the response, map pulls out its data field when a model is expected, and
 * doOnEach attaches a RequestTag named after the endpoint path. Some chains also compose a
 * ResultTransformer, placed either before or after map, and only getActivities writes to shared
 * state outside the chain, into UserInfoConfig.
 */
package com.lormedex.calridex.live.api;

import com.lormedex.calridex.live.model.AudioScore;
import com.lormedex.calridex.live.model.InviteResponseBean;
import com.lormedex.calridex.live.model.LivePKHistory;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomRankBean;
import com.lormedex.calridex.live.model.LiveState;
import com.lormedex.calridex.live.model.OnlineAnchor;
import com.lormedex.calridex.live.model.SocialAnchorInfo;
import com.lormedex.calridex.live.model.SocialInfoModel;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.model.SocialLiveRoomInfoBean;
import com.lormedex.calridex.live.model.SocialLiveState;
import com.lormedex.calridex.live.model.SocialPKInfo;
import com.lormedex.calridex.live.model.SocialRoomAdmin;
import com.lormedex.calridex.live.model.http.GetLiveAudiences;
import com.lormedex.calridex.live.model.http.TencentUserSign;
import com.lormedex.calridex.live.model.http.WaitingAnchor;
import com.lormedex.calridex.live.model.http.request.ApplyChatRequest;
import com.lormedex.calridex.live.model.http.request.AudioTxtRequest;
import com.lormedex.calridex.live.model.http.request.AudoConnectRequest;
import com.lormedex.calridex.live.model.http.request.ChangePosRequest;
import com.lormedex.calridex.live.model.http.request.ChangeSocialRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.GetAudienceRequest;
import com.lormedex.calridex.live.model.http.request.GetOnlineAnchorRequest;
import com.lormedex.calridex.live.model.http.request.InviteRequest;
import com.lormedex.calridex.live.model.http.request.InviteResponseRequest;
import com.lormedex.calridex.live.model.http.request.InviteSoicalPKRequest;
import com.lormedex.calridex.live.model.http.request.LockPositionRequest;
import com.lormedex.calridex.live.model.http.request.MarkAnchorOfflineRequest;
import com.lormedex.calridex.live.model.http.request.RoomAudioStartRequest;
import com.lormedex.calridex.live.model.http.request.RoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.SetAnchorMicRequest;
import com.lormedex.calridex.live.model.http.request.SetControlRequest;
import com.lormedex.calridex.live.model.http.request.SocialLiveRequest;
import com.lormedex.calridex.live.model.http.request.SocialRoomConfigRequest;
import com.lormedex.calridex.live.model.http.request.SocialRoomInfoRequest;
import com.lormedex.calridex.live.model.http.request.StartSocialLiveRequest;
import com.lormedex.calridex.live.model.http.request.TiAnchorRequest;
import com.lormedex.calridex.live.model.http.request.UnLockPositionRequest;
import com.lormedex.calridex.live.model.http.request.UnsetControlRequest;
import com.lormedex.calridex.user.api.request.SocialRankRequest;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import app.logging.Logger;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.util.List;

/**
 * Final with a private constructor, so getInstance is the only way to reach it; the class holds no
 * per-call fields, so every caller shares the one object and each method's request lives only
 * inside its own subscription.
 */
public final class SocialRoomApi {

    /**
     * Built during class initialization, which the JVM runs once, so getInstance needs no lazy
     * check or locking.
     */
    private static final SocialRoomApi INSTANCE = new SocialRoomApi();

    private SocialRoomApi() {
    }

    /**
     * Always returns the same object created in the static field above.
     */
    public static SocialRoomApi getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the room description with a GET and emits the SocialLiveRoomInfoBean held in the
     * parsed result's data field; this chain has no ResultTransformer step. Because this is RxJava
     * 2, if data were null the map step would signal a NullPointerException through onError
     * instead of emitting, and the same holds for every chain here that maps result.data.
     */
    public Observable<SocialLiveRoomInfoBean> getSocialRoomInfo(String rid) {
        // fromCallable delays building the request until subscription, so each subscription,
        // including one made again by a retry operator, creates and sends a new request rather
        // than reusing one.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/getInfo");
            // The room id is joined into the query by plain string concatenation; with rid "42"
            // the URL ends in /socialRoom/getInfo?rid=42, and a null rid becomes the literal text
            // rid=null by Java's string conversion.
            request.url = request.url + "?" + "rid=" + rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(SocialLiveRoomInfoBean.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>("/socialRoom/getInfo"));
    }

    /**
     * GETs the signature for the room with rid carried as a field of RoomInfoRequest rather than
     * in the URL, parses it as TencentUserSign, then runs ResultTransformer on the extracted data,
     * after map, unlike applyChat which transforms before map.
     */
    public Observable<TencentUserSign> getTencentUserSign(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/getSig");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(TencentUserSign.class))
                .map(result -> result.data)
                .compose(new ResultTransformer< TencentUserSign>())
                .doOnEach(new RequestTag<>("/socialRoom/getSig"));
    }


    /**
     * Same GET shape as getTencentUserSign, but the reply's data is parsed straight to a String,
     * so the emitted item is the token text itself.
     */
    public Observable<String> getVoiceToken(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/voiceToken");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(String.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>("/socialRoom/voiceToken"));
    }

    /**
     * POSTs an accept for the pending apply of the member given by mid; no room id is sent, so the
     * server must resolve the room from the member or the session.
     */
    public Observable<ApiResult> acceptApply(String mid) {
        return Observable.fromCallable(() -> {
            SocialLiveRequest request = new SocialLiveRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/acceptApply");
            request.mid = mid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/acceptApply"));
    }

    /**
     * Reports a failed room creation with a GET, rid in the request field, and emits the parsed
     * ApiResult after ResultTransformer.
     */
    public Observable<ApiResult> createRoomFail(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/createRoomFail");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/createRoomFail"));
    }

    /**
     * Ends the room with a GET and emits the parsed ApiResult after ResultTransformer.
     */
    public Observable<ApiResult> finishRoom(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            // Setting rid before url has no effect on the result, since both fields are only read
            // after the callable returns the finished request.
            request.rid = rid;
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/finish");
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/finish"));
    }

    /**
     * POSTs an invite to toUid; rid goes in the URL query while toUid travels as a request field,
     * the same split used by setControl and unsetControl.
     */
    public Observable<ApiResult> inviteAudio(String rid, String toUid) {
        return Observable.fromCallable(
                () -> {
                    InviteRequest inviteRequest = new InviteRequest();
                    inviteRequest.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/invite");
                    inviteRequest.url = inviteRequest.url + "?rid=" + rid;
                    inviteRequest.toUid = toUid;
                    return inviteRequest;
                })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/invite"));
    }

    /**
     * Answers an invite from inviterUid with the caller's op code, then emits the
     * InviteResponseBean from data after ResultTransformer; op is passed through unchanged.
     */
    public Observable<InviteResponseBean> respondInvite(String rid, int op, String inviterUid) {
        return Observable.fromCallable(
                () -> {
                    InviteResponseRequest request = new InviteResponseRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/inviteResponse");
                    request.url = request.url + "?" + "rid=" + rid;
                    request.op = op;
                    request.inviterUid = inviterUid;
                    return request;
                }
        )
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(InviteResponseBean.class))
                .map(result -> result.data)
                .compose(new ResultTransformer<InviteResponseBean>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/inviteResponse"));
    }

    /**
     * POSTs a PK invite naming only the target member mid; no room id is sent on this call.
     */
    public Observable<ApiResult> invitePk(String mid) {
        return
                Observable.fromCallable(() -> {
                    InviteSoicalPKRequest inviteRequest = new InviteSoicalPKRequest();
                    inviteRequest.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/invitePk");
                    inviteRequest.mid = mid;
                    return inviteRequest;
                })
                        .flatMap(HttpClient.getInstance()::post)
                        .compose(new ResponseParser())
                        .compose(new ResultTransformer<ApiResult>())
                        .doOnEach(new RequestTag<>("/socialRoomAudio/invitePk"));
    }

    /**
     * POSTs a lock of one seat; rid rides in the query and position in the request, and the int is
     * passed as given, so any range check is left to the server.
     */
    public Observable<ApiResult> lockPosition(String rid, int position) {
        return Observable.fromCallable(() -> {
            LockPositionRequest request = new LockPositionRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/lockPos");
            request.url = request.url + "?" + "rid=" + rid;
            request.position = position;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/lockPos"));
    }

    /**
     * Uses GET, not POST, even though it changes anchor state; both rid and mid go as fields of
     * MarkAnchorOfflineRequest.
     */
    public Observable<ApiResult> markAnchorOffline(String rid, String mid) {
        return Observable.fromCallable(() -> {
            MarkAnchorOfflineRequest request = new MarkAnchorOfflineRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/Offline");
            request.rid = rid;
            request.mid = mid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoom/Offline"));
    }

    /**
     * Sends a bare BaseRequest carrying only the URL, so the server must know from the session
     * which PK is being refused; acceptPk and finishPk share this shape.
     */
    public Observable<ApiResult> refusePk() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/refusePk");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/refusePk"));
    }

    /**
     * Grants control to toUid in room rid and emits the parsed ApiResult after ResultTransformer.
     */
    public Observable<ApiResult> setControl(String rid, String toUid) {
        return Observable.fromCallable(() -> {
            SetControlRequest request = new SetControlRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/setControl");
            request.url = request.url + "?" + "rid=" + rid;
            request.toUid = toUid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/setControl"));
    }

    /**
     * Accepts the pending PK with a parameterless POST, mirroring refusePk.
     */
    public Observable<ApiResult> acceptPk() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/acceptPk");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/acceptPk"));
    }

    /**
     * Starts the audio room with socialDuration as sent by the caller; no unit or bounds are
     * applied here.
     */
    public Observable<ApiResult> startAudioRoom(String rid, int socialDuration) {
        return Observable.fromCallable(() -> {
            RoomAudioStartRequest request = new RoomAudioStartRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/start");
            request.url = request.url + "?" + "rid=" + rid;
            request.socialDuration = socialDuration;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/start"));
    }

    /**
     * Closes the anchor's connection with a POST carrying rid in the request field.
     */
    public Observable<ApiResult> closeConnection(String rid) {
        // Runs when the method is called, not when the Observable is subscribed, so the log line
        // appears even if the returned chain is never subscribed, and only once even if it is
        // subscribed many times.
        Logger.log("anchorCloseRoom");
        return
                Observable.fromCallable(() -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/closeConn");
                    request.rid = rid;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::post)
                        .compose(new ResponseParser())
                        .compose(new ResultTransformer<ApiResult>())
                        .doOnEach(new RequestTag<>("/socialRoom/closeConn"));
    }

    /**
     * POSTs the live start with rid in the query and the rest as request fields. Note the mapping:
     * title goes to announcement, notice goes to roomNotice, and audioTagId goes to tagId.
     */
    public Observable<ApiResult> beginLive(String rid, String title, String notice, int socialType, boolean isAudioFun, String audioTagId, String welcomeWords) {
        return
                Observable.fromCallable(() -> {
                    StartSocialLiveRequest request = new StartSocialLiveRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/BeginLive");
                    request.url = request.url + "?" + "rid=" + rid;
                    request.announcement = title;
                    request.roomNotice = notice;
                    request.socialType = socialType;
                    // The boolean is turned into an int for the request, so isAudioFun true sends
                    // audioType 1 and false sends 0.
                    request.audioType = isAudioFun ? 1 : 0;
                    request.tagId = audioTagId;
                    request.welcomeWords = welcomeWords;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::post)
                        .compose(new ResponseParser())
                        .compose(new ResultTransformer<>())
                        .doOnEach(new RequestTag<>("/socialRoom/BeginLive"));
    }

    /**
     * POSTs the leave with rid in the request field and emits the parsed ApiResult after
     * ResultTransformer.
     */
    public Observable<ApiResult> leaveRoom(String rid) {
        return Observable.fromCallable( () -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/leaveRoom");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/leaveRoom"));
    }

    /**
     * POSTs a removal of moderator mid from seat position, with rid in the query and mid and
     * position as fields.
     */
    public Observable<ApiResult> tiModerator(String mid, String rid, int position) {
        return Observable.fromCallable( () -> {
            TiAnchorRequest request = new TiAnchorRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/tiModerator");
            request.url = request.url + "?" + "rid=" + rid;
            request.mid = mid;
            request.position = position;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/tiModerator"));
    }

    //申请上麦
    public Observable<LiveState> applyChat(String rid, int socialType) {
        // ResultTransformer runs on the parsed result before map, so it sees the whole result
        // wrapper rather than the LiveState; the LiveState is extracted only afterwards.
        // getBeforeLiveConfig and getPkInfo use the same order.
        return Observable.fromCallable(() -> {
            ApplyChatRequest request = new ApplyChatRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/applyChat");
            request.url = request.url + "?" + "rid=" + rid;
            request.socialType = socialType;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(LiveState.class))
                .compose(new ResultTransformer<>())
                .map(result -> result.data)
                .doOnEach(new RequestTag<>("/socialRoom/applyChat"));
    }

    /**
     * Closes the room on timeout with a GET and rid in the request field.
     */
    public Observable<ApiResult> timeOutClose(String rid) {
        return Observable.fromCallable(() -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/timeOutClose");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/timeOutClose"));
    }

    /**
     * POSTs the room's audio text with both rid and txt as request fields. The chain has only
     * ResponseParser and the tag, so the parsed ApiResult is emitted without a ResultTransformer
     * step.
     */
    public Observable<ApiResult> sendAudioText(String rid, String txt) {
        return Observable.fromCallable( () -> {
            AudioTxtRequest request = new AudioTxtRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/audioTxt");
            request.rid = rid;
            request.audioTxt = txt;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .doOnEach(new RequestTag<>("/socialRoom/audioTxt"));
    }

    /**
     * Reverse of lockPosition, with the same split of rid in the query and position in the
     * request.
     */
    public Observable<ApiResult> unlockPosition(String rid, int position) {
        return Observable.fromCallable(() -> {
            UnLockPositionRequest request = new UnLockPositionRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/unlockPos");
            request.url = request.url + "?" + "rid=" + rid;
            request.position = position;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/unlockPos"));
    }

    /**
     * POSTs to the audoConnect path, with that spelling used as is for both URL and tag; rid goes
     * in the query and position in the request.
     */
    public Observable<ApiResult> autoConnect(String rid, int position) {
        return Observable.fromCallable(() -> {
            AudoConnectRequest request = new AudoConnectRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/audoConnect");
            request.url = request.url + "?" + "rid=" + rid;
            request.position = position;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/audoConnect"));
    }

    /**
     * Reverse of setControl: rid goes in the query and toUid in the request.
     */
    public Observable<ApiResult> unsetControl(String rid, String toUid) {
        return Observable.fromCallable(() -> {
            UnsetControlRequest request = new UnsetControlRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/unsetControl");
            request.url = request.url + "?" + "rid=" + rid;
            request.toUid = toUid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/unsetControl"));
    }

    /**
     * Unlike the other seat calls, rid here is a request field rather than a query parameter, and
     * the target seat goes in a field named pos.
     */
    public Observable<ApiResult> changePosition(String rid, int pos) {
        return
                Observable.fromCallable(() -> {
                    ChangePosRequest request = new ChangePosRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/changePos");
                    request.rid = rid;
                    request.pos = pos;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::post)
                        .compose(new ResponseParser())
                        .compose(new ResultTransformer<>())
                        .doOnEach(new RequestTag<ApiResult>("/socialRoomAudio/changePos"));
    }

    /**
     * POSTs only the new room notice, with both rid and notice as request fields.
     */
    public Observable<ApiResult> changeRoomInfo(String rid, String notice) {
        return Observable.fromCallable(() -> {
            ChangeSocialRoomInfoRequest request = new ChangeSocialRoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/changeRoom");
            request.rid = rid;
            request.roomNotice = notice;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<ApiResult>())
                .doOnEach(new RequestTag<>("/socialRoom/changeRoom"));
    }

    /**
     * 开启、关闭麦克风
     *
     * @param list        主播位置列表
     * @param openMicWhole 是否作用于全部主播
     * @param openOrClose 开关标识 true - 开麦  false - 关闭
     * @return ApiResult
     */
    public Observable<ApiResult> setAnchorMic(String rid, List<Integer> list, boolean openMicWhole, boolean openOrClose) {
        // The position list is joined inside the callable, so it is read at subscription time;
        // changes the caller makes to the list before subscribing are included in what is sent.
        // The rid parameter goes in the query string.
        return Observable.fromCallable( () -> {
            // The loop writes the positions as comma separated text with no trailing comma; a null
            // list is skipped and the text stays empty, as it does for an empty list.
            StringBuilder positionChain = new StringBuilder();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    positionChain.append(list.get(i));
                    // The comma is added after every entry except the last, so [1, 3, 5] becomes
                    // "1,3,5" and a single [2] becomes "2".
                    if (i != list.size() - 1) {
                        positionChain.append(",");
                    }
                }
            }
            SetAnchorMicRequest request = new SetAnchorMicRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/voice");
            request.url = request.url + "?" + "rid=" + rid;
            // The boolean becomes an op code: opening sends 2 and closing sends 1.
            request.opType = openOrClose ? 2 : 1;
            // When openMicWhole is true, "-1" is sent in place of the joined list, so the list
            // contents are ignored; for example list [1, 3] with openMicWhole true still sends
            // "-1".
            request.position = openMicWhole ? "-1" : positionChain.toString();
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoom/voice"));
    }

    /**
     * Ends the current PK with a parameterless POST, like acceptPk and refusePk.
     */
    public Observable<ApiResult> finishPk() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/finishPk");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/socialRoomAudio/finishPk"));
    }

    /**
     * GETs the waiting list for room rid, parses it with ListParser into WaitingAnchor items, and
     * emits the whole List as a single item after ResultTransformer.
     */
    public Observable<List<WaitingAnchor>> getApplyList(String rid) {
        return
                Observable.fromCallable( () -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.rid = rid;
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/getApplyList");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ListParser<>(WaitingAnchor.class))
                        .map(result -> result.data)
                        .compose(new ResultTransformer<List<WaitingAnchor>>())
                        .doOnEach(new RequestTag<List<WaitingAnchor>>("/socialRoom/getApplyList"));
    }

    /**
     * Lists the moderators connected in room rid as SocialAnchorInfo; there is no
     * ResultTransformer step, so the parsed list is emitted directly.
     */
    public Observable<List<SocialAnchorInfo>> getConnectModeratorList(String rid) {
        return
                Observable.fromCallable( () -> {
                    SocialRoomInfoRequest request = new SocialRoomInfoRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/ConnectModeratorList");
                    request.rid = rid;
                    // infoType is fixed at 0 for this call; callers cannot change it.
                    request.infoType = 0 ;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ListParser<>(SocialAnchorInfo.class))
                        .map(result -> result.data)
                        .doOnEach(new RequestTag<List<SocialAnchorInfo>>("/socialRoom/ConnectModeratorList"));
    }

    /**
     * GETs the control admin of room rid and emits the SocialRoomAdmin after ResultTransformer.
     */
    public Observable<SocialRoomAdmin> getControlAdmin(String rid) {
        return
                Observable.fromCallable(() -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.rid = rid;
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/controlAdmin");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ModelParser<>(SocialRoomAdmin.class))
                        .map(result -> result.data)
                        .compose(new ResultTransformer<SocialRoomAdmin>())
                        .doOnEach(new RequestTag<SocialRoomAdmin>("/socialRoomAudio/controlAdmin"));
    }

    /**
     * GETs the per-seat audio scores as a list of AudioScore, with ResultTransformer applied to
     * the list.
     */
    public Observable<List<AudioScore>> getScore(String rid) {
        return
                Observable.fromCallable(() -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.rid = rid;
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/getScore");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ListParser<>(AudioScore.class))
                        .map(result -> result.data)
                        .compose(new ResultTransformer<List<AudioScore>>())
                        .doOnEach(new RequestTag<List<AudioScore>>("/socialRoomAudio/getScore"));
    }

    /**
     * Sets the room id through setRid instead of a public field, then GETs the online users and
     * emits the parsed GetLiveAudiences without a ResultTransformer step.
     */
    public Observable<GetLiveAudiences> getOnlineAudiences(String rid) {
        return
                Observable.fromCallable(() -> {
                    GetAudienceRequest request = new GetAudienceRequest();
                    request.setRid(rid);
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/getOnlineUsers");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ModelParser<>(GetLiveAudiences.class))
                        .map(result -> result.data)
                        .doOnEach( new RequestTag<GetLiveAudiences>("/socialRoomAudio/getOnlineUsers"));
    }

    /**
     * GETs the social info for room rid and emits the SocialInfoModel from data.
     */
    public Observable<SocialInfoModel> getSocialInfo(String rid) {
        return Observable.fromCallable( () -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/SocialInfo");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(SocialInfoModel.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<>("/socialRoom/SocialInfo"));
    }

    /**
     * GETs the pre-live configuration. The two booleans are turned into request codes, and
     * ResultTransformer runs on the wrapper before map extracts the SocialLiveConfig.
     */
    public Observable<SocialLiveConfig> getBeforeLiveConfig(String rid, boolean shareBedge, boolean isAudioLive) {
        return
                Observable.fromCallable( () -> {
                    SocialRoomConfigRequest request = new SocialRoomConfigRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/beforeLiveConfig");
                    request.rid = rid;
                    // isAudioLive true sends socialType 2; false sends 1.
                    request.socialType = isAudioLive ? 2 : 1;
                    // shareType is set to 1 only when shareBedge is true; otherwise the field
                    // keeps whatever value SocialRoomConfigRequest starts with.
                    if (shareBedge) {
                        request.shareType = 1;
                    }
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ModelParser<>(SocialLiveConfig.class))
                        .compose(new ResultTransformer<>())
                        .map(result -> result.data)
                        .doOnEach(new RequestTag<>("/socialRoom/beforeLiveConfig"));
    }

    /**
     * GETs one page of the room ranking. type, page and the dayRank string (sent as rankType) are
     * passed unchanged, and the parsed list goes through ResultTransformer after map.
     */
    public Observable<List<LiveRoomRankBean>> getSocialRank(int type, String rid, int page, String dayRank) {
        return
                Observable.fromCallable( () -> {
                    SocialRankRequest request = new SocialRankRequest();
                    request.rid = rid;
                    request.type = type;
                    request.page = page;
                    request.rankType = dayRank;
                    // Page size is fixed at 20 whatever page the caller asks for, so page 3 refers
                    // to entries 41 to 60 only if the server counts pages from 1.
                    request.pageSize = 20;
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/socialRank");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ListParser<>(LiveRoomRankBean.class))
                        .map(result -> result.data)
                        .compose(new ResultTransformer<>())
                        .doOnEach(new RequestTag<List<LiveRoomRankBean>>("/socialRoom/socialRank"));
    }

    /**
     * Asks the server whether the current user may go live, with a POST that has no parameters,
     * and emits SocialLiveState from data without a ResultTransformer step.
     */
    public Observable<SocialLiveState> canILive() {
        return
                Observable.fromCallable( () -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoom/canILive");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::post)
                        .compose(new ModelParser<>(SocialLiveState.class))
                        .map(result -> result.data)
                        .doOnEach(new RequestTag<SocialLiveState>("/socialRoom/canILive"));
    }

    /**
     * GETs the PK history with no parameters, so the server picks the subject from the session,
     * and emits the list after ResultTransformer.
     */
    public Observable<List<LivePKHistory>> getPkHistory() {
        return
                Observable.fromCallable( () -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/getPkHistory");
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ListParser<>(LivePKHistory.class))
                        .map(result -> result.data)
                        .compose(new ResultTransformer<>())
                        .doOnEach(new RequestTag<List<LivePKHistory>>("/socialRoomAudio/getPkHistory"));
    }

    /**
     * GETs the PK info for room rid; ResultTransformer sees the wrapper before map extracts the
     * SocialPKInfo.
     */
    public Observable<SocialPKInfo> getPkInfo(String rid) {
        return
                Observable.fromCallable( () -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/getPkInfo");
                    request.rid = rid;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ModelParser<>(SocialPKInfo.class))
                        .compose(new ResultTransformer<>())
                        .map(result -> result.data)
                        .doOnEach(new RequestTag<SocialPKInfo>("/socialRoomAudio/getPkInfo"));
    }

    /**
     * GETs a page of rooms available for PK, filtered by key; pager and pagerSize come from the
     * caller unchanged, unlike getSocialRank's fixed size.
     */
    public Observable<List<OnlineAnchor>> getPkAvailableRooms(int pager, int pagerSize, String key) {
        return
                Observable.fromCallable( () -> {
                    GetOnlineAnchorRequest request = new GetOnlineAnchorRequest();
                    request.url = ApiEndpoints.buildServerUrl("/socialRoomAudio/getPkAvaRooms");
                    request.key = key;
                    request.pager = pager;
                    request.pagerSize = pagerSize;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ListParser<>(OnlineAnchor.class))
                        .map(result -> result.data)
                        .compose(new ResultTransformer<>())
                        .doOnEach(new RequestTag<List<OnlineAnchor>>("/socialRoomAudio/getPkAvaRooms"));
    }

    /**
     * Besides emitting the LiveRoomActivities, the doOnNext step copies its
     * encourageFirstRechargeInfo into the shared UserInfoConfig singleton before the item reaches
     * the subscriber. Any other reader of that field therefore sees the value from the most recent
     * successful response, and an error response leaves the old value in place.
     */
    public Observable<LiveRoomActivities> getActivities(String rid) {
        return
                Observable.fromCallable( () -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.url = ApiEndpoints.buildServerUrl("/SocialRoom/GetActivities");
                    request.rid = rid;
                    return request;
                })
                        .flatMap(HttpClient.getInstance()::get)
                        .compose(new ModelParser<>(LiveRoomActivities.class))
                        .map(result -> result.data)
                        .doOnNext(liveRoomActivities -> UserInfoConfig.getInstance().encourageFirstRechargeInfo = liveRoomActivities.encourageFirstRechargeInfo)
                        .doOnEach(new RequestTag<LiveRoomActivities>("/SocialRoom/GetActivities"));
    }

    /**
     * GETs the extra info for room rid and emits the LiveRoomExtraInfo from data.
     */
    public Observable<LiveRoomExtraInfo> getExtraInfo(String rid) {
        return Observable.fromCallable( () -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl("/socialRoom/getExtraInfo");
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveRoomExtraInfo.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<LiveRoomExtraInfo>("/socialRoom/getExtraInfo"));
    }

    /**
     * The path comes from the ApiEndpoints.socialRoomGifts constant, used for both the URL and the
     * RequestTag, so the two stay the same if that constant changes.
     */
    public Observable<LiveRoomGifts> getLiveGifts(String rid) {
        return Observable.fromCallable( () -> {
            RoomInfoRequest request = new RoomInfoRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.socialRoomGifts);
            request.rid = rid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(LiveRoomGifts.class))
                .map(result -> result.data)
                .doOnEach(new RequestTag<LiveRoomGifts>(ApiEndpoints.socialRoomGifts));
    }


}
