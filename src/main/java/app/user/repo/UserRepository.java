/*
 * Builds the account-related server calls, covering login, registration, profile, location,
 * verification codes and third-party tokens, as RxJava Observables. Most methods follow the same
 * path: fromCallable builds a request object only when subscribed, its url comes from ApiEndpoints
 * or a literal path, HttpClient sends it, and the reply is run through ResponseParser or a
 * ModelParser, then ResultTransformer. Each stream is also tagged with an endpoint through
 * RequestTag. Passwords in register and resetPassword, and mobile numbers, are RSA-encrypted with
 * the key stored under "public_key" in PrefUtils. That key is read at subscription time, so it has
 * to be stored before subscribing.
 */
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

import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ApiResult;
import lib.net.core.http.response.ModelParser;
import lib.net.core.http.response.ResponseParser;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;

import java.io.File;

public class UserRepository {
    /**
     * Sole instance; the private constructor prevents any others.
     */
    private final static UserRepository INSTANCE = new UserRepository();

    private UserRepository() {
    }

    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Sends username and password as given, with remember always true.
     */
    public Observable<ApiResult> loginWithPassword(String username, String password) {
        return Observable.fromCallable(() -> {
            UsernameLoginRequest r = new UsernameLoginRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogin);
            r.username = username;
            r.password = password;
            r.remember = true;

            return r;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLogin));
    }

    /**
     * Builds the same request, posts to the same endpoint and uses the same tag as
     * loginWithPassword, so the two calls are interchangeable.
     */
    public Observable<ApiResult> loginByAccount(String username, String password) {
        return Observable.fromCallable(() -> {
            UsernameLoginRequest r = new UsernameLoginRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogin);
            r.username = username;
            r.password = password;
            r.remember = true;

            return r;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLogin));
    }

    /**
     * Posts a bare BaseRequest with no fields beyond the url to userLogout.
     */
    public Observable<ApiResult> logoutUser() {
        return Observable.fromCallable(() -> {
            BaseRequest r = new BaseRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userLogout);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userLogout));
    }

    /**
     * Only the new password is sent, unencrypted; the request carries no field for the current
     * password.
     */
    public Observable<ApiResult> changePassword(String password) {
        return Observable.fromCallable(() -> {
            NewPasswordRequest r = new NewPasswordRequest();
            r.newPassword = password;
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userModifyPassword);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userModifyPassword));
    }

    /**
     * Sent through HttpClient's upload instead of post, with the File placed in headPic; scene is
     * always "social".
     */
    public Observable<ApiResult> updateProfile(String nickname, int sex, String desc, String birthday, File iconPath) {
        return Observable.fromCallable(() -> {
            UserProfileRequest r = new UserProfileRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userUpdateInfo);
            r.nickname = nickname;
            r.sex = sex;
            r.birthday = birthday;
            r.desc = desc;
            r.headPic = iconPath;
            r.scene = "social";
            return r;
        }).flatMap(HttpClient.getInstance()::upload)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userUpdateInfo));
    }

    /**
     * Delegates with isChat false, so the request leaves scene unset.
     */
    public Observable<ApiResult> sendMessage(OAuthToken accessToken) {
        return sendMessageOrChat(accessToken,false);
    }

    /**
     * Copies access token, openId, expiry and unionId, but no refresh token, from the OAuthToken
     * and posts them to userQqLogin. scene becomes "social" only when isChat is true. A null
     * accessToken fails inside the callable, so it arrives as onError when subscribed.
     */
    public Observable<ApiResult> sendMessageOrChat(OAuthToken accessToken, boolean isChat){
        return Observable.fromCallable(() -> {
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
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userQqLogin));
    }

    //校验验证码
    public Observable<MobileInfo> verifyVCode(String verifyCode) {
        // Posts the code to userRecordMobile and emits the data of the parsed MobileInfo, while
        // the tag uses userMobileBind, the same tag resetPassword uses.
        return Observable.fromCallable(() -> {
            VcodeVerifyRequest r = new VcodeVerifyRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userRecordMobile);
            r.vcode = verifyCode;
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(MobileInfo.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userMobileBind));
    }

    /**
     * Only the password is encrypted; nickname, referrer and sex are sent as given. For example,
     * gender 1 goes out as sex 1, and inviteId goes out as referrer.
     */
    public Observable<ApiResult> register(String password, String nickname, String inviteId, int gender) {
        return Observable.fromCallable(() -> {
            RegisterRequest r = new RegisterRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileRegister);
            r.password = RsaUtils.encrypt(PrefUtils.get("public_key"), password);
            r.nickname = nickname;
            r.referrer = inviteId;
            r.sex = gender;

            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userMobileRegister));
    }

    /**
     * Parameters come longitude first, but the request is filled latitude first; for example,
     * updateLocation(116.4, 39.9) sends lng 116.4 and lat 39.9.
     */
    public Observable<ApiResult> updateLocation(double longitude, double latitude) {
        return Observable.fromCallable(() -> {
            LocationRequest r = new LocationRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userPosition);
            r.lat = latitude;
            r.lng = longitude;

            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userPosition));
    }

    /**
     * Posts to userSmsLogin with the mobile number encrypted and the code in plain text.
     */
    public Observable<ApiResult> bindMobile(String mobile, String vcode) {
        return Observable.fromCallable(() -> {
            MobileVcodeRequest r = new MobileVcodeRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSmsLogin);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            r.vcode = vcode;
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userSmsLogin));
    }

    //检查验证码
    public Observable<ApiResult> checkMobileVCode(String vcode) {
        // The literal path serves as both url and tag, so both copies must change together.
        return Observable.fromCallable(() -> {
            VcodeCheckRequest r = new VcodeCheckRequest();
            r.url = ApiEndpoints.buildServerUrl("/user/checkLoginMobileVCode");
            r.vcode = vcode;
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/checkLoginMobileVCode"));
    }

    /**
     * Delegates with isChat false, so scene stays unset.
     */
    public Observable<ApiResult> updateUserInfo(OAuthToken accessToken) {
        return updateUserInfoWithChatFlag(accessToken, false);
    }

    /**
     * Same shape as sendMessageOrChat, but posts to userWxLogin and also sends the token's refresh
     * token.
     */
    public Observable<ApiResult> updateUserInfoWithChatFlag(OAuthToken accessToken, boolean isChat) {
        return Observable.fromCallable(() -> {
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
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userWxLogin));
    }

    /**
     * Uses ThirdPartyTokenRequest, which carries uid in place of openId and unionId, and posts it
     * to userWeiboLogin.
     */
    public Observable<ApiResult> updateSocialInfo(OAuthToken accessToken) {
        return Observable.fromCallable(() -> {
            ThirdPartyTokenRequest request = new ThirdPartyTokenRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userWeiboLogin);
            request.accessToken = accessToken.getAccessToken();
            request.uid = accessToken.getUid();
            request.expiredIn = accessToken.getExpiresIn();
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userWeiboLogin));
    }

    /**
     * Posts to appVisitor rather than userLogout, so it is a different server call from
     * logoutUser.
     */
    public Observable<ApiResult> logout() {
        return Observable.fromCallable(() -> {
            BaseRequest r = new BaseRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.appVisitor);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.appVisitor));
    }

    /**
     * Posts the code and the encrypted new password to userMobileBind and emits the data of the
     * parsed MobileInfo.
     */
    public Observable<MobileInfo> resetPassword(String verifyCode, String password) {
        return Observable.fromCallable(() -> {
            PasswordVcodeRequest r = new PasswordVcodeRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileBind);
            r.vcode = verifyCode;
            r.password = RsaUtils.encrypt(PrefUtils.get("public_key"), password);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ModelParser<>(MobileInfo.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userMobileBind));
    }

    /**
     * Takes the token fields as plain strings instead of an OAuthToken, posts to userWxBind, and
     * stops after ResponseParser without the ResultTransformer step.
     */
    public Observable<ApiResult> loginWithThirdParty(String accessToken, String openId, String refreshToken, String unionId, String expiredIn) {
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userWxBind);
            request.accessToken = accessToken;
            request.openId = openId;
            request.refreshToken = refreshToken;
            request.unionId = unionId;
            request.expiredIn = expiredIn;
            return request;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .doOnEach(new RequestTag<>(ApiEndpoints.userWxBind));
    }

    /**
     * Sent through HttpClient's get, unlike the other code calls here, which post.
     */
    public Observable<ApiResult> verifyBindCode(String vcode) {
        return Observable.fromCallable(() -> {
            VcodeRequest r = new VcodeRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userCheckMobileVCode);
            r.vcode = vcode;

            return r;
        }).flatMap(HttpClient.getInstance()::get)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userCheckMobileVCode));
    }

    /**
     * Encrypts the mobile number and posts it to userSendLoginSms, leaving scene unset.
     */
    public Observable<ApiResult> sendRegisterCode(String mobile) {
        return Observable.fromCallable(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userSendLoginSms);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userSendLoginSms));
    }

    //手机号码验证码发送
    public Observable<ApiResult> sendMobileModifyCode(String mobile) {
        // The literal path is used for both url and tag.
        return Observable.fromCallable(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl("/user/getMobileModifyVCode2");
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>("/user/getMobileModifyVCode2"));
    }

    /**
     * Fixes the scene to "record" for the bind-code endpoint.
     */
    public Observable<ApiResult> sendVerifyCode(String mobile) {
        return sendVerifyCodeForScene(mobile, "record");
    }

    /**
     * 支持发送多场景短信验证码
     */
    public Observable<ApiResult> sendVerifyCodeForScene(String mobile, String scene) {
        // scene is copied as given, so a null scene leaves the field null, and the mobile number
        // is encrypted before sending.
        return Observable.fromCallable(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileBindVCode);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);

            r.scene = scene;

            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userMobileBindVCode));
    }

    /**
     * Same request shape as sendRegisterCode, but posts to userMobileRegisterVCode.
     */
    public Observable<ApiResult> sendLoginCode(String mobile) {
        return Observable.fromCallable(() -> {
            MobileSceneRequest r = new MobileSceneRequest();
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userMobileRegisterVCode);
            r.mobile = RsaUtils.encrypt(PrefUtils.get("public_key"), mobile);
            return r;
        }).flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userMobileRegisterVCode));
    }

    /**
     * Sends the token string as loginToken to userJiguangMobileLogin.
     */
    public Observable<ApiResult> loginWithToken(String token) {
        return Observable.fromCallable(() -> {
            LoginTokenRequest r = new LoginTokenRequest();
            r.loginToken = token;
            r.url = ApiEndpoints.buildServerUrl(ApiEndpoints.userJiguangMobileLogin);

            return r;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new RequestTag<>(ApiEndpoints.userJiguangMobileLogin));
    }

}
