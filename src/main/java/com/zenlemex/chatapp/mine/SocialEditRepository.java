/*
 * Holds one shared instance that sends profile, tag, gallery, picture-upload and paged-list
 * requests and turns each reply into an Observable. Each method builds its request inside
 * fromCallable, so the request is made only on subscription. Requests that carry a File go through
 * HttpClient's upload, and all others through request. When only an ApiResult is needed, replies
 * go through ResponseParser. When a typed model or list is returned, they go through ModelParser
 * or ListParser and are then mapped to their data field. Most chains then apply ResultTransformer,
 * and each tags itself with a RequestTag on its endpoint path.
 */
package com.zenlemex.chatapp.mine;

import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.http.request.GetGalleryRequest;
import com.zenlemex.chatapp.http.request.UploadAuthPicRequest;
import com.lormedex.calridex.social.model.http.request.DeleteAllTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GalleryRequest;
import com.lormedex.calridex.social.model.http.request.GetUserTagsRequest;
import com.lormedex.calridex.social.model.http.request.SocialEditInfoRequest;
import com.lormedex.calridex.social.model.http.request.SocialSaveUserInfoRequest;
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

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.util.JsonUtils;

public class SocialEditRepository {
    /**
     * Created once at class load; the private constructor keeps callers on getInstance.
     */
    private static final SocialEditRepository instance = new SocialEditRepository();

    private SocialEditRepository() {}

    /**
     * Returns the same instance on every call.
     */
    public static SocialEditRepository getInstance() {
        return instance;
    }

