/*
 * Wraps friends, follow, dating, report and greeting server calls as cold RxJava Observables that
 * are all built the same way. Each method creates its request lazily inside fromCallable and sends
 * it through the shared HttpClient with GET, POST or multipart POST. The reply is parsed by
 * ResponseParser, ModelParser or ListParser, passed through ResultTransformer and tagged with its
 * endpoint by RequestTag. Because the request is built on subscription, nothing is sent until
 * someone subscribes, and each new subscription sends the request again. Several calls pick a
 * logged-in or visitor endpoint from UserPrefs.logged, and follow and unfollow also post a
 * FollowStateEvent on EventBus.
 */
package com.zenlemex.chatapp.friends;

import androidx.annotation.NonNull;

import com.lormedex.calridex.stubs.FollowStateEvent;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.rong.bean.ConfigBean;
import com.zenlemex.chatapp.data.SearchFilter;
import com.zenlemex.chatapp.friends.model.CheckVideoSpeedBean;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.GalleryInfoBean;
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.OtherUserNextBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.model.UserBean;
import com.zenlemex.chatapp.friends.model.VideoDateBean;
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean;
import com.zenlemex.chatapp.http.request.AutoPickupSwitchRequest;
import com.zenlemex.chatapp.http.request.BlackRequest;
import com.zenlemex.chatapp.http.request.OpenRedEnvelopeRequest;
import com.zenlemex.chatapp.http.request.OtherUserNextRequest;
import com.zenlemex.chatapp.http.request.PickupRequest;
import com.zenlemex.chatapp.http.request.SwitchVideoDateRequest;
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean;
import com.zenlemex.chatapp.mine.setting.model.DynamicReportRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportRequest;
import com.zenlemex.chatapp.model.FriendGiftModel;
import com.zenlemex.chatapp.model.FriendSearchModel;
import com.zenlemex.chatapp.model.request.FriendSearchRequest;
import com.zenlemex.chatapp.model.request.FriendUserListRequest;
import com.zenlemex.chatapp.model.response.FriendLocationResponse;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ListResult;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ModelResult;
import lib.net.core.http.response.ResponseParser;
import app.logging.ImLog;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendsRepository {

    private final static String TAG = "FriendsRepository";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one instance; the class keeps no mutable per-call state.
     */
    private final static FriendsRepository INSTANCE = new FriendsRepository();

    @NonNull
    public static FriendsRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so INSTANCE is the only repository that can exist.
     */
    private FriendsRepository() {
    }

    public Observable<ApiResult> switchVideoDate(boolean open) {
        // The flag becomes type 1 when opening and 0 when closing; only the status ApiResult comes
        // back, with no payload.
        return Observable.fromCallable(() -> {
            SwitchVideoDateRequest request = new SwitchVideoDateRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.datingSwitch);
            request.setType(open ? 1 : 0);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.datingSwitch));
    }

    public Observable<ApiResult> removeAttention(String userId) {
        return Observable.fromCallable(() -> {
            // The user id is appended to the query as given, e.g. userId "42" ends the URL with
            // "?removeAttentionUid=42", so the request carries no body fields.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRemoveAttention) + "?removeAttentionUid=" + userId;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnNext(apiResult -> {
                    // doOnNext runs only for an emitted item, so listeners hear the unfollow
                    // (false) only after the chain yields a result; an error from the chain skips
                    // the event.
                    FollowStateEvent event = new FollowStateEvent(false, userId);
                    EventBus.getDefault().post(event);
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.userRemoveAttention));
    }

    public Observable<ApiResult> addBlack(String uid) {
        return Observable.fromCallable(() -> {
            BlackRequest request = new BlackRequest();
            // The literal path is repeated in the tag below, so both strings must change together.
            request.url = ApiEndpoints.buildServerUrl("/user/addBlack");
            request.setUid(uid);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/addBlack"));
    }

    /**
     * The body is parsed as a model whose data is itself an ApiResult, and map then unwraps that
     * inner ApiResult for subscribers.
     */
    public Observable<ApiResult> getDatingStatus() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.videoMatchCheck);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(ApiResult.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.videoMatchCheck));
    }

    public Observable<CheckVideoSpeedBean> checkVideoSpeed() {
        // Posts with nothing but the URL and unwraps the CheckVideoSpeedBean from the model result
        // before ResultTransformer.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.datingRecommendList);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(CheckVideoSpeedBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.datingRecommendList));
    }

    public Observable<FriendLocationResponse> getMyLocation() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // Literal path shared with the tag below; the location model is unwrapped from the
            // response before ResultTransformer.
            request.url = ApiEndpoints.buildServerUrl("/mf/user/myLocation");
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(FriendLocationResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/myLocation"));
    }

    public Observable<ApiResult> addAttention(String userId) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // Same shape as removeAttention but with attentionUid, so e.g. "42" yields
            // "?attentionUid=42", and the event below carries true.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttention) + "?attentionUid=" + userId;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnNext(apiResult -> {
                    // Posted only when a result is emitted, mirroring the false event sent by
                    // removeAttention.
                    FollowStateEvent event = new FollowStateEvent(true, userId);
                    EventBus.getDefault().post(event);
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.userAttention));
    }

    public Observable<ConfigBean> getFriendProfile() {
        // Reads the businessConfig endpoint, while getFriendSummary reads familyConfig; both are
        // parsed into ConfigBean.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessConfig);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(ConfigBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.businessConfig));
    }

    public Observable<ConfigBean> getFriendSummary() {
        // Same pipeline as getFriendProfile but against familyConfig.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.familyConfig);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(ConfigBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.familyConfig));
    }

    public Observable<List<UserBean>> getTargetUserList(int page, String uid) {
        return Observable.fromCallable(() -> {
            // type=2 with targetUid lists another user's relations at a fixed 20 per page, e.g.
            // page 3 and uid "7" give "?page=3&type=2&limit=20&targetUid=7".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=2&limit=20&targetUid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public Observable<List<UserBean>> getAttentionUserList(int page, String uid, int type) {
        return Observable.fromCallable(() -> {
            // type=1 plus a caller-chosen attentionType, e.g. page 1, type 2, uid "7" gives
            // "?page=1&type=1&limit=20&attentionType=2&targetUid=7".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=1&limit=20&attentionType=" + type + "&targetUid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public Observable<GalleryInfoBean> getGalleryInfo(String toUid) {
        return Observable.fromCallable(() -> {
            // Login state is read here at subscription to choose the URL, but the tag below reads
            // it when the method is called, so the two are chosen at different moments.
            String url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.datingGallery : ApiEndpoints.visitorDatingGallery) + "?toUid=" + toUid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(GalleryInfoBean.class))
                .compose(new ResultTransformer<>())
                .map(response -> response.data)
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.datingGallery : ApiEndpoints.visitorDatingGallery));
    }


    public Observable<FriendGiftModel> getFriendGifts() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // GET with no parameters; the gift model is unwrapped before ResultTransformer.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.indexLastGift);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(FriendGiftModel.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.indexLastGift));
    }


    public Observable<List<UserBean>> getUserList(int page) {
        return Observable.fromCallable(() -> {
            // Same type=2 relation list as getTargetUserList but with no targetUid, e.g. page 2
            // gives "?page=2&type=2&limit=20".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=2&limit=20";
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public Observable<List<UserBean>> getUserListByAttentionType(int page, int type) {
        return Observable.fromCallable(() -> {
            // The type=1 list without targetUid, filtered by attentionType, e.g. page 1, type 3
            // gives "?page=1&type=1&limit=20&attentionType=3".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=1&limit=20&attentionType=" + type;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(UserBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public Observable<OtherUserNextBean> getOtherUserNext(int page) {
        return Observable.fromCallable(() -> {
            OtherUserNextRequest request = new OtherUserNextRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessNextPageUser);
            // The page number travels as a request field rather than in the query string, unlike
            // the relation lists above.
            request.page = page;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(OtherUserNextBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.businessNextPageUser));
    }

    public Observable<List<RecommendUserBean>> getRecommendUsers() {
        return Observable.fromCallable(() -> {
            // sex equal to 1 selects the heart recommend list; any other value selects the greet
            // recommend list.
            String url = UserInfoConfig.getInstance().sex == 1 ? ApiEndpoints.buildServerUrl(ApiEndpoints.businessHeartRecommend) : ApiEndpoints.buildServerUrl(ApiEndpoints.businessGreetRecommend);
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(RecommendUserBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.businessHeartRecommend));
    }


    public Observable<OtherUserBean> getOtherUser(String userId) {
        return Observable.fromCallable(() -> {
            // Chooses userInfo or visitorProfile from login state at subscription, and passes the
            // id as the uid query parameter.
            String url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile) + "?uid=" + userId;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(OtherUserBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile));
    }

    /**
     * Returns the ListResult wrapper itself instead of unwrapping data, so callers receive the
     * list together with the wrapper around it.
     */
    public Observable<ListResult<FriendsUserBean>> getFriendUserList(int page, int type, int tab, int minAge, int maxAge, int pid, int cid, String datingVideo) {
        return Observable.fromCallable(() -> {
            FriendUserListRequest request = new FriendUserListRequest();
            // Every filter argument is copied onto the request; datingVideo is passed through as a
            // string.
            request.url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.businessList : ApiEndpoints.visitorBusinessList);
            request.page = page;
            request.type = type;
            request.tab = tab;
            request.minAge = minAge;
            request.maxAge = maxAge;
            request.pid = pid;
            request.cid = cid;
            request.datingVideo = datingVideo;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(FriendsUserBean.class))
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.businessList : ApiEndpoints.visitorBusinessList));
    }


    public Observable<List<VideoDateBean>> getVideoDateList(int page, int tab) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            String requestUrl = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.datingList : ApiEndpoints.visitorDatingList) + "?page=" + page;
            // The filter is read at subscription time, so a change to SearchFilter type 0 applies
            // to the next subscription.
            SearchFilter filter = SearchFilter.getFilterType0();
            // e.g. page 2, tab 1, minAge 18, maxAge 30, isAuth true, cityId 5 builds
            // "?page=2&tab=1&minAge=18&maxAge=30&type=1&cid=5".
            requestUrl += "&tab=" + tab;
            requestUrl += "&minAge=" + filter.minAge;
            requestUrl += "&maxAge=" + filter.maxAge;
            // isAuth is sent as type 1 when true and 0 when false.
            requestUrl += "&type=" + (filter.isAuth ? 1 : 0);
            // The city id is sent only for tab 1; any other tab sends no cid.
            if (tab == 1) {
                requestUrl += "&cid=" + filter.cityId;
            }
            request.url = requestUrl;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(VideoDateBean.class))
                .compose(new ResultTransformer<>())
                .map(response -> response.data)
                .doOnEach(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.datingList : ApiEndpoints.visitorDatingList));
    }


    public Observable<ApiResult> switchAutoPickup(boolean open) {
        return Observable.fromCallable(() -> {
            AutoPickupSwitchRequest request = new AutoPickupSwitchRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessAutoGreetAuth);
            // Opening sends authStatus 1 and closing sends -1, unlike switchVideoDate, which sends
            // 0 to close.
            request.setAuthStatus(open ? 1 : -1);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.businessAutoGreetAuth));
    }

    public Observable<VideoDateStatusBean> getVideoDateStatus() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // GET with only the URL; the status bean is unwrapped after ResultTransformer rather
            // than before.
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.datingInfo);
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(VideoDateStatusBean.class))
                .compose(new ResultTransformer<>())
                .map(response -> response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.datingInfo));
    }

    public Observable<OpenRedEnvelopeBean> openRedEnvelope(String id) {
        return Observable.fromCallable(() -> {
            OpenRedEnvelopeRequest request = new OpenRedEnvelopeRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessReceiveRedPacket);
            // The envelope id is sent as redPacketId, and the response data is unwrapped into an
            // OpenRedEnvelopeBean.
            request.setRedPacketId(id);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(OpenRedEnvelopeBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.businessReceiveRedPacket));
    }

    // Returns null when no ids are given.
    public Observable<ModelResult<PickupResult>> pickupUsers(String[] ids, long dynamicId) {
        // A null array throws NullPointerException here, before any Observable exists.
        if (ids.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Every id is followed by a comma, so e.g. ["11","12"] builds "11,12,".
            for (String id : ids) {
                stringBuilder.append(id).append(",");
            }
            // The loop ran at least once, so the builder always ends in a comma, and this removes
            // exactly that comma, turning "11,12," into "11,12".
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            // Logged when the method is called, not on subscription, so the log appears even if
            // the Observable is never subscribed.
            ImLog.log(TAG, "pickupUser ids:[" + stringBuilder.toString() + "] dynamicId:" + dynamicId, true);
            return Observable.fromCallable(() -> {
                PickupRequest request = new PickupRequest();
                request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessGreet);
                request.setToUids(stringBuilder.toString());
                // momentId is set only for a positive dynamicId; 0 or a negative value sends the
                // greeting without a moment.
                if (dynamicId > 0) {
                    request.setMomentId(dynamicId);
                }
                return request;
            })
                    .flatMap(HttpClient.getInstance()::post)
                    .compose(new ModelParser<>(PickupResult.class))
                    .compose(new ResultTransformer<>())
                    .doOnEach(new RequestTag<>(ApiEndpoints.businessGreet));
        }
        return null;
    }

    public Observable<ApiResult> removeBlack(String uid) {
        return Observable.fromCallable(() -> {
            BlackRequest request = new BlackRequest();
            // Mirror of addBlack with the remBlack path, repeated in the tag below.
            request.url = ApiEndpoints.buildServerUrl("/user/remBlack");
            request.setUid(uid);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/remBlack"));
    }

    /**
     * Sent as multipart so the optional image file can be uploaded alongside the text fields.
     */
    public Observable<ApiResult> reportUser(String type, String id, int reason, String des, File image, String fileId, String code, String videoUrl, String coverUrl) {
        return Observable.fromCallable(() -> {
            ReportRequest request = new ReportRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appUserReport);
            request.type = type;
            request.id = id;
            request.reason = reason;
            request.desc = des;
            // Each optional field is set only when its argument is non-null, so unused fields stay
            // at the request's own defaults.
            if (image != null) {
                request.pic = image;
            }
            // videoUrl is set only together with fileId, so a videoUrl passed without a fileId is
            // not sent.
            if (fileId != null) {
                request.fileId = fileId;
                request.videoUrl = videoUrl;
            }
            if (code != null) {
                request.code = code;
            }
            if (coverUrl != null) {
                request.imgUrl = coverUrl;
            }
            return request;
        })
                .flatMap(HttpClient.getInstance()::postMultipart)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appUserReport));
    }

    public Observable<ApiResult> reportMoment(long momentId, int reason, String des, File image, String fileId, String code, String videoUrl, String coverUrl, boolean isDynamic) {
        return Observable.fromCallable(() -> {
            DynamicReportRequest request = new DynamicReportRequest();
            // isDynamic chooses both the endpoint and the field: momentReport with momentId, or
            // momentReplyReport with the same value in id.
            request.url = ApiEndpoints.buildServerUrl(isDynamic ? ApiEndpoints.momentReport : ApiEndpoints.momentReplyReport);
            if (isDynamic) {
                request.momentId = momentId;
            } else {
                request.id = momentId;
            }
            request.reason = reason;
            request.desc = des;
            // The optional fields follow the same non-null rules as reportUser, including videoUrl
            // travelling only with fileId.
            if (image != null) {
                request.pic = image;
            }
            if (fileId != null) {
                request.fileId = fileId;
                request.videoUrl = videoUrl;
            }
            if (code != null) {
                request.code = code;
            }
            if (coverUrl != null) {
                request.imgUrl = coverUrl;
            }
            return request;
        })
                .flatMap(HttpClient.getInstance()::postMultipart)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.momentReport));

    }

    public Observable<List<FriendSearchModel>> searchFriends(String uid) {
        return Observable.fromCallable(() -> {
            FriendSearchRequest request = new FriendSearchRequest();
            // GET to a literal path, also used by the tag; the searched uid is sent as the
            // request's id field.
            request.url = ApiEndpoints.buildServerUrl("/mf/user/search");
            request.id = uid;
            return request;
        })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ListParser<>(FriendSearchModel.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/search"));
    }

    public Observable<VideoSpeedDatingBean> submitVideoSpeedDating(VideoSpeedDatingBean videoSpeedDatingBean) {
        return Observable.fromCallable(() -> {
            // Sets the url on the caller's own bean at subscription and posts that same object, so
            // the caller's bean keeps the url afterwards.
            videoSpeedDatingBean.url = ApiEndpoints.buildServerUrl(ApiEndpoints.mxVibeMatch);
            return videoSpeedDatingBean;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(VideoSpeedDatingBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.mxVibeMatch));
    }

}
