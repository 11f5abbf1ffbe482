/*
 * Wraps the server's social endpoints as RxJava Observables behind one shared instance. Every
 * method follows the same chain: a Callable builds a request object whose URL comes from
 * ApiEndpoints.buildServerUrl, flatMap hands it to HttpClient's post or postMultipart, a parser
 * turns the reply into an ApiResult or a typed model or list, and the data is unwrapped. All but
 * one then pass through ResultTransformer. Each ends with a RequestTag named by the same path it
 * posted to. Nothing is sent until a caller subscribes, and the class keeps no state between
 * calls.
 */
package com.lormedex.calridex.social.api;

import com.lormedex.calridex.text.AddressCipher;
import com.lormedex.calridex.social.model.ChatResult;
import com.lormedex.calridex.social.model.NearbyUser;
import com.lormedex.calridex.social.model.RecommendUser;
import com.lormedex.calridex.social.model.SocialConfig;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.lormedex.calridex.social.model.http.request.DeleteAllTagsRequest;
import com.lormedex.calridex.social.model.http.request.GetNearByUsersRequest;
import com.lormedex.calridex.social.model.http.request.GetUserTagsRequest;
import com.lormedex.calridex.social.model.http.request.IMMessageUserInfoRequest;
import com.lormedex.calridex.social.model.http.request.SendPrivateMessage;
import com.lormedex.calridex.social.model.http.request.SocialAuthorRequest;
import com.lormedex.calridex.social.model.http.request.SocialEditInfoRequest;
import com.lormedex.calridex.social.model.http.request.SocialOperatorRequest;
import com.lormedex.calridex.social.model.http.request.SocialSaveUserInfoRequest;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ListParser;
import lib.net.core.http.response.ApiResult;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <p/>
 * {@link SocialApi} 社交版本相关的HTTP请求
 */

public class SocialApi {
    /**
     * Created eagerly when the class is initialised, which the JVM does once and thread-safely, so
     * getInstance needs no locking and every caller shares this one object.
     */
    private static final SocialApi INSTANCE = new SocialApi();

    /**
     * Private so that INSTANCE is the only object ever made.
     */
    private SocialApi() {
    }

    public static SocialApi getInstance() {
        return INSTANCE;
    }

    /**
     * 编辑兴趣标签和性格标签
     *
     * @param desc           自我介绍
     * @param interestTag    兴趣标签
     * @param characterTag   性格标签
     * @param interestedType 理想类型
     */
    public Observable<SocialEditResult> saveUserTags(final String desc, final String interestTag, final String characterTag, final String interestedType) {
        // fromCallable defers building the request until subscription, so each new subscription
        // builds a fresh request and posts again. ModelParser reads the reply as SocialEditResult,
        // and the map casts response.data to that type. The four strings are copied into bio,
        // interestTags, personalityTags and idealType unchanged.
        return Observable.fromCallable(new Callable<SocialSaveUserInfoRequest>() {
            @Override
            public SocialSaveUserInfoRequest call() {
                SocialSaveUserInfoRequest req = new SocialSaveUserInfoRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/edittag");
                req.bio = desc;
                req.interestTags = interestTag;
                req.personalityTags = characterTag;
                req.idealType = interestedType;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ModelParser<>(SocialEditResult.class)).map(response -> (SocialEditResult) response.data)
                .compose(new ResultTransformer<SocialEditResult>()).doOnEach(new RequestTag<SocialEditResult>("/social/edittag"));
    }

    /**
     * 发送私信
     *
     * @param content 文本内容
     * @param picPath 图片路径
     */
    public Observable<ApiResult> sendPrivateMessage(final String type, final String uid, final String content, final String picPath) {
        // Goes through postMultipart because the request may carry an image file. ResponseParser
        // yields the plain ApiResult with no typed data, and type and uid are copied into type and
        // toUid unchanged.
        return Observable.fromCallable(new Callable<SendPrivateMessage>() {
            @Override
            public SendPrivateMessage call() {
                SendPrivateMessage req = new SendPrivateMessage();
                req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.imSendPrivateMsg);
                req.type = type;
                req.toUid = uid;
                req.message = content;
                // A null picPath leaves pic null, so a text-only message carries no file. Any
                // other path is wrapped in a File without checking that it exists.
                req.pic = picPath == null ? null : new File(picPath);
                return req;
            }
        }).flatMap(HttpClient.getInstance()::postMultipart).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<ApiResult>(ApiEndpoints.imSendPrivateMsg));
    }

