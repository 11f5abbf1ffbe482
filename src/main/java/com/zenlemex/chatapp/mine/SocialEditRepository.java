package com.zenlemex.chatapp.mine;

import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.http.request.GetGalleryRequest;
import com.zenlemex.chatapp.http.request.UploadAuthPicRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.DeleteAllTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GalleryRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GetUserTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialEditInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoTagRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.UploadPictureRequest;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import app.net.request.AvatarUploadRequest;
import app.net.request.UserProfileRequest;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.z;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.JsonUtils;

/**
 * Eager singleton with a private constructor. Each method builds its request inside the lambda
 * passed to Q2 and tags the chain with the same endpoint path it calls.
 */
public class SocialEditRepository {
    private static final SocialEditRepository instance = new SocialEditRepository();

    private SocialEditRepository() {}

    public static SocialEditRepository getInstance() {
        return instance;
    }

    /**
     * Sends only the avatar, with scene "social", to the same endpoint as updateUserInfo. Like
     * every method here that carries a File, it goes through upload rather than request.
     */
    public z<ApiResult> uploadHeadIcon(File headIcon) {
        return z.Q2(
                () -> {
                    AvatarUploadRequest req = new AvatarUploadRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfoBasic);
                    req.headPic = headIcon;
                    req.scene = "social";
                    return req;
                })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUpdateInfoBasic));
    }

    /**
     * Sends only the changed profile fields. Nickname, signature, sex and birthday are each
     * compared with the cached UserInfoConfig value and set to null when equal. Example: cached
     * sex 1 and gender 1 give "1".equals("1"), so sex stays null. headPic is always sent as given.
     */
    public z<SocialEditResult> updateUserInfo(String nickName, int gender, String signature, String birthday, File headIcon, boolean changeBirthday) {
        return z.Q2(
                () -> {
                    // equals is called on the cached nickname, signature and birthday, so these
                    // must be non-null when the request is built.
                    String nickname = UserInfoConfig.getInstance().nickname;
                    String dateStr = UserInfoConfig.getInstance().signature;
                    String s1 = UserInfoConfig.getInstance().sex + "";
                    String btd = UserInfoConfig.getInstance().birthday;
                    UserProfileRequest req = new UserProfileRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfoBasic);
                    if (!nickname.equals(nickName)) req.nickname = nickName;
                    else req.nickname = null;
                    if (!dateStr.equals(signature)) req.desc = signature;
                    else req.desc = null;
                    // Sex is compared as text: both the cached int and the new int are turned into
                    // strings first.
                    if (!s1.equals(gender + "")) req.sex = gender;
                    else req.sex = null;
                    if (!btd.equals(birthday)) req.birthday = birthday;
                    else req.birthday = null;
                    req.headPic = headIcon;
                    req.scene = "social";
                    // updateForBirthday is "1" only when changeBirthday is true; otherwise it is
                    // null.
                    if (changeBirthday) {
                        req.updateForBirthday = "1";
                    } else {
                        req.updateForBirthday = null;
                    }
                    return req;
                })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUpdateInfoBasic));
    }

    /**
     * Parameters map to fields as me to bio, hobby to interestTags, dsc to personalityTags and
     * share to idealType. Values pass through unchanged.
     */
    public z<SocialEditResult> updateTags(String me, String hobby, String dsc, String share) {
        return z.Q2(
                () -> {
                    SocialSaveUserInfoRequest req = new SocialSaveUserInfoRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/edittag");
                    req.bio = me;
                    req.interestTags = hobby;
                    req.personalityTags = dsc;
                    req.idealType = share;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/social/edittag"));
    }


    /**
     * Each interest category is sent as given. Nothing is compared with cached data, unlike
     * updateUserInfo.
     */
    public z<SocialEditResult> updateInterests(String sport, String music, String food, String movie, String travel) {
        return z.Q2(
                () -> {
                    SocialSaveUserInfoTagRequest req = new SocialSaveUserInfoTagRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/editInterest");
                    req.sport = sport;
                    req.music = music;
                    req.food = food;
                    req.movie = movie;
                    req.travel = travel;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/social/editInterest"));
    }

    /**
     * The id list goes out as a single JSON string in ids, and its order is kept.
     * deleteGalleryPics uses the same encoding.
     */
    public z<ApiResult> reorderGallery(List<Integer> sortIds) {
        return z.Q2(
                () -> {
                    GalleryRequest req = new GalleryRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.resortPic);
                    req.ids = JsonUtils.getInstance().toJson(sortIds);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.resortPic));
    }

    /**
     * The file is sent in auth_pic through upload, and the result carries no model data.
     */
    public z<ApiResult> uploadAuthPic(File file) {
        return z.Q2(() -> {
                    UploadAuthPicRequest request = new UploadAuthPicRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUploadAuthPic);
                    request.auth_pic = file;
                    return request;
                }
        ).r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUploadAuthPic));
    }

    /**
     * Emits the AlbumBean taken from the response data.
     */
    public z<AlbumBean> uploadAlbumPic(File file) {
        return z.Q2(
                () -> {
                    UploadPictureRequest req = new UploadPictureRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.galleryUpload);
                    req.pic = file;
                    return req;
                })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(AlbumBean.class))
                .G3(r -> r.data)
                .Z1(new RequestTag<>(ApiEndpoints.galleryUpload));
    }

    /**
     * Only two tagType values can be sent: true gives "interest" and false gives "character".
     */
    public z<SocialEditResult> deleteAllTags(boolean interestTag) {
        return z.Q2(
                () -> {
                    DeleteAllTagsRequest req = new DeleteAllTagsRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/deleteFullTag");
                    req.tagType = interestTag ? "interest" : "character";
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/social/deleteFullTag"));
    }

    /**
     * Uses the same GalleryRequest and JSON id encoding as reorderGallery, but goes to the delete
     * endpoint and parses a SocialEditResult.
     */
    public z<SocialEditResult> deleteGalleryPics(List<Integer> pics) {
        return z.Q2(
                () -> {
                    GalleryRequest req = new GalleryRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.galleryDeletePic);
                    req.ids = JsonUtils.getInstance().toJson(pics);
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ModelParser<>(SocialEditResult.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.galleryDeletePic));
    }

    /**
     * Here sex is a string and all three fields are sent as given. updateUserInfo instead sends an
     * int and nulls unchanged values.
     */
    public z<ApiResult> updateBasicInfo(String gender, String birthday, File avatar) {
        return z.Q2(
                () -> {
                    SocialEditInfoRequest req = new SocialEditInfoRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/editinfo");
                    req.sex = gender;
                    req.birthday = birthday;
                    req.headPic = avatar;
                    return req;
                })
                .r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/social/editinfo"));
    }

    public z<com.zenlemex.chatapp.mine.angel.AngelListResult> getAngelList(int type, int page) {
        return z.Q2(
                () -> {
                    com.zenlemex.chatapp.mine.angel.AngelListRequest req = new com.zenlemex.chatapp.mine.angel.AngelListRequest();
                    req.url = ApiEndpoints.buildServerUrl("/mf/user/angelList");
                    req.type = type;
                    req.page = page;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ModelParser<>(com.zenlemex.chatapp.mine.angel.AngelListResult.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/mf/user/angelList"));
    }

    /**
     * The page goes into the path, not a field: the endpoint URL plus "/page/" plus the page
     * number, so page 2 ends in "/page/2". The tag uses the bare endpoint, so every page shares
     * one tag.
     */
    public z<List<Person>> getPersonList(int page) {
        return z.Q2(
                () -> {
                    BaseRequest req = new BaseRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.imMyBlackList) + "/page/" + page;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ListParser<>(Person.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.imMyBlackList));
    }

    /**
     * Fetches the gallery for the given uid and parses the data as a list of AlbumBean.
     */
    public z<List<AlbumBean>> getGallery(String uid) {
        return z.Q2(
                () -> {
                    GetGalleryRequest req = new GetGalleryRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.galleryByUid);
                    req.uid = uid;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ListParser<>(AlbumBean.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.galleryByUid));
    }

    /**
     * interest true sends type 1 and false sends 0. page and pageSize go into pager and pagerSize.
     */
    public z<List<Tag>> getUserTags(boolean interest, int page, int pageSize) {
        return z.Q2(
                () -> {
                    GetUserTagsRequest req = new GetUserTagsRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/taginfo");
                    req.type = interest ? 1 : 0;
                    req.pager = page;
                    req.pagerSize = pageSize;
                    return req;
                })
                .r2(HttpClient.getInstance()::request)
                .y0(new ListParser<>(Tag.class))
                .G3(r -> r.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/social/taginfo"));
    }
}