    /**
     * Sends only the head picture, through the same userUpdateInfo endpoint that updateUserInfo
     * uses, with the scene fixed to social.
     */
    public Observable<ApiResult> uploadHeadIcon(File headIcon) {
        return Observable.fromCallable(
                () -> {
                    AvatarUploadRequest req = new AvatarUploadRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfo);
                    req.headPic = headIcon;
                    req.scene = "social";
                    return req;
                })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * Sends only the fields that differ from the cached UserInfoConfig values and leaves the rest
     * null. For example, with a cached nickname abc and sex 1, a call with abc and gender 2 leaves
     * nickname null and sets sex to 2. If a cached field is null, equals throws, and fromCallable
     * emits that exception as the stream's error.
     */
    public Observable<SocialEditResult> updateUserInfo(String nickName, int gender, String signature, String birthday, File headIcon, boolean changeBirthday) {
        return Observable.fromCallable(
                () -> {
                    // The cached values are read when the Observable is subscribed, not when
                    // updateUserInfo is called.
                    String cachedNickname = UserInfoConfig.getInstance().nickname;
                    String cachedSignature = UserInfoConfig.getInstance().signature;
                    // Sex is compared as text, so the int gender is also turned into a string
                    // before equals.
                    String cachedSex = UserInfoConfig.getInstance().sex + "";
                    String cachedBirthday = UserInfoConfig.getInstance().birthday;
                    UserProfileRequest req = new UserProfileRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfo);
                    if (!cachedNickname.equals(nickName)) req.nickname = nickName;
                    else req.nickname = null;
                    if (!cachedSignature.equals(signature)) req.desc = signature;
                    else req.desc = null;
                    // With cached sex 1 and gender 1, both sides are "1", so sex goes out null.
                    if (!cachedSex.equals(gender + "")) req.sex = gender;
                    else req.sex = null;
                    if (!cachedBirthday.equals(birthday)) req.birthday = birthday;
                    else req.birthday = null;
                    // headPic and scene are set every time, unlike the four compared fields.
                    req.headPic = headIcon;
                    req.scene = "social";
                    // changeBirthday only sets updateForBirthday to 1 or leaves it null. Whether
                    // birthday itself is sent is decided by the comparison above.
                    if (changeBirthday) {
                        req.updateForBirthday = "1";
                    } else {
                        req.updateForBirthday = null;
                    }
                    return req;
                })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * Arguments map by position onto bio, interestTags, personalityTags and idealType, and the
     * strings are sent as given.
     */
    public Observable<SocialEditResult> updateTags(String me, String hobby, String dsc, String share) {
        return Observable.fromCallable(
                () -> {
                    SocialSaveUserInfoRequest req = new SocialSaveUserInfoRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/edittag");
                    req.bio = me;
                    req.interestTags = hobby;
                    req.personalityTags = dsc;
                    req.idealType = share;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/social/edittag"));
    }


    /**
     * Sends five interest strings, each to the field of the same name, and returns the
     * SocialEditResult data.
     */
    public Observable<SocialEditResult> updateInterests(String sport, String music, String food, String movie, String travel) {
        return Observable.fromCallable(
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
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/social/editInterest"));
    }

    /**
     * JsonUtils serializes the id list to JSON, which is sent as one string in ids; the order of
     * the list is the order sent to resortPic.
     */
    public Observable<ApiResult> reorderGallery(List<Integer> sortIds) {
        return Observable.fromCallable(
                () -> {
                    GalleryRequest req = new GalleryRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.resortPic);
                    req.ids = JsonUtils.getInstance().toJson(sortIds);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.resortPic));
    }

    /**
     * Uses upload because the request carries the auth picture file in auth_pic.
     */
    public Observable<ApiResult> uploadAuthPic(File file) {
        return Observable.fromCallable(() -> {
                    UploadAuthPicRequest request = new UploadAuthPicRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUploadAuthPic);
                    request.auth_pic = file;
                    return request;
                }
        ).flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUploadAuthPic));
    }

    /**
     * Returns the AlbumBean data for the uploaded picture. This chain maps straight from
     * ModelParser to data, with no ResultTransformer step.
     */
    public Observable<AlbumBean> uploadAlbumPic(File file) {
        return Observable.fromCallable(
                () -> {
                    UploadPictureRequest req = new UploadPictureRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.uploadYoutubePhoto);
                    req.pic = file;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(AlbumBean.class))
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.uploadYoutubePhoto));
    }

    /**
     * interestTag picks the tag type: true sends interest, false sends character.
     */
    public Observable<SocialEditResult> deleteAllTags(boolean interestTag) {
        return Observable.fromCallable(
                () -> {
                    DeleteAllTagsRequest req = new DeleteAllTagsRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/deleteFullTag");
                    req.tagType = interestTag ? "interest" : "character";
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/social/deleteFullTag"));
    }

    /**
     * Builds the same GalleryRequest as reorderGallery, with the ids serialized to JSON, but posts
     * it to deleteYoutubePicture and parses a SocialEditResult.
     */
    public Observable<SocialEditResult> deleteGalleryPics(List<Integer> pics) {
        return Observable.fromCallable(
                () -> {
                    GalleryRequest req = new GalleryRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.deleteYoutubePicture);
                    req.ids = JsonUtils.getInstance().toJson(pics);
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(SocialEditResult.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.deleteYoutubePicture));
    }

    /**
     * Unlike updateUserInfo, this posts to /social/editinfo, passes gender through as a string and
     * compares nothing with cached values. The avatar file makes it an upload.
     */
    public Observable<ApiResult> updateBasicInfo(String gender, String birthday, File avatar) {
        return Observable.fromCallable(
                () -> {
                    SocialEditInfoRequest req = new SocialEditInfoRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/editinfo");
                    req.sex = gender;
                    req.birthday = birthday;
                    req.headPic = avatar;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/social/editinfo"));
    }

    /**
     * Passes type and page unchanged to /mf/user/angelList and returns the parsed AngelListResult
     * data.
     */
    public Observable<com.zenlemex.chatapp.mine.angel.AngelListResult> getAngelList(int type, int page) {
        return Observable.fromCallable(
                () -> {
                    com.zenlemex.chatapp.mine.angel.AngelListRequest req = new com.zenlemex.chatapp.mine.angel.AngelListRequest();
                    req.url = ApiEndpoints.buildServerUrl("/mf/user/angelList");
                    req.type = type;
                    req.page = page;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ModelParser<>(com.zenlemex.chatapp.mine.angel.AngelListResult.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/mf/user/angelList"));
    }

    /**
     * Pages by path rather than by a field: page 3 makes the URL the imMyBlackList URL followed by
     * /page/3, while the tag keeps the bare endpoint.
     */
    public Observable<List<Person>> getPersonList(int page) {
        return Observable.fromCallable(
                () -> {
                    BaseRequest req = new BaseRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.imMyBlackList) + "/page/" + page;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListParser<>(Person.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.imMyBlackList));
    }

    /**
     * Asks getDecryptionPhoto for the gallery of uid and returns the AlbumBean list from
     * ListParser.
     */
    public Observable<List<AlbumBean>> getGallery(String uid) {
        return Observable.fromCallable(
                () -> {
                    GetGalleryRequest req = new GetGalleryRequest();
                    req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.getDecryptionPhoto);
                    req.uid = uid;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListParser<>(AlbumBean.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.getDecryptionPhoto));
    }

    /**
     * interest true sends type 1 and false sends 0; page and pageSize go into pager and pagerSize.
     */
    public Observable<List<Tag>> getUserTags(boolean interest, int page, int pageSize) {
        return Observable.fromCallable(
                () -> {
                    GetUserTagsRequest req = new GetUserTagsRequest();
                    req.url = ApiEndpoints.buildServerUrl("/social/taginfo");
                    req.type = interest ? 1 : 0;
                    req.pager = page;
                    req.pagerSize = pageSize;
                    return req;
                })
                .flatMap(HttpClient.getInstance()::request)
                .compose(new ListParser<>(Tag.class))
                .map(r -> r.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/social/taginfo"));
    }
}