    /**
     * 是否申请认证
     */
    public Observable<ApiResult> updateAuthStatus(final boolean isAuth) {
        // The flag is sent as an int: true becomes auth 1 and false becomes auth 0. The caller
        // gets back only the parsed ApiResult.
        return Observable.fromCallable(new Callable<SocialAuthorRequest>() {
            @Override
            public SocialAuthorRequest call() {
                SocialAuthorRequest req = new SocialAuthorRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/auth");
                req.auth = isAuth ? 1 : 0;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<ApiResult>("/social/auth"));
    }

    /**
     * 是否可以聊天
     */
    public Observable<ChatResult> checkCanChat(final String uid) {
        // The other user's uid is sent as toUid. The reply is parsed as ChatResult, and
        // response.data is cast to that type before ResultTransformer runs.
        return Observable.fromCallable(new Callable<SocialOperatorRequest>() {
            @Override
            public SocialOperatorRequest call() {
                SocialOperatorRequest req = new SocialOperatorRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/canChat");
                req.toUid = uid;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ModelParser<>(ChatResult.class)).map(response -> (ChatResult) response.data)
                .compose(new ResultTransformer<ChatResult>()).doOnEach(new RequestTag<ChatResult>("/social/canChat"));
    }

    /**
     * 删除所有兴趣或者性格标签
     *
     * @param isInterest true 删除兴趣标签，false 删除性格标签
     */
    public Observable<SocialEditResult> deleteAllTags(final boolean isInterest) {
        return Observable.fromCallable(new Callable<DeleteAllTagsRequest>() {
            @Override
            public DeleteAllTagsRequest call() {
                DeleteAllTagsRequest req = new DeleteAllTagsRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/deleteFullTag");
                // true sends tagType "interest" and false sends "character". The reply is parsed
                // as the same SocialEditResult that saveUserTags returns.
                req.tagType = isInterest ? "interest" : "character";
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ModelParser<>(SocialEditResult.class)).map(response -> (SocialEditResult) response.data)
                .compose(new ResultTransformer<SocialEditResult>()).doOnEach(new RequestTag<SocialEditResult>("/social/deleteFullTag"));
    }


    /**
     * 编辑用户信息
     *
     * @param isMan   性别
     * @param birth   生日
     * @param headPic 用户头像文件
     */
    public Observable<ApiResult> editUserInfo(final String isMan, final String birth, final File headPic) {
        // Uses multipart because headPic is a File sent alongside the text fields. sex and
        // birthday go out exactly as the strings given.
        return Observable.fromCallable(new Callable<SocialEditInfoRequest>() {
            @Override
            public SocialEditInfoRequest call() {
                SocialEditInfoRequest req = new SocialEditInfoRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/editinfo");
                req.sex = isMan;
                req.birthday = birth;
                req.headPic = headPic;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::postMultipart).compose(new ResponseParser()).compose(new ResultTransformer<>()).doOnEach(new RequestTag<ApiResult>("/social/editinfo"));
    }

    /**
     * 获取社交版本配置
     */
    public Observable<SocialConfig> getSocialConfig() {
        // Takes no parameters, so a bare BaseRequest holding only the URL is enough. The reply is
        // parsed as SocialConfig.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() {
                BaseRequest req = new BaseRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/getConfig");
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ModelParser<>(SocialConfig.class)).map(response -> (SocialConfig) response.data)
                .compose(new ResultTransformer<SocialConfig>()).doOnEach(new RequestTag<SocialConfig>("/social/getConfig"));
    }

    /**
     * 获取IM用户信息
     */
    public Observable<Object> getImUserInfos(final List<String> uids) {
        // This method differs from the others in two ways. observeOn(Schedulers.io()) moves the
        // post and the parsing onto the io scheduler. ResultTransformer is not applied, so the
        // caller receives response.data as an untyped Object.
        return Observable.fromCallable(new Callable<IMMessageUserInfoRequest>() {
            @Override
            public IMMessageUserInfoRequest call() {
                IMMessageUserInfoRequest req = new IMMessageUserInfoRequest();
                req.url = ApiEndpoints.buildServerUrl(ApiEndpoints.imMessageUserInfo);
                // The uid list goes through AddressCipher.encodeList, and the request carries that
                // result rather than the list itself.
                req.uids = AddressCipher.encodeList(uids);
                return req;
            }
        }).observeOn(Schedulers.io()).flatMap(HttpClient.getInstance()::post).compose(new ModelParser<>(Object.class)).map(response -> response.data)
                .doOnEach(new RequestTag<Object>(ApiEndpoints.imMessageUserInfo));
    }

    /**
     * 获取附近的人
     *
     * @param pager   第几页
     * @param pageNum 每页记录数
     * @param lat     当前位置纬度
     * @param lng     当前位置经度
     */
    public Observable<List<NearbyUser>> getNearbyUsers(final int pager, final int pageNum, final double lat, final double lng) {
        // ListParser reads the reply as a list of NearbyUser, and response.data is passed on as
        // that list. pager is sent as given, pageNum is sent as pagerSize, and lat and lng become
        // latitude and longitude.
        return Observable.fromCallable(new Callable<GetNearByUsersRequest>() {
            @Override
            public GetNearByUsersRequest call() {
                GetNearByUsersRequest req = new GetNearByUsersRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/getUsersByLocation");
                req.pager = pager;
                req.pagerSize = pageNum;
                req.latitude = lat;
                req.longitude = lng;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ListParser<>(NearbyUser.class)).map(response -> response.data)
                .compose(new ResultTransformer<List<NearbyUser>>()).doOnEach(new RequestTag<List<NearbyUser>>("/social/getUsersByLocation"));
    }

    /**
     * 获取推荐用户
     */
    public Observable<List<RecommendUser>> getRecommendUsers() {
        // Sends a bare BaseRequest through postMultipart and parses the reply as a list of
        // RecommendUser.
        return Observable.fromCallable(new Callable<BaseRequest>() {
            @Override
            public BaseRequest call() {
                BaseRequest req = new BaseRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/authinfo");
                return req;
            }
        }).flatMap(HttpClient.getInstance()::postMultipart).compose(new ListParser<>(RecommendUser.class)).map(response -> response.data)
                .compose(new ResultTransformer<List<RecommendUser>>()).doOnEach(new RequestTag<List<RecommendUser>>("/social/authinfo"));
    }

    /**
     * 获取推荐的兴趣标签或者性格标签
     *
     * @param isInterestTag true 获取兴趣标签；false 获取性格标签
     */
    public Observable<List<Tag>> getUserTags(final boolean isInterestTag, final int pager, final int pagerSize) {
        // type is sent as an int: true gives 1 for interest tags and false gives 0 for character
        // tags. pager and pagerSize page the list, and the reply is parsed into Tag items.
        return Observable.fromCallable(new Callable<GetUserTagsRequest>() {
            @Override
            public GetUserTagsRequest call() {
                GetUserTagsRequest req = new GetUserTagsRequest();
                req.url = ApiEndpoints.buildServerUrl("/social/taginfo");
                req.type = isInterestTag ? 1 : 0;
                req.pager = pager;
                req.pagerSize = pagerSize;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ListParser<>(Tag.class)).map(response -> response.data)
                .compose(new ResultTransformer<List<Tag>>()).doOnEach(new RequestTag<List<Tag>>("/social/taginfo"));
    }
    /**
     * 获取附近的人
     *
     * @param pager   第几页
     * @param pageNum 每页记录数
     * @param lat     当前位置纬度
     * @param lng     当前位置经度
     */
    public Observable<List<NearbyUser>> getNearbyUsersVerified(final int pager, final int pageNum, final double lat, final double lng) {
        // Builds the same request and parses the same way as getNearbyUsers. Only the path
        // differs, /verify/GetUsersByLocation, and the RequestTag uses that path too.
        return Observable.fromCallable(new Callable<GetNearByUsersRequest>() {
            @Override
            public GetNearByUsersRequest call() {
                GetNearByUsersRequest req = new GetNearByUsersRequest();
                req.url = ApiEndpoints.buildServerUrl("/verify/GetUsersByLocation");
                req.pager = pager;
                req.pagerSize = pageNum;
                req.latitude = lat;
                req.longitude = lng;
                return req;
            }
        }).flatMap(HttpClient.getInstance()::post).compose(new ListParser<>(NearbyUser.class)).map(response -> response.data)
                .compose(new ResultTransformer<List<NearbyUser>>()).doOnEach(new RequestTag<List<NearbyUser>>("/verify/GetUsersByLocation"));
    }
}
