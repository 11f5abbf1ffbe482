/*
 * Each method only builds an Observable.create, so no login starts until subscription, and every
 * new subscription starts a fresh one. Success emits one token and completes. A cancel completes
 * with no token and no error, so a subscriber sees an empty completion. An error shows a toast and
 * fails the stream. The host page is expected to call release when it is done with the helper.
 */
package com.lormedex.user.oauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlemex.login.util.LoginSdkInitializer;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import tv.zenlemex.core.util.AppUtils;

/**
 * Third-party sign-in for the login page: QQ through the QQ SDK (set up by LoginSdkInitializer),
 * WeChat and Weibo through Umeng. Each auth emits the platform's token once, or fails with the
 * platform's message, which the user is shown.
 */
public class OAuthHelper {
    /**
     * Held for the helper's whole life and handed to every SDK call.
     */
    private final Activity activity;

    public OAuthHelper(Activity activity) {
        this.activity = activity;
    }

    public Observable<OAuthToken> wechatAuth() {
        return platformAuth(SHARE_MEDIA.WEIXIN);
    }

    public Observable<OAuthToken> weiboAuth() {
        return platformAuth(SHARE_MEDIA.SINA);
    }

    public Observable<OAuthToken> qqAuth() {
        return Observable.create(emitter -> LoginSdkInitializer.INSTANCE.getTencent().login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // QQ answers with a JSONObject. optString turns missing keys into empty strings.
                // QQ supplies no uid or refresh token, so those two are null.
                JSONObject json = (JSONObject) response;
                emitter.onNext(new OAuthToken(json.optString("access_token"), json.optString("openid"),
                        json.optString("unionid"), null, null, json.optString("expires_in")));
                emitter.onComplete();
            }

            @Override
            public void onError(UiError error) {
                fail(emitter, error.errorMessage);
            }

            @Override
            public void onCancel() {
                emitter.onComplete();
            }
        }));
    }

    private Observable<OAuthToken> platformAuth(SHARE_MEDIA platform) {
        return Observable.create(emitter -> UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Map.get gives null for any key the platform leaves out, unlike the empty strings
                // of the QQ path.
                emitter.onNext(new OAuthToken(data.get("accessToken"), data.get("openid"), data.get("unionid"),
                        data.get("uid"), data.get("refreshToken"), data.get("expiration")));
                emitter.onComplete();
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // Umeng hands over a Throwable; its message becomes both the toast and the error.
                fail(emitter, t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                emitter.onComplete();
            }
        }));
    }

    /**
     * The toast always shows. tryOnError, unlike onError, does nothing once the subscriber is
     * disposed, so a late SDK error does not reach RxJava's global error handler.
     */
    private static void fail(ObservableEmitter<OAuthToken> emitter, String message) {
        AppUtils.showToast(message);
        emitter.tryOnError(new IllegalStateException(message));
    }

    /** The platforms' auth pages answer here through the page's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        UMShareAPI.get(activity).release();
    }
}
