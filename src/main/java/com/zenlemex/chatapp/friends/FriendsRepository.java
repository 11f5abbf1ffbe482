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

import lib.base.core.http.HttpClient;
import lib.base.core.http.request.BaseRequest;
import lib.base.core.http.response.ApiResult;
import lib.base.core.http.response.ListParser;
import lib.base.core.http.response.ListResult;
import lib.base.core.http.response.ModelParser;
import lib.base.core.http.response.ModelResult;
import lib.base.core.http.response.ResponseParser;
import app.logging.ImLog;
import lib.base.core.rx.ResultTransformer;

import io.reactivex.z;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton for the friend, follow, block, dating and report HTTP calls. Each method builds its
 * request inside a lambda, sends it through HttpClient, parses it, applies ResultTransformer and
 * tags the call with a RequestTag keyed by the endpoint path.
 */
public class FriendsRepository {

    private final static String TAG = "FriendsRepository";

    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * this one instance.
     */
    private final static FriendsRepository INSTANCE = new FriendsRepository();

    @NonNull
    public static FriendsRepository getInstance() {
        return INSTANCE;
    }

    private FriendsRepository() {
    }

    public z<ApiResult> switchVideoDate(boolean open) {
        return z.Q2(() -> {
            SwitchVideoDateRequest request = new SwitchVideoDateRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.datingSwitch);
            // The server gets 1 to open and 0 to close. switchAutoPickup uses -1, not 0, for off.
            request.setType(open ? 1 : 0);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.datingSwitch));
    }

    public z<ApiResult> removeAttention(String userId) {
        return z.Q2(() -> {
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRemoveAttention) + "?removeAttentionUid=" + userId;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .e2(apiResult -> {
                    FollowStateEvent event = new FollowStateEvent(false, userId);
                    EventBus.getDefault().post(event);
                })
                .Z1(new RequestTag<>(ApiEndpoints.userRemoveAttention));
    }

    public z<ApiResult> addBlack(String uid) {
        return z.Q2(() -> {
            BlackRequest request = new BlackRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/addBlack");
            request.setUid(uid);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/addBlack"));
    }

    public z<ApiResult> getDatingStatus() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.videoMatchCheck);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(ApiResult.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.videoMatchCheck));
    }

    public z<CheckVideoSpeedBean> checkVideoSpeed() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.datingRecommendList;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(CheckVideoSpeedBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.datingRecommendList));
    }

    public z<FriendLocationResponse> getMyLocation() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/user/myLocation");
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(FriendLocationResponse.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/myLocation"));
    }

    public z<ApiResult> addAttention(String userId) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userAttention) + "?attentionUid=" + userId;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .e2(apiResult -> {
                    FollowStateEvent event = new FollowStateEvent(true, userId);
                    EventBus.getDefault().post(event);
                })
                .Z1(new RequestTag<>(ApiEndpoints.userAttention));
    }

    public z<ConfigBean> getFriendProfile() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessConfig);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(ConfigBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.businessConfig));
    }

    public z<ConfigBean> getFriendSummary() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.familyConfig);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(ConfigBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.familyConfig));
    }

    public z<List<UserBean>> getTargetUserList(int page, String uid) {
        return z.Q2(() -> {
            // Page size is fixed at 20, and type=2 selects this list. For example, page 3 and uid
            // "42" give "?page=3&type=2&limit=20&targetUid=42".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=2&limit=20&targetUid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(UserBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public z<List<UserBean>> getAttentionUserList(int page, String uid, int type) {
        return z.Q2(() -> {
            // type=1 together with attentionType selects the list, and targetUid picks whose list
            // it is. For example, page 1, uid "42" and type 0 give
            // "?page=1&type=1&limit=20&attentionType=0&targetUid=42".
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=1&limit=20&attentionType=" + type + "&targetUid=" + uid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(UserBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public z<GalleryInfoBean> getGalleryInfo(String toUid) {
        return z.Q2(() -> {
            // The logged flag picks the member or the visitor gallery endpoint. The request tag
            // below uses the same choice.
            String url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.datingGallery : ApiEndpoints.visitorDatingGallery) + "?toUid=" + toUid;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(GalleryInfoBean.class))
                .y0(new ResultTransformer<>())
                .G3(response -> response.data)
                .Z1(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.datingGallery : ApiEndpoints.visitorDatingGallery));
    }


    public z<FriendGiftModel> getFriendGifts() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.indexLastGift);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(FriendGiftModel.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.indexLastGift));
    }


    public z<List<UserBean>> getUserList(int page) {
        return z.Q2(() -> {
            // Same query as getTargetUserList but without targetUid.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=2&limit=20";
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(UserBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public z<List<UserBean>> getUserListByAttentionType(int page, int type) {
        return z.Q2(() -> {
            // Same query as getAttentionUserList but without targetUid.
            String url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRelation) + "?page=" + page + "&type=1&limit=20&attentionType=" + type;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(UserBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userRelation));
    }

    public z<OtherUserNextBean> getOtherUserNext(int page) {
        return z.Q2(() -> {
            OtherUserNextRequest request = new OtherUserNextRequest();
            request.url = ApiEndpoints.businessNextPageUser;
            request.page = page;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(OtherUserNextBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.datingRecommendList));
    }

    public z<List<RecommendUserBean>> getRecommendUsers() {
        return z.Q2(() -> {
            // Users whose sex is 1 get the heart recommend endpoint, and everyone else gets the
            // greet recommend endpoint.
            String url = UserInfoConfig.getInstance().sex == 1 ? ApiEndpoints.buildServerUrl(ApiEndpoints.businessHeartRecommend) : ApiEndpoints.buildServerUrl(ApiEndpoints.businessGreetRecommend);
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(RecommendUserBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.businessHeartRecommend));
    }


    public z<OtherUserBean> getOtherUser(String userId) {
        return z.Q2(() -> {
            // The logged flag chooses between the full user info endpoint and the visitor profile
            // endpoint.
            String url = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile) + "?uid=" + userId;
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(OtherUserBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.userInfo : ApiEndpoints.visitorProfile));
    }

    /**
     * All filter values go into the request body as given. No range check is made, for example on
     * minAge being at most maxAge.
     */
    public z<ListResult<FriendsUserBean>> getFriendUserList(int page, int type, int tab, int minAge, int maxAge, int pid, int cid, String datingVideo) {
        return z.Q2(() -> {
            FriendUserListRequest request = new FriendUserListRequest();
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
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(FriendsUserBean.class))
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.businessList : ApiEndpoints.visitorBusinessList));
    }


    public z<List<VideoDateBean>> getVideoDateList(int page, int tab) {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            String requestUrl = ApiEndpoints.buildServerUrl(UserPrefs.getInstance().logged ? ApiEndpoints.datingList : ApiEndpoints.visitorDatingList) + "?page=" + page;
            // Age, auth and city come from the stored type-0 filter, not from the caller.
            SearchFilter filter = SearchFilter.getFilterType0();
            requestUrl += "&tab=" + tab;
            requestUrl += "&minAge=" + filter.minAge;
            requestUrl += "&maxAge=" + filter.maxAge;
            // Auth maps to 1 and no auth to 0. For example, page 2, tab 1, ages 18 to 30, auth on
            // and city 5 give "?page=2&tab=1&minAge=18&maxAge=30&type=1&cid=5".
            requestUrl += "&type=" + (filter.isAuth ? 1 : 0);
            // The city id is sent only for tab 1. Other tabs ignore the filter's city.
            if (tab == 1) {
                requestUrl += "&cid=" + filter.cityId;
            }
            request.url = requestUrl;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(VideoDateBean.class))
                .y0(new ResultTransformer<>())
                .G3(response -> response.data)
                .Z1(new RequestTag<>(UserPrefs.getInstance().logged ? ApiEndpoints.datingList : ApiEndpoints.visitorDatingList));
    }


    public z<ApiResult> switchAutoPickup(boolean open) {
        return z.Q2(() -> {
            AutoPickupSwitchRequest request = new AutoPickupSwitchRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessAutoGreetAuth);
            // The server gets 1 to open and -1 to close, unlike the 1 and 0 used in
            // switchVideoDate.
            request.setAuthStatus(open ? 1 : -1);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.businessAutoGreetAuth));
    }

    public z<VideoDateStatusBean> getVideoDateStatus() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.datingInfo);
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(VideoDateStatusBean.class))
                .y0(new ResultTransformer<>())
                .G3(response -> response.data)
                .Z1(new RequestTag<>(ApiEndpoints.datingInfo));
    }

    public z<OpenRedEnvelopeBean> openRedEnvelope(String id) {
        return z.Q2(() -> {
            OpenRedEnvelopeRequest request = new OpenRedEnvelopeRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessReceiveRedPacket);
            request.setRedPacketId(id);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(OpenRedEnvelopeBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.businessReceiveRedPacket));
    }

    // Returns null when no ids are given.
    public z<ModelResult<PickupResult>> pickupUsers(String[] ids, long dynamicId) {
        // This check keeps the delete below from running on an empty builder, where delete(-1, 0)
        // would throw. A null array throws at this line.
        if (ids.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String id : ids) {
                // The ids are joined with a trailing comma that is then trimmed. For example,
                // {"7", "9"} gives "7,9," and then "7,9".
                stringBuilder.append(id).append(",");
            }
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            // This log line is written when the call is built, not when the request is sent.
            ImLog.log(TAG, "pickupUser ids:[" + stringBuilder.toString() + "] dynamicId:" + dynamicId, true);
            return z.Q2(() -> {
                PickupRequest request = new PickupRequest();
                request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.businessGreet);
                request.setToUids(stringBuilder.toString());
                // A moment id is attached only when dynamicId is positive. Zero or a negative
                // value sends a greet with no moment.
                if (dynamicId > 0) {
                    request.setMomentId(dynamicId);
                }
                return request;
            })
                    .r2(HttpClient.getInstance()::post)
                    .y0(new ModelParser<>(PickupResult.class))
                    .y0(new ResultTransformer<>())
                    .Z1(new RequestTag<>(ApiEndpoints.businessGreet));
        }
        return null;
    }

    public z<ApiResult> removeBlack(String uid) {
        return z.Q2(() -> {
            BlackRequest request = new BlackRequest();
            request.url = ApiEndpoints.buildServerUrl("/user/remBlack");
            request.setUid(uid);
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/remBlack"));
    }

    /**
     * This is sent as multipart so the optional image file can be uploaded.
     */
    public z<ApiResult> reportUser(String type, String id, int reason, String des, File image, String fileId, String code, String videoUrl, String coverUrl) {
        return z.Q2(() -> {
            ReportRequest request = new ReportRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appUserReport);
            request.type = type;
            request.id = id;
            request.reason = reason;
            request.desc = des;
            // Each optional field is set only when its argument is non-null. Otherwise it keeps
            // its default in ReportRequest.
            if (image != null) {
                request.pic = image;
            }
            if (fileId != null) {
                // videoUrl is sent only together with fileId. A videoUrl passed without a fileId
                // is dropped.
                request.fileId = fileId;
                request.videoUrl = videoUrl;
            }
            if (code != null) {
                request.code = code;
            }
            if (coverUrl != null) {
                // The cover URL goes into the imgUrl field.
                request.imgUrl = coverUrl;
            }
            return request;
        })
                .r2(HttpClient.getInstance()::postMultipart)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appUserReport));
    }

    public z<ApiResult> reportMoment(long momentId, int reason, String des, File image, String fileId, String code, String videoUrl, String coverUrl, boolean isDynamic) {
        return z.Q2(() -> {
            DynamicReportRequest request = new DynamicReportRequest();
            // isDynamic picks both the endpoint and the field that holds the id. When it is true
            // the id goes in momentId, and otherwise it goes in id.
            request.url = ApiEndpoints.buildServerUrl(isDynamic ? ApiEndpoints.momentReportMf : ApiEndpoints.momentReplyReport);
            if (isDynamic) {
                request.momentId = momentId;
            } else {
                request.id = momentId;
            }
            request.reason = reason;
            request.desc = des;
            if (image != null) {
                request.pic = image;
            }
            if (fileId != null) {
                // As in reportUser, videoUrl is sent only when fileId is non-null.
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
                .r2(HttpClient.getInstance()::postMultipart)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.momentReportMf));

    }

    public z<List<FriendSearchModel>> searchFriends(String uid) {
        return z.Q2(() -> {
            FriendSearchRequest request = new FriendSearchRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/user/search");
            request.id = uid;
            return request;
        })
                .r2(HttpClient.getInstance()::get)
                .y0(new ListParser<>(FriendSearchModel.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/search"));
    }

    public z<VideoSpeedDatingBean> submitVideoSpeedDating(VideoSpeedDatingBean videoSpeedDatingBean) {
        return z.Q2(() -> {
            // This writes the URL into the caller's own bean, which is then sent as the request
            // body, so the caller's object is changed.
            videoSpeedDatingBean.url = ApiEndpoints.buildServerUrl(ApiEndpoints.videoMatchMatch);
            return videoSpeedDatingBean;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(VideoSpeedDatingBean.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.videoMatchMatch));
    }

}
