/*
 * Builds the login and profile network calls as cold Observables. Most methods build their request
 * inside fromCallable, send it through the shared HttpClient, parse the body, apply
 * ResultTransformer and tag the stream with its endpoint via RequestTag. Nothing is sent until a
 * caller subscribes, and errors raised while building the request arrive as onError. getConfig and
 * getMyInfo also copy their result into the MFConfig and UserInfoConfig singletons. The
 * code-sending, verification and third-party login methods only delegate to UserRepository.
 */
package com.zenlemex.login.http;

import android.text.TextUtils;

import com.lormedex.user.oauth.OAuthToken;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.PrefUtils;
import com.gj.basemodule.utils.RsaUtils;
import com.zenlemex.login.http.request.RegisterChatRequest;
import com.zenlemex.login.model.CompleteUserResult;
import com.zenlemex.login.model.GetNicknameRequest;
import com.zenlemex.login.model.MFConfig;

import app.user.repo.UserRepository;
import app.net.request.UserProfileRequest;
import app.net.response.MobileInfo;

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

public class LoginRepository {

    private static LoginRepository instance;

    /**
     * Created lazily on the first call, and every later call returns that same instance.
     */
    public static LoginRepository getInstance() {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }

    private LoginRepository() {
    }

    /**
     * Fetches the index config with a GET. MFConfig is only updated for values that reach doOnNext
     * after ResultTransformer, so a failed request never calls updateInfo.
     */
    public Observable<MFConfig> getConfig() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.indexConfig);
            return request;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(MFConfig.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnNext(config -> MFConfig.getInstance().updateInfo(config))
                .doOnEach(new RequestTag<MFConfig>(ApiEndpoints.indexConfig));
    }

    /**
     * 获取随机的昵称
     */
    public Observable<List<String>> getRandomNickname(int gender) {
        // POSTs the gender as the sex field and emits the list of nickname strings taken from the
        // response data.
        return Observable.fromCallable(() -> {
            GetNicknameRequest request = new GetNicknameRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/user/nicknameList");
            request.sex = gender;
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ListParser<>(String.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>()).doOnEach(new RequestTag<List<String>>("/mf/user/nicknameList"));
    }

    /**
     * Completes the profile with a multipart upload. The avatar is attached only when headIcon is
     * non-empty and names an existing file; otherwise the request goes out without headPic instead
     * of failing.
     */
    public Observable<CompleteUserResult> modifyUserInfo(String nickname, int sex, String birthday, String headIcon, String inviteCode) {
        return Observable.fromCallable(() -> {
            UserProfileRequest request = new UserProfileRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfo);
            request.nickname = nickname;
            request.sex = sex;
            request.birthday = birthday;
            request.inviteCode = inviteCode;
            if (!TextUtils.isEmpty(headIcon)) {
                File file = new File(headIcon);
                if (file.exists()) {
                    request.headPic = file;
                }
            }
            return request;
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ModelParser<>(CompleteUserResult.class))
                .map(response -> response.data).compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * 修改用户信息 昵称 性别 签名 生日 头像
     */
    public Observable<ApiResult> modifyUserInfo(String nickname, int sex, String desc, String birthday, File headIcon) {
        // Unlike the String overload, headIcon is passed through as given with no existence check.
        // The scene is fixed to social, and the caller receives the ApiResult from ResponseParser
        // instead of a parsed model.
        return Observable.fromCallable(() -> {
            UserProfileRequest request = new UserProfileRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfo);
            request.nickname = nickname;
            request.sex = sex;
            request.birthday = birthday;
            request.desc = desc;
            request.headPic = headIcon;
            request.scene = "social";
            return request;
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * 获取手机验证码
     */
    public Observable<ApiResult> getRegisterVerifyCode(String mobile) {
        // Delegates entirely to UserRepository; this method adds no request building or tagging of
        // its own.
        return UserRepository.getInstance().sendLoginCode(mobile);
    }

    /**
     * 绑定手机
     */
    public Observable<ApiResult> getBindPhoneVerifyCode(String mobile) {
        return UserRepository.getInstance().sendVerifyCode(mobile);
    }

    public Observable<ApiResult> checkRegisterVerifyCode(String verifyCode) {
        return UserRepository.getInstance().verifyBindCode(verifyCode);
    }

    public Observable<MobileInfo> bindMobile(String vcode) {
        return UserRepository.getInstance().verifyVCode(vcode);
    }

    public Observable<ApiResult> loginQuick(String username, String password) {
        return UserRepository.getInstance().loginByAccount(username, password);
    }

    public Observable<ApiResult> login(String username, String password) {
        return UserRepository.getInstance().loginWithPassword(username, password);
    }

    public Observable<ApiResult> jiguangLogin(String token) {
        return UserRepository.getInstance().loginWithToken(token);
    }

    public Observable<ApiResult> wechatLogin(OAuthToken data) {
        return UserRepository.getInstance().updateUserInfoWithChatFlag(data, true);
    }

    public Observable<ApiResult> qqLogin(OAuthToken data) {
        return UserRepository.getInstance().sendMessageOrChat(data, true);
    }

    public Observable<ApiResult> weiboLogin(OAuthToken data) {
        return UserRepository.getInstance().updateSocialInfo(data);
    }

    public Observable<ApiResult> getModifyPasswordVerifyCode(String mobile) {
        return UserRepository.getInstance().sendMobileModifyCode(mobile);
    }

    /**
     * 注册
     */
    public Observable<ApiResult> register(String mobile, String password) {
        return Observable.fromCallable(() -> {
            RegisterChatRequest request = new RegisterChatRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRegister);
            // The public key is read from preferences under public_key. Because reading and
            // encrypting happen inside fromCallable, a failure surfaces as onError when subscribed
            // instead of being thrown from register.
            String publicKey = (String) PrefUtils.get("public_key");
            String encryptPassword = RsaUtils.encrypt(publicKey, password);
            // Only the RSA ciphertext goes into the request; the plain password is not stored on
            // it.
            request.password = encryptPassword;
            request.mobile = mobile;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userMobileRegister));
    }

    /**
     * 我的信息
     */
    public Observable<UserInfoConfig> getMyInfo() {
        // POSTs for the current user's info and mirrors it into UserInfoConfig before the value is
        // emitted to the subscriber.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMyInfo);
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(UserInfoConfig.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnNext(config -> UserInfoConfig.getInstance().updateFromInfo(config))
                .doOnNext(info -> {
                    // This only ever raises the need-show-clean flag; a false showCleaned leaves
                    // any earlier true in place.
                    if (info.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                })
                .doOnEach(new RequestTag<>(ApiEndpoints.userMyInfo));
    }
}
