/*
 * Runs the login screen: it lays out the sign-in buttons and agreement controls, picks a
 * background image, effect or video from AppConfig, and starts one of several sign-in paths.
 * WeChat, QQ and Weibo authorize through OAuthHelper, and each chain then calls the matching
 * LoginRepository login, stores a platform code and the session, and fetches the profile into the
 * shared loginObserver. One-key login runs through LoginFlowController and returns its token by
 * LoginViewCallback.onSuccess, while saved-account login uses its own observer and phone login a
 * child activity. Each success ends in navigateAfterLogin, which opens the main screen or hands
 * off to PostLoginNavigator. The platform code kept in AppConfig decides whether the quick
 * last-login panel is shown and which flow its button restarts.
 */
package com.zenlemex.login.activitys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.CenterCropTextureView;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.common.AppUiUtils;
import com.lormedex.calridex.common.player.BasePlayer;
import com.lormedex.calridex.common.player.PlayerFactory;
import com.lormedex.calridex.common.player.VideoPlayer;
import com.lormedex.calridex.util.log.DebugLog;
import com.lormedex.user.oauth.OAuthHelper;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.storage.SessionStore;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.NormalButton;
import app.logging.ImLog;
import com.gj.basemodule.utils.LoginChannelUtils;
import com.gj.effect.EffectConfig;
import com.gj.effect.EffectLoadCallback;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import com.zenlemex.login.LoginFlowController;
import com.zenlemex.login.LoginManager;
import com.zenlemex.login.LoginViewCallback;
import com.zenlemex.login.R;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.util.AuthSdkInitializer;
import com.zenlemex.login.effect.FileUploader;
import com.zenlemex.login.util.LoginSdkInitializer;
import com.zenlemex.login.effect.SoLibraryLoader;
import com.zenlemex.login.widgets.PermissionDetailDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.tauth.Tencent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import app.logging.ImLog;
import lib.net.core.http.response.ApiResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileDownloader;
import tv.zenlemex.core.util.KvStoreProvider;

