package com.zenlemex.login.http;

import android.text.TextUtils;

import com.lormedex.user.oauth.OAuthUserInfo;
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

import io.reactivex.z;

import java.io.File;
import java.util.List;

/**
 * Each method returns a stream that builds its request inside a lambda, sends it through the
 * shared HttpClient, and tags it with an endpoint name.
 */
public class LoginRepository {

    private static LoginRepository instance;

    /**
     * One shared instance, created on the first call; the constructor is private.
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
     * Besides returning the config, this keeps the shared MFConfig instance updated with it.
     */
    public z<MFConfig> getConfig() {
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.indexConfig);
            return request;
        }).r2(HttpClient.getInstance()::get)
                .y0(new ModelParser<>(MFConfig.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .e2(config -> MFConfig.getInstance().updateInfo(config))
                .Z1(new RequestTag<MFConfig>(ApiEndpoints.indexConfig));
    }

    /**
     * 获取随机的昵称
     */
    public z<List<String>> getRandomNickname(int gender) {
        // The gender is sent as the sex field, and the reply is parsed as a list of strings.
        return z.Q2(() -> {
            GetNicknameRequest request = new GetNicknameRequest();
            request.url = ApiEndpoints.buildServerUrl("/mf/user/nicknameList");
            request.sex = gender;
            return request;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ListParser<>(String.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>()).Z1(new RequestTag<List<String>>("/mf/user/nicknameList"));
    }

    /**
     * headIcon is a file path. The picture is attached only when the path is non-empty and the
     * file exists. Otherwise the profile is sent without one and no error is raised.
     */
    public z<CompleteUserResult> modifyUserInfo(String nickname, int sex, String birthday, String headIcon, String inviteCode) {
        return z.Q2(() -> {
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
        }).r2(HttpClient.getInstance()::upload)
                .y0(new ModelParser<>(CompleteUserResult.class))
                .G3(response -> response.data).y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * 修改用户信息 昵称 性别 签名 生日 头像
     */
    public z<ApiResult> modifyUserInfo(String nickname, int sex, String desc, String birthday, File headIcon) {
        // Unlike the path-based overload, this passes the File through unchanged, even when null.
        // It always sends scene "social" and returns the raw ApiResult rather than extracted data.
        return z.Q2(() -> {
            UserProfileRequest request = new UserProfileRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfoBasic);
            request.nickname = nickname;
            request.sex = sex;
            request.birthday = birthday;
            request.desc = desc;
            request.headPic = headIcon;
            request.scene = "social";
            return request;
        }).r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUpdateInfoBasic));
    }

    /**
     * 获取手机验证码
     */
    public z<ApiResult> getRegisterVerifyCode(String mobile) {
        // The code and login methods below only forward to UserRepository. The OAuth logins always
        // pass true as the boolean.
        return UserRepository.getInstance().sendLoginCode(mobile);
    }

    /**
     * 绑定手机
     */
    public z<ApiResult> getBindPhoneVerifyCode(String mobile) {
        return UserRepository.getInstance().sendVerifyCode(mobile);
    }

    public z<ApiResult> checkRegisterVerifyCode(String verifyCode) {
        return UserRepository.getInstance().verifyBindCode(verifyCode);
    }

    public z<MobileInfo> bindMobile(String vcode) {
        return UserRepository.getInstance().verifyVCode(vcode);
    }

    public z<ApiResult> loginQuick(String username, String password) {
        return UserRepository.getInstance().loginByAccount(username, password);
    }

    public z<ApiResult> login(String username, String password) {
        return UserRepository.getInstance().loginWithPassword(username, password);
    }

    public z<ApiResult> jiguangLogin(String token) {
        return UserRepository.getInstance().loginWithToken(token);
    }

    public z<ApiResult> wechatLogin(OAuthUserInfo data) {
        return UserRepository.getInstance().updateUserInfoWithChatFlag(data, true);
    }

    public z<ApiResult> qqLogin(OAuthUserInfo data) {
        return UserRepository.getInstance().sendMessageOrChat(data, true);
    }

    public z<ApiResult> weiboLogin(OAuthUserInfo data) {
        return UserRepository.getInstance().updateSocialInfo(data);
    }

    public z<ApiResult> getModifyPasswordVerifyCode(String mobile) {
        return UserRepository.getInstance().sendMobileModifyCode(mobile);
    }

    /**
     * 注册
     */
    public z<ApiResult> register(String mobile, String password) {
        // The password is sent only in RSA-encrypted form, using the key stored under "public_key"
        // in PrefUtils, so that key must be saved before registering.
        return z.Q2(() -> {
            RegisterChatRequest request = new RegisterChatRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRegister);
            String publicKey = (String) PrefUtils.get("public_key");
            String encryptPassword = RsaUtils.encrypt(publicKey, password);
            request.password = encryptPassword;
            request.mobile = mobile;
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userMobileRegister));
    }

    /**
     * 我的信息
     */
    public z<UserInfoConfig> getMyInfo() {
        // Order matters here: the shared UserInfoConfig is updated first, and only then is the
        // clean flag raised.
        return z.Q2(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMyInfo);
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(UserInfoConfig.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .e2(config -> UserInfoConfig.getInstance().updateFromInfo(config))
                .e2(info -> {
                    // The flag is only ever set to true here; a false showCleaned leaves the
                    // earlier value in place.
                    if (info.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                })
                .Z1(new RequestTag<>(ApiEndpoints.userMyInfo));
    }
}
