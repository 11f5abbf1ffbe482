package app.user.repo;

import com.lormedex.user.oauth.OAuthToken;
import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.gj.basemodule.utils.PrefUtils;
import com.gj.basemodule.utils.RsaUtils;

import app.net.request.LocationRequest;
import app.net.request.LoginTokenRequest;
import app.net.request.MobileSceneRequest;
import app.net.request.MobileVcodeRequest;
import app.net.request.NewPasswordRequest;
import app.net.request.PasswordVcodeRequest;
import app.net.request.RegisterRequest;
import app.net.request.ThirdPartyLoginRequest;
import app.net.request.ThirdPartyTokenRequest;
import app.net.request.UserProfileRequest;
import app.net.request.UsernameLoginRequest;
import app.net.request.VcodeCheckRequest;
import app.net.request.VcodeRequest;
import app.net.request.VcodeVerifyRequest;
import app.net.response.MobileInfo;

import app.http.HttpClient;
import app.http.request.BaseRequest;
import app.http.response.ApiResult;
import app.http.response.ModelParser;
import app.http.response.ResponseParser;
import app.rx.ResultTransformer;

import io.reactivex.z;

import java.io.File;

/**
 * Single shared instance. Each method fills its request, including the url and any encryption,
 * inside a lambda, then posts it and tags the call with an endpoint.
 */