/**
 * 登录页面Activity
 * 功能：处理用户登录流程，包括第三方登录、极光一键登录、游客登录等
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginBaseActivity {

    /**
     * Request code for Register1Activity; navigateAfterLogin also returns this value to the caller
     * as the result code after a successful login.
     */
    public static final int REQUEST_CODE_REGISTER = 100;
    /**
     * Same value 100 as REQUEST_CODE_REGISTER, so a phone-login result lands in the
     * REQUEST_CODE_REGISTER case of onActivityResult; startPhoneLogin uses this constant and
     * loginByPlatform case 70 uses the other, with the same effect.
     */
    public static final int REQUEST_CODE_PHONE_LOGIN = 100;
    /**
     * Set by onBackPressed so the caller can tell leaving the screen apart from a login result.
     */
    public static final int RESULT_CODE_BACK = 101;
    
    /**
     * Passed to PostLoginNavigator; a RESULT_OK under this code makes onActivityResult call
     * fetchUserInfoAndFinish.
     */
    private static final int REQUEST_CODE_PERMISSION_RESULT = 102;
    
    private static final int REQUEST_CODE_WECHAT_AUTH = 9001;
    private static final int REQUEST_CODE_QQ_AUTH = 9002;
    private static final int REQUEST_CODE_WEIBO_AUTH = 9003;
    private static final int REQUEST_CODE_JIGUANG_AUTH = 9004;
    
    /**
     * Log tag, also read by the static GifEffectCallback, which has no activity reference of its
     * own.
     */
    public static String TAG = "LoginActivity";

    // ========== UI组件 ==========
    
    /** 微信登录按钮 */
    private View wechatLoginView;
    /** QQ登录按钮 */
    private View qqLoginView;
    /** 微博登录按钮 */
    private View weiboLoginView;
    /** 一键登录按钮 */
    private View oneKeyLoginView;
    /** 游客登录按钮 */
    private View visitorLoginView;
    
    /** 其他登录方式容器 */
    private View otherLoginContainer;
    
    /** 页面底部容器 */
    private View footerView;
    
    /** 注册协议文字 */
    private TextView registerText;
    
    /** 隐私政策文字 */
    private TextView privacyText;
    
    /** 上次登录面板容器 */
    private View lastLoginPanel;

    /** 上次登录用户头像 */
    private CornerImageView avatarView;
    
    /** 上次登录用户昵称 */
    private TextView nicknameText;
    
    /** 上次登录按钮 */
    private NormalButton loginButton;

    /** 协议复选框 */
    private CheckBox agreementCheckBox;
    
    /** 协议文字切换 */
    private TextView agreementToggleText;
    
    /** 协议提示文字 */
    private TextView agreementHint;
    
    /** 协议布局容器 */
    private LinearLayout agreementLayout;

    /** Logo图片 */
    private ImageView logoImage;
    
    /** 标题文字 */
    private TextView titleText;
    
    /** 口号文字 */
    private TextView hintText;

    private TextView secondaryText;
    
    // ========== 背景视频/动画相关 ==========
    
    /** 背景图片视图 */
    private ImageView backgroundImage;
    
    /** 背景视频纹理视图 */
    private CenterCropTextureView videoTextureView;
    
    /** 背景视频播放器 */
    @Nullable
    private VideoPlayer videoPlayer;
    
    /** GJ特效视图 */
    private GJEffectView effectView;

    // ========== 状态标志 ==========
    
    /** 是否强制要求勾选协议 */
    private boolean isAgreementRequired;
    
    /** 是否有上次登录记录 */
    private boolean hasLastLoginPlatform;
    
    /** 是否已预取号成功(极光认证) */
    private boolean preLoginSuccess = false;
    
    /** 是否为第三方登录 */
    private boolean waitingForThirdPartyLogin;

    // ========== 工具类实例 ==========
    
    /** 登录流程控制器 */
    private LoginFlowController loginFlow;
    
    /** 第三方授权助手(微信、QQ、微博) */
    private OAuthHelper oauthHelper;

    // ========== 定时器/动画 ==========
    
    /** 刷新定时器Disposable(用于动态口号) */
    private Disposable refreshDisposable;
    
    boolean unusedFlag;
    
    /** 关闭按钮 */
    private ImageView closeButton;
    
    /** 口号随机前缀(用于生成动态随机数) */
    private int randomPrefix;

    /** 登录加载对话框 */
    private AlertDialog loadingDialog3;
    
    /** 隐私政策确认对话框 */
    private CommonDialog privacyDialog;

    /** 通用随机数生成器 */
    Random random = new Random();

    /** Intent中传入的reportFlag参数 */
    private boolean reportFlag = false;

    /**
     * 监听登录结果的公共Observer
     * 作用：统一处理登录成功/失败后的业务逻辑
     */
    private ApiObserver<UserInfoConfig> loginObserver = new ApiObserver<UserInfoConfig>() {

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // One instance serves every chain that subscribes to it, so the dialog opens at each
            // subscription; showLoginDialog ignores the call while a dialog is already showing,
            // and onComplete or onError closes it.
            showLoginDialog();
        }

        @Override
        public void onNext(UserInfoConfig data) {
            Log.d("LoginTest", "onNext() called with: uid: " + data.id + ", name: " + data.nickname);
            // Closes the one-key authorization page in case this login came from it.
            JVerificationInterface.dismissLoginAuthActivity();
            // Nickname and avatar are saved before updateLoginState(false) so the last-login panel
            // shows the account that just signed in.
            AppConfig.getInstance().updateLastLoginUserNickname(data.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(data.headPic);
            updateLoginState(false);

            // Passing null reruns the config event and the wallpaper load for the signed-in state.
            initData(null);

            Intent intent = new Intent("login_status_change_action");
            // setPackage limits the broadcast to receivers inside this app.
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);

            // navigateAfterLogin reads waitingForThirdPartyLogin, which the start method set
            // before subscribing.
            navigateAfterLogin();

            AppUtils.showToast(R.string.login_success);
        }

        @Override
        public void onError(@NonNull Throwable t) {
            super.onError(t);
            dismissLoadingDialog2();

            // Storing -1 makes updateLoginState treat the user as having no last login, so a
            // failed attempt hides the quick panel.
            AppConfig.getInstance().updateLastLoginUserPlatform(-1);

            if (lastLoginPanel.isShown()){
                // runOnUiThread keeps the view update on the main thread whichever thread
                // delivered the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLoginState(false);
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // The dialog is closed here and not in onNext, so it stays up until the stream
            // completes.
            dismissLoadingDialog2();
        }
    };

    /**
     * Handle of the latest third-party chain, stored by the doOnSubscribe hooks so
     * cancelLoginRequest can dispose it before a new attempt starts; null until the first chain
     * subscribes.
     */
    private Disposable loginDisposable = null;

    /**
     * 视频文件加载完成回调
     * @param file 已下载的视频文件
     */
    private void onVideoFileReady(FileDownloader.FileSource file) throws Exception {
        playVideoSource(file);
    }

    /**
     * 跳转到注册页面
     */
    private void goToRegister() {
        loginFlow.setOtherLoginClicked(true);
        Intent intent = new Intent(LoginActivity.this, Register1Activity.class);
        startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    /**
     * 清理当前用户会话并写入新用户
     * 调用场景：第三方登录成功后
     */
    private void finishLoginSession() {

        // Runs inside doOnNext, after the platform login call and before getMyInfo: the uid is
        // read from SessionStore first, then UserInfoConfig is reset and given that id, and the
        // same id becomes the push alias.
        UserPrefs.getInstance().setLogged(true);
        String uid = SessionStore.getInstance().getString("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(uid);
        JPushInterface.setAliasAndTags(AppUtils.getContext(), uid, null, null);
    }

    /**
     * 启动游客登录流程
     * 作用：跳转到主页面，不携带用户token
     */
    private void startVisitorLogin() {
        // Visitor mode signs out any stored user and uses id "0" without an agreement check;
        // finishLoginPages closes the login screens after the route to the main screen is issued.
        UserPrefs.getInstance().setLogged(false);
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().id = "0";

        // 跳转到首页
        ARouter.getInstance().build("/chat/ChatMainActivity").navigation();
        LoginManager.getInstance().finishLoginPages();
    }

    /**
     * 关闭加载对话框
     */
    private void dismissLoadingDialog2() {
        // A null or already hidden dialog is skipped, so every exit path can call this.
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
    }

    /**
     * 微信登录处理
     * 流程：
     * 1. 拉起微信授权
     * 2. 发送微信登录请求
     * 3. 获取用户信息
     * 4. 处理登录结果
     */
    private void startWechatLogin() {
        // checkAgreementChecked is evaluated first and, when it passes, calls initThirdPartyLogin,
        // which creates oauthHelper for the second test.
        if (checkAgreementChecked() && oauthHelper != null) {
            cancelLoginRequest();// 取消之前任务

            OperationHelper.build().onEvent("ClickLogInPage_WechatButton");
            // Marks a third-party attempt; navigateAfterLogin passes the flag to
            // PostLoginNavigator and then clears it.
            waitingForThirdPartyLogin = true;
            // Authorization starts on the main thread, then observeOn moves the rest onto IO:
            // wechatLogin exchanges the auth data, doOnNext stores platform 2 and the session,
            // getMyInfo loads the profile, and loginObserver receives it. doOnSubscribe sits after
            // the flatMaps but still runs at subscription and gets a disposable for the whole
            // upstream chain; AutoDispose ends the chain at ON_DESTROY.
            oauthHelper.wechatAuth().subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                    .flatMap(data -> LoginRepository.getInstance().wechatLogin(data))
                    .doOnNext(data -> onWechatLoginSuccess(data))
                    .flatMap(apiResult -> LoginRepository.getInstance().getMyInfo())
                    .doOnSubscribe(disposable -> onWechatRequestStart(disposable))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginObserver);

        }
    }

    /**
     * 处理微信登录成功后的操作
     */
    private void onWechatLoginSuccess(ApiResult data) throws Exception {
        OperationHelper.build().onEvent("WeChatSigninSuccessful");

        // Platform 2 is the code loginByPlatform maps back to startWechatLogin from the last-login
        // panel.
        AppConfig.getInstance().updateLastLoginUserPlatform(2);
        finishLoginSession();
    }

    /**
     * 微信请求开始
     */
    private void onWechatRequestStart(Disposable disposable) throws Exception {
        // The one-key page is closed and any earlier chain disposed before this one is stored, so
        // only one login chain is tracked at a time.
        JVerificationInterface.dismissLoginAuthActivity();
        cancelLoginRequest();// 取消之前任务
        loginDisposable = disposable;
    }

    /**
     * 显示加载对话框
     */
    private void showLoginDialog() {
        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
            return;
        }
        loadingDialog3 = AppUiUtils.showLoadingDialog(this);
    }

    /**
     * 取消正在进行的登录请求
     */
    private void cancelLoginRequest() {
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
    }

    /**
     * 启动QQ登录流程
     */
    private void startQqLogin() {
        if (checkAgreementChecked() && oauthHelper != null) {
            cancelLoginRequest();// 取消之前任务
            waitingForThirdPartyLogin = true;
            OperationHelper.build().onEvent("ClickLogInPage_QQButton");
            // Same chain shape as startWechatLogin, using qqLogin and platform code 1.
            oauthHelper.qqAuth().subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                    .flatMap(data -> LoginRepository.getInstance().qqLogin(data))
                    .doOnNext(data -> onQqLoginSuccess(data))
                    .flatMap(data -> LoginRepository.getInstance().getMyInfo())
                    .doOnSubscribe(disposable -> onQqRequestStart(disposable))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginObserver);
        }
    }

    /**
     * 处理QQ登录成功后的操作
     */
    private void onQqLoginSuccess(ApiResult data) throws Exception {
        OperationHelper.build().onEvent("QQSigninSuccessful");

        // Code 1 routes the last-login panel back to startQqLogin.
        AppConfig.getInstance().updateLastLoginUserPlatform(1);
        finishLoginSession();
    }

    /**
     * 处理QQ请求开始
     */
    private void onQqRequestStart(Disposable disposable) throws Exception {
        JVerificationInterface.dismissLoginAuthActivity();
        cancelLoginRequest();// 取消之前任务
        loginDisposable = disposable;
    }

    /**
     * 启动手机号登录流程
     */
    private void startPhoneLogin() {
        if (!checkAgreementChecked()) {
            return;
        }
        // Phone login is not a third-party attempt, so PostLoginNavigator gets false for it.
        waitingForThirdPartyLogin = false;
        // The result comes back through onActivityResult under code 100.
        startActivityForResult(new Intent(activity, PhoneLoginActivity.class), REQUEST_CODE_PHONE_LOGIN);
    }

    /**
     * 启动微博登录流程
     */
    private void startWeiboLogin() {
        if (checkAgreementChecked() && oauthHelper != null) {
            cancelLoginRequest();// 取消之前任务
            MobclickAgent.onEvent(BaseApp.appContext, "weiboLogin");
            OperationHelper.build().onEvent("ClickWeiboOfStartPage");
            waitingForThirdPartyLogin = true;
            // Same chain shape as WeChat, using weiboLogin and platform code 3; its doOnSubscribe
            // hook does not close the one-key page.
            oauthHelper.weiboAuth().subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                    .flatMap(data -> LoginRepository.getInstance().weiboLogin(data))
                    .doOnNext(data -> onWeiboLoginSuccess(data))
                    .flatMap(apiResult -> LoginRepository.getInstance().getMyInfo())
                    .doOnSubscribe(disposable -> onWeiboRequestStart(disposable))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginObserver);
        }
    }

    /**
     * 处理微博登录成功后的操作
     */
    private void onWeiboLoginSuccess(ApiResult data) throws Exception {
        OperationHelper.build().onEvent("WeibotSigninSuccessful");

        // Code 3 routes the last-login panel back to startWeiboLogin.
        AppConfig.getInstance().updateLastLoginUserPlatform(3);

        finishLoginSession();
    }

    /**
     * 处理新浪微博请求开始
     */
    private void onWeiboRequestStart(Disposable disposable) throws Exception {
        cancelLoginRequest();// 取消之前任务
        loginDisposable = disposable;
    }

    /**
     * 根据平台类型执行相应的登录操作
     */
    private void loginByPlatform(int platType) {
        // Maps the stored lastLoginUserPlatform code back to a flow: 2 WeChat, 3 Weibo, 1 QQ, 70
        // the phone-login screen, 6 one-key, 5 the saved name and secret; any other code does
        // nothing after the agreement check. For example, a user whose last login was QQ taps the
        // panel button and case 1 restarts QQ authorization.
        if (!checkAgreementChecked()) {
            return;
        }
        cancelLoginRequest();
        switch (platType) {
            case 2:
                startWechatLogin();
                break;
            case 3:
                startWeiboLogin();
                break;
            case 1:
                startQqLogin();
                break;
            case 70:
                // 跳转到手机号登录页面
                startActivityForResult(new Intent(activity, PhoneLoginActivity.class), REQUEST_CODE_REGISTER);
                break;
            case 6:
                startOneKeyLogin();
                // One-key has no Rx chain yet to trigger loginObserver.onSubscribe, so the dialog
                // opens here; onAuthPageClosed, onSwitchPhoneLogin and the 2002 branch close it.
                showLoginDialog();
                break;
            case 5:
                // updateLoginState offers code 5 only when both cached values are non-empty.
                loginWithSavedAccount(AppConfig.getInstance().lastLoginName, AppConfig.getInstance().lastLoginSecret);
                break;
        }
    }

    /**
     * 手机端一键登录
     */
    private void startOneKeyLogin() {
        // Marks the attempt as not an other-login click before LoginFlowController opens its
        // authorization page; the token itself arrives later in LoginViewCallback.onSuccess.
        loginFlow.setOtherLoginClicked(false);
        LoginFlowController.loginAuth(this, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                // Result code 2002 falls back to the phone-login screen, and isFastClick drops a
                // second callback that arrives in quick succession; every other code goes to
                // loginFlow.onAuthResult.
                if (code == 2002) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    dismissLoadingDialog2();
                    startPhoneLogin();
                } else {
                    loginFlow.onAuthResult();
                }
            }
        });
    }

    /**
     * 使用已保存账户登录
     */
    private void loginWithSavedAccount(String lsUsername, String lsPassword) {
        waitingForThirdPartyLogin = false;
        // loginQuick only signs in; on success the nested observer stores the session and calls
        // fetchUserInfoAndFinish for the profile.
        LoginRepository.getInstance().loginQuick(lsUsername, lsPassword)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
                            loadingDialog3.dismiss();
                        }

                        // The stored platform becomes -1, the same reset as in
                        // loginObserver.onError.
                        AppConfig.getInstance().updateLastLoginUserPlatform(-1);

                        if (lastLoginPanel.isShown()) {
                            updateLoginState(false);
                            // updateLoginState has just recomputed hasLastLoginPlatform from -1,
                            // so it is false here and the flow falls back to one-key login
                            // whenever the panel was showing.
                            if (!hasLastLoginPlatform) {
                                startOneKeyLogin();
                            }
                        }
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        if (loadingDialog3 != null && loadingDialog3.isShowing()) {
                            loadingDialog3.dismiss();
                        }
                        UserPrefs.getInstance().setLogged(true);
                        // The uid is read after loginQuick has run, then applied to UserInfoConfig
                        // before the profile fetch.
                        String lsUid = SessionStore.getInstance().getString("uid");
                        ImLog.d("Login2Activity", "lsUid:" + lsUid);
                        UserInfoConfig.getInstance().updateUserId(lsUid);
                        fetchUserInfoAndFinish();
                    }
                });
    }

    /**
     * 获取用户信息并完成登录
     */
    private void fetchUserInfoAndFinish() {
        // Same steps as loginObserver.onNext without closing the one-key page; reached after
        // saved-account login and after the PostLoginNavigator screen returns RESULT_OK.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {

                    @Override
                    public void onNext(UserInfoConfig data) {
                        dismissLoadingDialog2();
                        AppConfig.getInstance().updateLastLoginUserNickname(data.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(data.headPic);
                        updateLoginState(false);

                        initData(null);

                        Intent intent = new Intent("login_status_change_action");
                        intent.setPackage(getApplicationContext().getPackageName());
                        getApplicationContext().sendBroadcast(intent);

                        navigateAfterLogin();
                        AppUtils.showToast(R.string.login_success);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        super.onError(t);
                        dismissLoadingDialog2();
                    }
                });
    }

    /**
     * 加载背景素材
     * @return true表示加载失败，false表示成功
     */
    private boolean loadBackgroundAsset() {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open("login_bg.png"));
            backgroundImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 加载背景资源(视频/动画/图片)
     */
    private void loadWallpaper() {
        // An effect animation takes priority over a static wallpaper URL; the video check below is
        // separate, and once the video renders, its listener hides both the image and the effect.
        // When all three are empty the layout's own background stays.
        if (!TextUtils.isEmpty(AppConfig.getInstance().wpAnimation)) {
            playGifEffect(AppConfig.getInstance().wpAnimation);
        } else if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) {
            ImageLoader.getInstance().loadImage(activity, backgroundImage, AppConfig.getInstance().wallPaper,
                    R.drawable.login_default_background, R.drawable.login_default_background);
        }

        if (!TextUtils.isEmpty(AppConfig.getInstance().wpVideo)) {
            playWallpaperVideo();
        }
    }

    /**
     * 启动GJ特效
     * @param urlStr 动画文件路径
     */
    private void playGifEffect(String urlStr) {
        // The listener only logs the end of the effect.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ImLog.i(TAG, "onAnimationEnd EffectComposition：");
            }
        };
        // The uploader and native-library loader are set before load; the callback keeps the
        // activity and texture view only through weak references.
        EffectLoader.with(AppUtils.getContext()).setUploader(new FileUploader())
                .setLibraryLoader(SoLibraryLoader.getInstance()).load(urlStr,
                new GifEffectCallback(listener, LoginActivity.this, videoTextureView));
    }

    /**
     * Static with weak references so an effect load still pending does not keep a destroyed
     * activity reachable.
     */
    private static class GifEffectCallback implements EffectLoadCallback {

        private WeakReference<LoginActivity> activityRef;
        private WeakReference<TextureView> textureRef;
        private AnimatorListenerAdapter listener;

        public GifEffectCallback(AnimatorListenerAdapter listener, LoginActivity loginActivity, TextureView view) {
            activityRef = new WeakReference<>(loginActivity);
            textureRef = new WeakReference<>(view);
            this.listener = listener;
        }

        @Override
        public void onLoaded(EffectConfig config) {
            ImLog.info(TAG, "showGifEffect...loading EffectComposition：" + config);
            // The activity has been collected, so the loaded effect is dropped.
            if (activityRef.get() == null) {
                return;
            }
            // Plays only when a config arrived and the video texture is not on screen, so a
            // running background video is not covered; the effect then replaces the background
            // image.
            if (config != null && !textureRef.get().isShown()) {
                // 播放特效，隐藏背景图
                activityRef.get().effectView.setVisibility(View.VISIBLE);
                activityRef.get().effectView.setConfig(config);
                activityRef.get().effectView.play(listener);
                activityRef.get().backgroundImage.setVisibility(View.GONE);
            } else {
                ImLog.info(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
            }
        }
    }

    /**
     * 权限对话框确认回调
     */
    private void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        initThirdPartyLogin();
    }

    /**
     * 显示权限详情说明对话框
     * 条件：已同意隐私政策且尚未展示过权限详情
     */
    private void showPermissionDetailDialog() {
        // Shown at most once per flag reset: the flag is written as "1" before the dialog appears,
        // and initView or setupNoAgreementMode write "0" back on a channel or version change or in
        // check mode.
        if (PrivacyUtils.isAgreePrivacy() && !PrivacyUtils.hasShowPermissionDetail()) {
            KvStoreProvider.INSTANCE.put("PERMISSION_DETAIL_SHOW", "1", "cfg");
            PermissionDetailDialog dialog = new PermissionDetailDialog(this,
                    (dialog1, which) -> onPermissionDialogConfirm(dialog1, which));
            // Back and outside taps cannot close it; its button listener calls
            // initThirdPartyLogin.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 显示隐私政策确认对话框
     */
    private void showPrivacyDialog() {
        // Built once and cached; later calls only re-show it when hidden.
        if (privacyDialog != null) {
            if (!privacyDialog.isShowing()) {
                privacyDialog.show();
            }
        } else {

            // The message is seven strings appended in order: intro, highlighted part, reading
            // prompt, user-agreement link, connector, privacy-policy link and ending; only the two
            // links respond to taps.
            SpannableStringBuilder content = new SpannableStringBuilder();
            String one = AppUtils.getString(R.string.privacy_dialog_intro);
            String two = AppUtils.getString(R.string.privacy_dialog_highlight);
            String three = AppUtils.getString(R.string.privacy_dialog_read_prompt);
            String four = AppUtils.getString(R.string.privacy_dialog_user_agreement);
            String five = AppUtils.getString(R.string.privacy_dialog_and);
            String six = AppUtils.getString(R.string.privacy_dialog_privacy_policy);
            String seven = AppUtils.getString(R.string.privacy_dialog_end);

            SpannableString ss_one = new SpannableString(one);
            SpannableString ss_two = new SpannableString(two);
            SpannableString ss_three = new SpannableString(three);
            SpannableString ss_seven = new SpannableString(seven);

            // Each plain segment is colored over its full length, from 0 to its own length.
            ss_one.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.privacy_dialog_text)), 0, one.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss_two.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.privacy_dialog_highlight)), 0, two.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss_three.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.privacy_dialog_text)), 0, three.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss_seven.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.privacy_dialog_text)), 0, seven.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss_four = new SpannableString(four);
            // The user-agreement segment opens the register protocol page in the app's web view.
            ss_four.setSpan(new ProtocolClickableSpan() {
                @Override
                public void onClick(View widget) {
                    DebugLog.print("点击了");
                    ARouter.getInstance().navigation(ChatNormalService.class).openWeb(
                            LoginActivity.this,
                            WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL),
                            false);
                }
            }, 0, four.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss_six = new SpannableString(six);
            // The privacy-policy segment opens the same page as the screen's privacy link.
            ss_six.setSpan(new ProtocolClickableSpan() {
                @Override
                public void onClick(View widget) {
                    DebugLog.print("点击了");
                    ARouter.getInstance().navigation(ChatNormalService.class).openWeb(
                            LoginActivity.this,
                            WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE),
                            false);
                }
            }, 0, six.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss_five = new SpannableString(five);
            ss_five.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.privacy_dialog_and_text)), 0, five.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.append(ss_one);
            content.append(ss_two);
            content.append(ss_three);
            content.append(ss_four);
            content.append(ss_five);
            content.append(ss_six);
            content.append(ss_seven);

            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setCancelable(false);

            builder.setTitle(R.string.privacy_dialog_title).setContent(content).setPositiveText(R.string.privacy_dialog_agree)
                    .setNegativeText(R.string.privacy_dialog_disagree).setWidth(AppUtils.dp2px(350))
                    .setOnPositiveListener(dlg -> {

                        // Accepting stores COMMON_PROTOCOL_CHECK as "1", the key initView resets
                        // on channel or version change; the write is skipped when isFastClick
                        // reports a rapid repeat tap.
                        if (!AppUtils.isFastClick()) {
                            KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "1", "cfg");
                        }

                    }).setOnNegativeListener(dlg -> {
                // Declining sets reloadRequired, which setupAgreementMode checks before showing
                // this dialog.
                UserPrefs.reloadRequired = true;
            });
            privacyDialog = builder.build();

            privacyDialog.show();
        }
    }

    /**
     * Shared look for both agreement links in the privacy dialog.
     */
    private static abstract class ProtocolClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置协议颜色
            ds.linkColor = 0xFF4FAAFF;
            // ClickableSpan.updateDrawState paints with linkColor and turns underline on, so the
            // color is set before this call and the underline removed after it.
            super.updateDrawState(ds);
            //去掉协议下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * 播放背景视频
     */
    private void playWallpaperVideo() {
        // 预加载封面图片
        ImageLoader.getInstance().preload(this, AppConfig.getInstance().wpVideoFrame, null);
        // 下载视频文件，完成后播放
        FileDownloader.download(this, "videos", AppConfig.getInstance().wpVideo,
                AppConfig.getInstance().wpVideoMd5, true)
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                                this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVideoFileReady,
                        throwable -> ImLog.error(TAG, throwable.getMessage()));
    }

    /**
     * 播放视频文件资源
     * @param fileSource 视频文件资源
     */
    private void playVideoSource(FileDownloader.FileSource fileSource) {
        // An earlier player is released before a new one is made, so the repeated initData calls
        // after login do not leave two players running.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        // 封面图片
        ImageLoader.getInstance().showImage(this, backgroundImage, AppConfig.getInstance().wpVideoFrame);
        // The texture is shown before the player attaches to it.
        videoTextureView.setVisibility(View.VISIBLE);
        videoPlayer = PlayerFactory.INSTANCE.create(this, false);
        videoPlayer.setListener(new BasePlayer.Listener() {
            @Override
            public void onRenderStart() {
                backgroundImage.setVisibility(View.GONE);
                effectView.stop();
                effectView.setVisibility(View.GONE);
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // The video size lets the center-crop texture view scale the frame to fill the
                // screen.
                videoTextureView.setVideoSize(videoWidth, videoHeight);
            }
        });
        // The cover image stays visible until onRenderStart, so the screen is not blank while the
        // video buffers.
        backgroundImage.setVisibility(View.VISIBLE);
        videoPlayer.setTextureView(videoTextureView);
        videoPlayer.setDataSource(Uri.fromFile(fileSource.file).toString());
        // The background video always plays muted.
        videoPlayer.setVolume(0F);
        videoPlayer.play(true);
    }

    /**
     * 定时刷新口号
     */
    private void onRefreshTick(Long t) throws Exception {
        updateSloganText();
    }

    /**
     * 动态随机口号，数字部分高亮放大显示
     */
    private void updateSloganText() {
        // randomPrefix is 1 to 9 and nextInt(1000) is 0 to 999, so the number is always 1000 to
        // 9999, four digits; prefix 3 and a draw of 42 give 3042.
        String sloganText = AppUtils.getFormattedString(R.string.login_online_count,
                randomPrefix * 1000 + random.nextInt(1000));
        SpannableString spannableString = new SpannableString(sloganText);

        // The span start comes from the %s position in the raw template and covers four
        // characters, which matches the formatted number only while the template contains %s and
        // the text before it does not change length when formatted.
        int numberStart = getString(R.string.login_online_count).indexOf("%s");
        ForegroundColorSpan nsColorSpan = new ForegroundColorSpan(
                AppUtils.getColor(R.color.login_slogan_number));
        spannableString.setSpan(nsColorSpan, numberStart, numberStart + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The number is also drawn at a fixed 25dp size, larger than the rest of the slogan.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppUtils.dp2px(25));
        spannableString.setSpan(sizeSpan, numberStart, numberStart + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        hintText.setText(spannableString);

    }

    /**
     * 初始化其他第三方登录
     */
    private void initThirdPartyLogin() {
        // Each call builds a new OAuthHelper in place of the previous one; checkAgreementChecked
        // calls this on every passing check, and onDestroy releases the current instance.
        oauthHelper = new OAuthHelper(this);
        LoginSdkInitializer.INSTANCE.init(this);
        // The Tencent SDK is told permission is granted before the auth SDK initializes.
        Tencent.setIsPermissionGranted(true);

        AuthSdkInitializer.INSTANCE.init();
    }

    /**
     * 初始化页面数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Also called with null after each successful login, so the config event and the wallpaper
        // load run again.
        ChatAppConfigDataHelper
                .getInstance()
                .sendAppConfigEvent();
        //加载壁纸相关信息
        loadWallpaper();
    }

    /**
     * 初始化状态栏沉浸
     */
    @Override
    protected void initImmersion() {
        ImmersionBar.with(this)
                .titleBar(R.id.login_title_bar, false)
                .navigationBarColor(R.color.login_navigation_bar)
                .transparentStatusBar().init();
    }

    /**
     * 处理第三方授权回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //第三方授权回调
        if (oauthHelper != null) {
            // Forwarded first so the OAuth SDKs can finish their authorization from this result.
            oauthHelper.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            // Covers both the register and the phone-login screens, which share code 100; the
            // analytics event depends on whether the last-login panel was available.
            case REQUEST_CODE_REGISTER:
                if (resultCode == RESULT_OK) {
                    if (!hasLastLoginPlatform) {
                        OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                    } else {
                        OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                    }
                    navigateAfterLogin();
                }
                break;
            case REQUEST_CODE_PERMISSION_RESULT:
                if (resultCode == RESULT_OK) {
                    fetchUserInfoAndFinish();
                }
                break;
        }
    }

    /**
     * 登录成功后的页面跳转
     */
    private void navigateAfterLogin() {
        // Logins that are not the first drop any pending enterRoom target.
        if (!UserInfoConfig.getInstance().isFirstLogin) {
            UserInfoConfig.getInstance().enterRoom = null;
        }
        // 获取当前时间
        long curTime = System.currentTimeMillis() / 1000;
        //获取上次登录时间
        long lastTime = UserInfoConfig.getInstance().mLastLauchTimes;
        ImLog.d(TAG, "CurTime:" + curTime + "LastTime:" + lastTime);
        // 如果完全还没有登录过
        if (lastTime == 0) {
            UserInfoConfig.getInstance().updateLaunchTime(curTime);
            lastTime = curTime;
        }
        ImLog.d(TAG, "CurTime11:" + curTime + "LastTime:" + lastTime);

        // The caller receives 100 as the result code.
        setResult(LoginActivity.REQUEST_CODE_REGISTER);

        // When updateInfo is set, the main screen opens in a fresh task and the login pages close;
        // otherwise PostLoginNavigator decides from the third-party flag, which is then cleared
        // for the next attempt.
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
            LoginManager.getInstance().finishLoginPages();
        } else {
            PostLoginNavigator.navigate(this, waitingForThirdPartyLogin, REQUEST_CODE_PERMISSION_RESULT);
            waitingForThirdPartyLogin = false;
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_BACK);
        super.onBackPressed();
    }

    protected boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 设置各按钮点击事件
     */
    @Override
    protected void initListeners() {
        ViewClickListener listener = new ViewClickListener();
        wechatLoginView.setOnClickListener(listener);
        qqLoginView.setOnClickListener(listener);
        weiboLoginView.setOnClickListener(listener);
        oneKeyLoginView.setOnClickListener(listener);
        visitorLoginView.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        registerText.setOnClickListener(listener);
        if (privacyText != null) {
            privacyText.setOnClickListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // The player, pending handler posts (including the delayed toast from onAuthPageClosed),
        // the OAuth helper and the effect view are released before super.onDestroy.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        handler.removeCallbacksAndMessages(null);
        if (oauthHelper != null) {
            oauthHelper.release();
        }
        effectView.clearAnimation();
        effectView.removeAllViews();
        effectView.stop();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The slogan ticker stops while the screen is not in front; onResume starts a new one.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a dialog left over from one-key login or a child screen when the user returns; a
        // new 5-second slogan ticker then starts, disposed in onPause and bound by AutoDispose to
        // the matching lifecycle end.
        dismissLoadingDialog2();

        // 每5秒更新口号
        refreshDisposable = Observable.interval(5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onRefreshTick);
    }

    /**
     * 预登录验证
     * 作用：判断当前网络环境是否支持极光快登
     */
    private void preloadVerifyLogin() {

        // 已预取号成功则跳过
        if (preLoginSuccess) {
            return;
        }
        // 判断当前网络环境是否支持认证
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            ImLog.debug("极光登录预取号:", "当前网络环境不支持认证", true);

            preLoginSuccess = false;
            return;
        }

        JVerificationInterface.preLogin(this, 3000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String message) {
                ImLog.debug("极光登录预取号code:", code + "", true);
                if (code == 7000) {
                    preLoginSuccess = true;
                } else {
                    preLoginSuccess = false;
                }
            }
        });
    }


    /**
     * A single listener for all buttons, dispatched by view id.
     */
    public class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.login_privacy_policy) {
                // 跳转到用户隐私政策说明
                ARouter.getInstance().navigation(ChatNormalService.class).openWeb(
                        LoginActivity.this,
                        WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE),
                        false);

            } else if (id == R.id.login_user_agreement) {
                // 跳转到用户使用协议说明
                ARouter.getInstance().navigation(ChatNormalService.class).openWeb(
                        LoginActivity.this,
                        WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL),
                        false);
            } else if (id == R.id.login_qq) {
                // QQ登录
                loginFlow.setOtherLoginClicked(true);
                // The QQ, WeChat and Weibo branches mark an other-login click before starting,
                // while the visitor branch marks it before leaving for the main screen.
                startQqLogin();

            } else if (id == R.id.login_wechat) {
                // 微信登录
                loginFlow.setOtherLoginClicked(true);
                startWechatLogin();

            } else if (id == R.id.login_weibo) {
                // 微博登录
                loginFlow.setOtherLoginClicked(true);
                startWeiboLogin();
            } else if (id == R.id.login_visitor) {
                // 游客登录
                loginFlow.setOtherLoginClicked(true);
                startVisitorLogin();

            } else if (id == R.id.login_close) {
                // 关闭登录
                finish();
            } else if (id == R.id.login_one_key) {
                // 一键登录
                if (!checkAgreementChecked())
                    return;
                // Disposes the previous chain and clears the handle, so cancelLoginRequest has
                // nothing to dispose until a new chain stores one.
                cancelLoginRequest();// 取消之前任务
                loginDisposable = null;
                startOneKeyLogin();
                showLoginDialog();
            }
        }
    }

    @Override
    public void initView() {
        Intent data = getIntent();
        if (data != null) {
            // reportFlag is read from the launching Intent.
            reportFlag = getIntent().getBooleanExtra("reportFlag", false);
        }

        // Overwrites the static WebConstants.REGISTER_PRIVATE with LIVE_PRIVATE, which changes
        // that field for every reader in the app.
        WebConstants.REGISTER_PRIVATE = WebConstants.LIVE_PRIVATE;
        
        videoTextureView = findViewById(R.id.login_video_view);
        backgroundImage = findViewById(R.id.login_background);
        qqLoginView = findViewById(R.id.login_qq);
        wechatLoginView = findViewById(R.id.login_wechat);
        weiboLoginView = findViewById(R.id.login_weibo);
        oneKeyLoginView = findViewById(R.id.login_one_key);
        visitorLoginView = findViewById(R.id.login_visitor);
        registerText = findViewById(R.id.login_user_agreement);
        footerView = findViewById(R.id.login_footer);
        lastLoginPanel = findViewById(R.id.login_last_panel);
        avatarView = findViewById(R.id.login_last_avatar);
        nicknameText = findViewById(R.id.login_last_nickname);
        loginButton = findViewById(R.id.login_last_button);
        agreementCheckBox = findViewById(R.id.login_agreement_checkbox);
        agreementToggleText = findViewById(R.id.login_agreement_text);
        agreementHint = findViewById(R.id.login_agreement_hint);
        privacyText = findViewById(R.id.login_privacy_policy);
        effectView = findViewById(R.id.login_effect_view);
        logoImage = findViewById(R.id.login_logo);

        titleText = findViewById(R.id.login_title);
        hintText = findViewById(R.id.login_slogan);

        otherLoginContainer = findViewById(R.id.login_other_ways);

        closeButton = findViewById(R.id.login_close);

        agreementLayout = findViewById(R.id.login_agreement_layout);

        // Paint.setFlags replaces all paint flags, including anti-aliasing, so that flag is set
        // again right after the underline.
        Paint registerPaint = registerText.getPaint();
        registerPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerPaint.setAntiAlias(true);
        if (privacyText != null) {
            Paint privacyPaint = privacyText.getPaint();
            privacyPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyPaint.setAntiAlias(true);
        }

        // 控制游客登录显示
        boolean hideVisitor = getIntent().getBooleanExtra("hideVisitor", false);
        // The visitor button is shown only when config allows it and the caller did not pass
        // hideVisitor; the close button is shown exactly when hideVisitor is set, and the hint
        // mentions visitor mode only when that button is visible.
        boolean visitorShowFlag = AppConfig.getInstance().showVisitor && !hideVisitor;
        visitorLoginView.setVisibility(visitorShowFlag ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(hideVisitor ? View.VISIBLE : View.GONE);
        agreementHint.setText(visitorShowFlag ? "请勾选同意后再登录或者使用游客模式" : "请勾选同意后再登录");

        // Runs after all views are bound; updateLoginState(true) then fills the panel and logs the
        // page-open event.
        initViewsAndAnimation();

        //配置登录状态
        updateLoginState(true);

        // Callbacks from the one-key authorization page; its WeChat and QQ buttons also require
        // stored privacy consent, while Weibo and phone go straight to their start methods.
        loginFlow = new LoginFlowController(this, new LoginViewCallback() {
            @Override
            public void onWechatLogin() {
                loginFlow.setOtherLoginClicked(true);
                // 微信登录
                if (!PrivacyUtils.isAgreePrivacy()) {
                    AppUtils.showToast(R.string.login_privacy_not_agreed);
                    return;
                }
                startWechatLogin();
            }

            @Override
            public void onAuthPageClosed(boolean checked) {
                dismissLoadingDialog2();
                // The toast is posted 300 ms after the page closes; onDestroy clears the handler
                // so it cannot fire after destroy.
                handler.postDelayed(() -> {
                    // 显示提示
                    if (checked) {
                        AppUtils.showToastWithDuration(R.string.login_agreement_checked_tip, Toast.LENGTH_LONG);
                    }
                }, 300L);

            }

            @Override
            public void onWeiboLogin() {
                loginFlow.setOtherLoginClicked(true);
                // 微博登录
                startWeiboLogin();
            }

            @Override
            public void onPhoneLogin() {
                loginFlow.setOtherLoginClicked(true);
                // 手机号登录
                startPhoneLogin();
            }

            @Override
            public void onQqLogin() {
                loginFlow.setOtherLoginClicked(true);
                if (!PrivacyUtils.isAgreePrivacy()) {
                    AppUtils.showToast(R.string.login_privacy_not_agreed);
                    return;
                }
                startQqLogin();
            }

            @Override
            public void onSwitchPhoneLogin() {
                dismissLoadingDialog2();
                startPhoneLogin();
            }

            @Override
            public void onAuthEvent(int type) {
                // Event types 6 and 7 store consent as "1" and "0" under the same key as the
                // privacy dialog.
                if (type == 6) {
                    KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "1", "cfg");
                } else if (type == 7) {
                    KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "0", "cfg");
                }
            }

            @Override
            public void onPrivacyClick() {
                ARouter.getInstance().navigation(ChatNormalService.class).openWeb(
                        LoginActivity.this,
                        WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE),
                        false);
            }

            @Override
            public void onSuccess(@NonNull String token) {
                // The one-key token enters the Jiguang login chain.
                loginWithJiguangToken(token);
            }
        });

        // 渠道或版本变化时重置协议状态
        if (PrivacyUtils.isChannelChanged() | PrivacyUtils.isVersionChanged()) {
            // The non-short-circuit | runs both change checks; on either change, the consent and
            // permission-detail flags go back to "0" before the mode setup below reads them.
            KvStoreProvider.INSTANCE.put("COMMON_PROTOCOL_CHECK", "0", "cfg");
            KvStoreProvider.INSTANCE.put("PERMISSION_DETAIL_SHOW", "0", "cfg");
        }

        // agreementType 1 selects the checkbox mode; any other value uses the no-checkbox mode.
        isAgreementRequired = AppConfig.getInstance().agreementType == 1;

        // 需要勾选协议时显示复选框(后台配置决定)
        if (isAgreementRequired) {
            setupAgreementMode();
        } else {
            setupNoAgreementMode();
        }

    }

    private void loginWithJiguangToken(String loginToken) {
        // Same shape as the third-party chains: jiguangLogin, then doOnNext stores platform 6 and
        // the session, then getMyInfo feeds loginObserver.
        LoginRepository.getInstance().jiguangLogin(loginToken)
                .doOnNext(data -> onJiguangLoginSuccess(data))
                .flatMap(data -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void toggleAgreementCheck(View view) {
        // Tapping the text flips the box, which fires onAgreementCheckedChanged.
        agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
    }

    private void onJiguangLoginSuccess(ApiResult data) throws Exception {
        // Code 6 routes the last-login panel back to one-key login.
        AppConfig.getInstance().updateLastLoginUserPlatform(6);
        finishLoginSession();
    }

    private void setupAgreementMode() {
        agreementCheckBox.setVisibility(View.VISIBLE);
        agreementToggleText.setText(R.string.login_agreement_checkable);
        agreementToggleText.setOnClickListener(view -> toggleAgreementCheck(view));

        // The privacy dialog appears only when the user has not agreed and has not declined it
        // during this process.
        if (!UserPrefs.reloadRequired && !PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
        }

        // The box always starts unchecked and IS_PROTOCOL_CHECKED is reset to "0" whichever value
        // isCheckMode returns.
        if (AppConfig.getInstance().isCheckMode()) {
            agreementCheckBox.setChecked(false);
            KvStoreProvider.INSTANCE.put("IS_PROTOCOL_CHECKED", "0", "cfg");
        } else {
            agreementCheckBox.setChecked(false);
            KvStoreProvider.INSTANCE.put("IS_PROTOCOL_CHECKED", "0", "cfg");
        }

        // The listener is attached after setChecked(false), so the reset does not trigger a second
        // write.
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementCheckedChanged(buttonView, isChecked));
    }

    private void setupNoAgreementMode() {
        agreementCheckBox.setVisibility(View.GONE);
        agreementToggleText.setText(R.string.login_agreement_text);

        // In check mode both flags are reset, so the dialogs below show again.
        if (AppConfig.getInstance().isCheckMode()) {
            KvStoreProvider kvStoreProvider = KvStoreProvider.INSTANCE;
            kvStoreProvider.put("COMMON_PROTOCOL_CHECK", "0", "cfg");
            kvStoreProvider.put("PERMISSION_DETAIL_SHOW", "0", "cfg");
        }

        if (!PrivacyUtils.isAgreePrivacy()) {
            showPrivacyDialog();
        }

        // Runs after the privacy dialog check, but shows only when consent is already stored.
        showPermissionDetailDialog();

        // The SDKs start at once only when consent and the permission detail are both done;
        // otherwise the permission dialog's button or checkAgreementChecked starts them later.
        if (PrivacyUtils.isAgreePrivacy() && PrivacyUtils.hasShowPermissionDetail()) {
            initThirdPartyLogin();

        }
    }

    /**
     * 初始化界面和动画效果
     */
    private void initViewsAndAnimation() {
        // INVISIBLE keeps the hidden WeChat views' layout space, while the QQ button below is set
        // to GONE and gives its space up.
        if (LoginChannelUtils.isWechatLoginHidden()) {
            wechatLoginView.setVisibility(View.INVISIBLE);
            otherLoginContainer.setVisibility(View.INVISIBLE);
        }
        if (LoginChannelUtils.isQqLoginHidden()) {
            qqLoginView.setVisibility(View.GONE);
        }

        // 随机口号前缀
        randomPrefix = (random.nextInt(9) + 1);
        // The prefix stays fixed for the life of the activity, so each tick only changes the last
        // three digits.
        updateSloganText();

        // 背景循环上下移动动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundImage, "translationY", 0, -500, 0);
        // Each cycle moves the background up 500 px and back over 20 seconds; a repeat count of -1
        // repeats it without end.
        animator.setDuration(20000);
        animator.setRepeatCount(-1);
        animator.start();

    }

    private void onAgreementCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as "1" or "0" on every change.
        KvStoreProvider.INSTANCE.put("IS_PROTOCOL_CHECKED",
                (isChecked ? "1" : "0"), "cfg");
        // The hint hides once the box is ticked in checkbox mode; checkAgreementChecked shows it
        // again on a blocked attempt.
        if (isChecked && AppConfig.getInstance().agreementType == 1) {
            agreementHint.setVisibility(View.GONE);
        }
    }

    private boolean checkAgreementChecked() {
        // Only agreementType 1 enforces the box; with any other type the check always passes.
        if (AppConfig.getInstance().agreementType == 1) {
            if (!agreementCheckBox.isChecked()) {
                agreementHint.setVisibility(View.VISIBLE);
                // A blocked attempt shows the hint and shakes the agreement row.
                Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
                agreementLayout.startAnimation(shakeAnim);
                return false;
            }
        }

        // Each passing check also starts the third-party SDKs, so every start method relies on it
        // to create oauthHelper.
        initThirdPartyLogin();

        return true;
    }

    private void onLastLoginClick(final int lastLoginPlatform, View view) {
        // The platform code is fixed when updateLoginState sets the listener.
        loginByPlatform(lastLoginPlatform);
    }

    private void updateLoginState(boolean isLaunchData) {

        // 加载上次登录方式，并决定是否显示最近登录入口
        int lastLoginPlatform = AppConfig.getInstance().lastLoginUserPlatform;
        // -1 means no last login; a code of 5 with an empty cached name or secret is also treated
        // as none, so a user with platform 5 and no saved secret sees the normal start page.
        hasLastLoginPlatform = lastLoginPlatform != -1;

        // 如果上次是账号登录，但是账号或密码没有缓存，则不显示最近登录入口
        if (lastLoginPlatform == 5
                && (TextUtils.isEmpty(AppConfig.getInstance().lastLoginName)
                || TextUtils.isEmpty(AppConfig.getInstance().lastLoginSecret))) {
            hasLastLoginPlatform = false;
        }

        // The Weibo button is hidden in both branches; Weibo remains reachable from the last-login
        // panel and the one-key page.
        weiboLoginView.setVisibility(View.GONE);

        if (hasLastLoginPlatform) {
            lastLoginPanel.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);
            if (logoImage != null)
                logoImage.setVisibility(View.GONE);
            if (titleText != null) {
                titleText.setText(R.string.login_welcome_back);
            }

            String lastLoginAvatar = AppConfig.getInstance().lastLoginUserAvatar;
            String lastLoginNickname = AppConfig.getInstance().lastLoginUserNickname;

            ImageLoader.getInstance().loadImage(
                    this,
                    avatarView,
                    lastLoginAvatar,
                    R.drawable.default_avatar,
                    R.drawable.default_avatar);
            nicknameText.setText(lastLoginNickname);

            // The lambda captures the platform value read now, so a later change needs another
            // updateLoginState call, which the login observers make.
            loginButton.setOnClickListener(view -> onLastLoginClick(lastLoginPlatform, view));
            // Only initView passes true, so this event is logged once per screen open.
            if (isLaunchData) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }

        } else {
            OperationHelper.build().onEvent("OpenStartPage");
            lastLoginPanel.setVisibility(View.GONE);
            if (logoImage != null)
                logoImage.setVisibility(View.GONE);
            if (titleText != null) {
                titleText.setText(R.string.login_title);
                // For package id "27" the title is hidden but keeps its layout space.
                if ("27".equals(Constants.PACKAGE_ID)) {
                    titleText.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

}