public class UserRepository {
    private final static UserRepository INSTANCE = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * username and password go into the request as given, without RsaUtils, unlike register and
     * resetPassword. remember is always true.
     */
    public z<ApiResult> loginWithPassword(String username, String password) {
        return z.Q2(() -> {
            UsernameLoginRequest r = new UsernameLoginRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogin);
            r.username = username;
            r.password = password;
            r.remember = true;

            return r;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLogin));
    }

    /**
     * Builds the same request, endpoint and tag as loginWithPassword.
     */
    public z<ApiResult> loginByAccount(String username, String password) {
        return z.Q2(() -> {
            UsernameLoginRequest r = new UsernameLoginRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogin);
            r.username = username;
            r.password = password;
            r.remember = true;

            return r;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLogin));
    }

    public z<ApiResult> fetchProfile() {
        return z.Q2(() -> {
            BaseRequest r = new BaseRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogout);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userLogout));
    }

    /**
     * The new password goes into the request as given, without RsaUtils.
     */
    public z<ApiResult> changePassword(String password) {
        return z.Q2(() -> {
            NewPasswordRequest r = new NewPasswordRequest();
            r.newPassword = password;
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userModifyPassword);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userModifyPassword));
    }

    /**
     * Sent with upload because headPic is a File. scene is always "social", whatever the caller
     * passes.
     */
    public z<ApiResult> updateProfile(String nickname, int sex, String desc, String birthday, File iconPath) {
        return z.Q2(() -> {
            UserProfileRequest r = new UserProfileRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfoBasic);
            r.nickname = nickname;
            r.sex = sex;
            r.birthday = birthday;
            r.desc = desc;
            r.headPic = iconPath;
            r.scene = "social";
            return r;
        }).r2(HttpClient.getInstance()::upload)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userUpdateInfoBasic));
    }

    /**
     * Non-chat form: scene stays unset.
     */
    public z<ApiResult> sendMessage(OAuthToken accessToken) {
        return sendMessageOrChat(accessToken,false);
    }

    /**
     * accessToken must be non-null because its getters are read inside the lambda. scene is
     * "social" only when isChat is true. No refresh token is sent, unlike
     * updateUserInfoWithChatFlag.
     */
    public z<ApiResult> sendMessageOrChat(OAuthToken accessToken, boolean isChat){
        return z.Q2(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userQqLogin);
            request.accessToken = accessToken.getAccessToken();
            request.openId = accessToken.getOpenId();
            request.expiredIn = accessToken.getExpiresIn();
            request.unionId = accessToken.getUnionId();
            if (isChat){
                request.scene = "social";
            }
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userQqLogin));
    }

    //校验验证码
    public z<MobileInfo> verifyVCode(String verifyCode) {
        // Posts the code and unwraps the MobileInfo data from the response.
        return z.Q2(() -> {
            VcodeVerifyRequest r = new VcodeVerifyRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRecordMobile);
            r.vcode = verifyCode;
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(MobileInfo.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userMobileBind));
    }

    /**
     * Only the password passes through RsaUtils. nickname is sent as given, inviteId is sent as
     * referrer, and gender is sent as sex.
     */
    public z<ApiResult> register(String password, String nickname, String inviteId, int gender) {
        return z.Q2(() -> {
            RegisterRequest r = new RegisterRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileRegister);
            r.password = RsaUtils.encrypt(PrefUtils.get("public_key"), password);
            r.nickname = nickname;
            r.referrer = inviteId;
            r.sex = gender;

            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userMobileRegister));
    }

    /**
     * The parameters take longitude first. Each is stored in its named field, so a caller that
     * swaps the arguments swaps the coordinates.
     */
    public z<ApiResult> updateLocation(double longitude, double latitude) {
        return z.Q2(() -> {
            LocationRequest r = new LocationRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userPosition);
            r.lat = latitude;
            r.lng = longitude;

            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userPosition));
    }

    /**
     * mobile passes through RsaUtils, while vcode is sent as given.
     */
    public z<ApiResult> bindMobile(String mobile, String vcode) {
        return z.Q2(() -> {
            MobileVcodeRequest r = new MobileVcodeRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSmsLogin);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            r.vcode = vcode;
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userSmsLogin));
    }

    //检查验证码
    public z<ApiResult> checkMobileVCode(String vcode) {
        // The literal "/user/checkLoginMobileVCode" appears in both the url and the tag, so both
        // must be edited together.
        return z.Q2(() -> {
            VcodeCheckRequest r = new VcodeCheckRequest();
            r.url = ApiEndpoints.buildServerUrl("/user/checkLoginMobileVCode");
            r.vcode = vcode;
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/checkLoginMobileVCode"));
    }

    /**
     * Non-chat form: scene stays unset.
     */
    public z<ApiResult> updateUserInfo(OAuthToken accessToken) {
        return updateUserInfoWithChatFlag(accessToken, false);
    }

    /**
     * Sends the same token fields as sendMessageOrChat plus refreshToken. scene is "social" only
     * when isChat is true.
     */
    public z<ApiResult> updateUserInfoWithChatFlag(OAuthToken accessToken, boolean isChat) {
        return z.Q2(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userWxLogin);
            request.accessToken = accessToken.getAccessToken();
            request.openId = accessToken.getOpenId();
            request.refreshToken = accessToken.getRefreshToken();
            request.unionId = accessToken.getUnionId();
            request.expiredIn = accessToken.getExpiresIn();

            if (isChat){
                request.scene = "social";
            }

            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userWxLogin));
    }

    /**
     * Sends uid in place of openId and unionId, and has no scene option.
     */
    public z<ApiResult> updateSocialInfo(OAuthToken accessToken) {
        return z.Q2(() -> {
            ThirdPartyTokenRequest request = new ThirdPartyTokenRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userWeiboLogin);
            request.accessToken = accessToken.getAccessToken();
            request.uid = accessToken.getUid();
            request.expiredIn = accessToken.getExpiresIn();
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userWeiboLogin));
    }

    public z<ApiResult> logout() {
        return z.Q2(() -> {
            BaseRequest r = new BaseRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appVisitor);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.appVisitor));
    }

    /**
     * vcode is sent as given, and the password passes through RsaUtils. The result is the
     * unwrapped MobileInfo data.
     */
    public z<MobileInfo> resetPassword(String verifyCode, String password) {
        return z.Q2(() -> {
            PasswordVcodeRequest r = new PasswordVcodeRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileBind);
            r.vcode = verifyCode;
            r.password = RsaUtils.encrypt(PrefUtils.get("public_key"), password);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ModelParser<>(MobileInfo.class))
                .G3(response -> response.data)
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userMobileBind));
    }

    /**
     * Takes raw strings rather than an OAuthToken, so expiredIn is a String here. No result
     * transformer runs, so the parsed ApiResult is returned as is.
     */
    public z<ApiResult> loginWithThirdParty(String accessToken, String openId, String refreshToken, String unionId, String expiredIn) {
        return z.Q2(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userWxBind);
            request.accessToken = accessToken;
            request.openId = openId;
            request.refreshToken = refreshToken;
            request.unionId = unionId;
            request.expiredIn = expiredIn;
            return request;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .Z1(new RequestTag<>(ApiEndpoints.userWxBind));
    }

    /**
     * Uses GET, while the other code calls in this class use POST.
     */
    public z<ApiResult> verifyBindCode(String vcode) {
        return z.Q2(() -> {
            VcodeRequest r = new VcodeRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userCheckMobileVCode);
            r.vcode = vcode;

            return r;
        }).r2(HttpClient.getInstance()::get)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userCheckMobileVCode));
    }

    /**
     * mobile passes through RsaUtils with the stored "public_key". No scene is set.
     */
    public z<ApiResult> sendRegisterCode(String mobile) {
        return z.Q2(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSendLoginSms);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userSendLoginSms));
    }

    //手机号码验证码发送
    public z<ApiResult> sendMobileModifyCode(String mobile) {
        // The literal "/user/getMobileModifyVCode2" appears in both the url and the tag, so both
        // must be edited together. mobile passes through RsaUtils.
        return z.Q2(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl("/user/getMobileModifyVCode2");
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>("/user/getMobileModifyVCode2"));
    }

    /**
     * Always uses the "record" scene.
     */
    public z<ApiResult> sendVerifyCode(String mobile) {
        return sendVerifyCodeForScene(mobile, "record");
    }

    /**
     * 支持发送多场景短信验证码
     */
    public z<ApiResult> sendVerifyCodeForScene(String mobile, String scene) {
        // scene is sent exactly as given. A null scene is not replaced with a default.
        return z.Q2(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileBindVCode);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);

            r.scene = scene;

            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userMobileBindVCode));
    }

    /**
     * mobile passes through RsaUtils. No scene is set.
     */
    public z<ApiResult> sendLoginCode(String mobile) {
        return z.Q2(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileRegisterVCode);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            return r;
        }).r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userMobileRegisterVCode));
    }

    /**
     * The token goes into the request as given.
     */
    public z<ApiResult> loginWithToken(String token) {
        return z.Q2(() -> {
            LoginTokenRequest r = new LoginTokenRequest();
            r.loginToken = token;
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userJiguangMobileLogin);

            return r;
        })
                .r2(HttpClient.getInstance()::post)
                .y0(new ResponseParser())
                .y0(new ResultTransformer<>())
                .Z1(new RequestTag<>(ApiEndpoints.userJiguangMobileLogin));
    }

}
