package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.EditAlbumEvent;
import com.lormedex.calridex.EditBaseInfoEvent;
import com.lormedex.calridex.FamilyDetailEvent;
import com.lormedex.calridex.FamilySquareEvent;
import com.lormedex.calridex.MainTabEvent;
import com.lormedex.calridex.RecordVoiceEvent;
import com.lormedex.calridex.SwitchDynamicTabEvent;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.ProfileNavigator;
import com.lormedex.calridex.common.config.PushSwitch;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.stubs.CallCancelEvent;
import com.lormedex.calridex.stubs.CleanCacheEvent;
import com.lormedex.calridex.stubs.MainCreatedEvent;
import com.lormedex.calridex.stubs.OneKeyFindEvent;
import com.lormedex.calridex.stubs.RechargeClickEvent;
import com.lormedex.calridex.stubs.RechargeEvent;
import com.lormedex.calridex.stubs.RewardEvent;
import com.lormedex.calridex.stubs.RewardQueueEvent;
import com.lormedex.calridex.stubs.TabChangedEvent;
import com.lormedex.calridex.user.UserCardHelper;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.CallStartEvent;
import com.gj.basemodule.AutoGreetDialogItem;
import com.gj.basemodule.AutoGreetEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.CardAnimationEvent;
import com.gj.basemodule.ConversationDialogEvent;
import com.gj.basemodule.ConversationDialogItem;
import com.gj.basemodule.DaySignDialogItem;
import com.gj.basemodule.EarnMoneyDialogItem;
import com.gj.basemodule.EarnMoneyEvent;
import com.gj.basemodule.NextDialogEvent;
import com.gj.basemodule.OneKeyFindDialogItem;
import com.gj.basemodule.PreventFraudEvent;
import com.gj.basemodule.RecommendDialogItem;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.ClosableActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.DanmuWebHelper;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.listener.ShowCallback;
import com.gj.basemodule.listener.TabFragmentListener;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.network.BaseObserver;
import com.gj.basemodule.notice.OpenConversationEvent;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.SingleTabWidgetHelp;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BadgeUtils;
import tv.zenlemex.core.util.FileUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.LocationPermissionUtils;
import com.gj.basemodule.utils.LogUploader;
import app.logging.ImLog;
import com.gj.basemodule.utils.NotificationUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.conversations.provider.UserInfosUpdater;
import com.gj.rong.intimacy.IntimacyManager;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.utils.MessageSender;
import com.gj.rong.utils.MessageUtils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.NotificationPermissionHelper;
import com.zenlemex.chatapp.common.jsbridge.SimpleJsBridgeCallback;
import com.zenlemex.chatapp.data.ChatRepository;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.event.InstallApkEvent;
import com.zenlemex.chatapp.event.LocationPermissionGrantedEvent;
import com.zenlemex.chatapp.event.OneKeyFindClickEvent;
import com.zenlemex.chatapp.event.OneKeyFindFilterEvent;
import com.zenlemex.chatapp.event.OpenChatEvent;
import com.zenlemex.chatapp.event.PublishImageDynamicEvent;
import com.zenlemex.chatapp.event.PublishVideoDynamicEvent;
import com.zenlemex.chatapp.event.RetryPublishDynamicEvent;
import com.zenlemex.chatapp.event.ShowAutoGreetEvent;
import com.zenlemex.chatapp.event.ShowEarnMoneyEvent;
import com.zenlemex.chatapp.event.ShowRecommendEvent;
import com.zenlemex.chatapp.event.ShowUserCardEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment;
import com.zenlemex.chatapp.match.helper.MatchManager;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.dynamicvideo.DynamicSource;
import com.zenlemex.chatapp.dynamic.upload.DynamicPublisher;
import com.zenlemex.chatapp.receiver.OnePixelReceiver;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.sobot.chat.ZCSobotApi;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.AutoDispose;
import com.umeng.analytics.MobclickAgent;
import com.yujianba.jiaoyou.R;

import app.user.repo.AppConfigRepository;
import app.user.repo.UserRepository;
import app.net.response.AppUpdateInfo;
import app.brivivex.BlurImageCache;
import app.im.chat.event.IMUnreadCountEvent;
import app.im.chat.event.ImStatusEvent;
import chat.model.MessagePair;
import app.im.chat.event.WithdrawTipShakeEvent;
import chat.upload.ChatUploadManager;
import app.im.session.ImSessionManager;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.gj.basemodule.image.ImageLoader;
import app.logging.ImLog;
import lib.net.core.http.response.ApiResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageCallback;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.network.exception.ApiErrorFunction;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.HashUtils;
import tv.zenlemex.core.util.KvStoreProvider;
import tv.zenlemex.core.util.NetworkUtil;

/**
 * 主界面，承载底部Tab及各Tab对应的Fragment
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity
{
    /* 配置是否已加载 **/
    public static boolean configLoaded = false;

    // extra_jump_type：进入房间
    public final static int TAB_TYPE_CHAT=1;
    // extra_jump_type：跳转消息列表
    public final static int TAB_TYPE_MESSAGE=2;

    // 从我要赚钱页面返回的请求码
    public static final int REQUEST_CODE_EARN_MONEY = 819;

    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";

    public static final String EXTRA_JUMP_DATA = "extra_jump_data";

    public static final String EXTRA_JUMP_FAMILY_TYPE = "extra_jump_family_type";

    private final static int REQUEST_CODE_INSTALL = 2184;

    private static final String WITHDRAW_KEY = "withdraw";

    /**
     * Static so other classes can read them. They start at -1, and initTabs assigns the ones it
     * adds.
     */
    public static int messageTabIndex = -1;
    public static int meTabIndex = -1;
    public static int friendsTabIndex = -1;
    public static int liveTabIndex = -1;
    public static int dynamicTabIndex = -1;
    public static int datingTabIndex = -1;

    private SingleTabWidget mainTabs;
    private SingleTabWidgetHelp tabHelp;
    private ImageView messageTipView;
    private CornerImageView messageAvatarView;
    private final String fragmentTagFormat = "MainFragment_%s";
    private SingleTabWidget.OnTabChangedListener tabChangedListener;
    private Fragment currentFragment;
    OnePixelReceiver onePixelReceiver;
    /** 当前显示的tab **/
    public int currentTabIndex = -1;
    // 串行弹窗的事件队列
    protected LinkedBlockingQueue<Object> eventQueue = new LinkedBlockingQueue<>();
    // 版本检查返回的升级类型
    private int responseFp = 2;
    private boolean destroyed = false;
    /** 上一次切换的Tab(用于隐藏Fragment). -1是默认值 **/
    private int lastTabIndex = -1;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private LoginStatusChangeReceiver loginStatusReceiver;
    private UserOffLineReceiver userOfflineReceiver;
    private CustomerServiceUnReadReceiver customerServiceReceiver;
    /**
     * Reward taskIds already seen by the RewardEvent handler.
     */
    private Set<String> taskIdsShown = new HashSet<>();
    /**
     * True while the message badge shows "99+".
     */
    private boolean unreadOverflow;
    private boolean antiAddiction = false;
    private UserInfosUpdater userInfosUpdater = new UserInfosUpdater();
    private List<ResolveInfo> resolveInfoList;
    /** This screen and its log tag, under the names the code below uses. */
    private final ChatMainActivity mContext = this;
    private static final String TAG = "ChatMainActivity";

    // 客服未读数
    public class CustomerServiceUnReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A missing count reads as 0, which hides the dot.
            int noReadCount = arg1.getIntExtra("noReadCount", 0);
            String content = arg1.getStringExtra("content");
            String beautyId = UserInfoConfig.getInstance().beautyId;
            com.orhanobut.logger.Logger.t("Sobot").e(beautyId + " - tab 广播 未读客服消息数："+noReadCount);
            com.orhanobut.logger.Logger.t("Sobot").e(beautyId + " - tab 广播 未读客服消息："+content);
            updateUnreadBadge(noReadCount);
        }
    }

    // 按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the home screen instead of finishing, so this activity and its
        // tabs stay alive. The key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Fragment
    private long lastTabSwitchTime = 0;

    /** 是否正在展示串行弹窗 **/
    private boolean showingSerialDialog = false;

    @Override
    public void initView()
    {
        mainTabs = (SingleTabWidget) findViewById(R.id.main_tabs);
        tabHelp = (SingleTabWidgetHelp) findViewById(R.id.tabHelp);
        mainTabs.setLayout(R.layout.item_main_tab);
        initTabs();
        withdrawTipsView = (TextView) mContext.findViewById(R.id.tvCanWithdrawTips);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_main;
    }

    /**
     * 提示帐号在其他地方登录的对话框
     */
    private void onUserOffline() {
        ImLog.error(TAG, "onChanged UserOffLineReceiver.ReceiverCallback");
        // The local session is marked logged out and the socket is closed before the dialog, so
        // nothing keeps using the old session while the user decides.
        UserPrefs.getInstance().setLogged(false);
        WebSocketManager.getInstance().disconnect();
        Activity currentTopActivity = BaseApp.getTopActivityRef().get();
        if (null != currentTopActivity && !currentTopActivity.isDestroyed()) {
            // 如果当前是直播间需要先关闭
            if (currentTopActivity.getClass() == RoomChatActivity.class) {
                // The room page is finished, so the dialog goes on the activity just below it in
                // the activity list. If that activity is gone, no dialog is shown.
                currentTopActivity = BaseApp.getActivityList().get(BaseApp.getActivityList().size() - 2);
                BaseApp.getTopActivityRef().get().finish();
                if (null == currentTopActivity || currentTopActivity.isDestroyed()) {
                    return;
                }
            }
            Dialog loginTipDialog = DialogUtils.showConfirmDialog(currentTopActivity, com.lormedex.calridex.R.string.rongcloud_user_online_tip,
                    com.lormedex.calridex.R.string.rongcloud_user_relogin, com.lormedex.calridex.R.string.rongcloud_user_logout, (dialog, which) -> onLogoutClick(dialog, which),
                    (dialog, which) -> onLoginAgain(dialog, which));
            // Neither back nor an outside touch dismisses the dialog; one of the two buttons must
            // be chosen.
            loginTipDialog.setCanceledOnTouchOutside(false);
            loginTipDialog.setCancelable(false);
        }
    }

    /**
     * Reloads the profile; refreshUserInfo marks the user logged in again only when that request
     * succeeds.
     */
    private void onLogoutClick(DialogInterface dialog, int which) {
        // 重新获取用户信息
        refreshUserInfo();
    }

    private void onLoginAgain(DialogInterface dialog, int which) {
        // 进入登录界面
        LoginHelper.startLogin(this, true, false);
    }

    /*应用切到后台*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppBackgroundEvent event) {
        ImLog.error(TAG, "应用切到后台");
    }

    /*应用回到前台*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEvent event) {
        ImLog.error(TAG, "应用回到前台");
        ChatCallManger.getInstance().onAppFront();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {
    }

    /*提现提示摇动结束*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WithdrawTipShakeEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ImStatusEvent event) {
    }

    /**
     * 展示半屏网页弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent event) {
        // Only one half-screen web dialog at a time; a request that arrives while one is showing
        // is dropped.
        if (null != liveHalfWebDialog && liveHalfWebDialog.isShowing2()) {
            return;
        }
        liveHalfWebDialog = LiveHalfWebViewDialog.newInstance(event.getUrl(), false, event.getDialogHeight());
        // Shown on the top activity's fragment manager, so it appears over whatever page is in
        // front, not only over this one.
        if (BaseApp.getTopActivityRef().get() instanceof FragmentActivity) {
            FragmentActivity currentTopActivity = (FragmentActivity) BaseApp.getTopActivityRef().get();
            liveHalfWebDialog.show(currentTopActivity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        } else if (BaseApp.getTopActivityRef().get() instanceof AppCompatActivity) {
            AppCompatActivity currentTopActivity = (AppCompatActivity) BaseApp.getTopActivityRef().get();
            liveHalfWebDialog.show(currentTopActivity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        }
        // The callback is bound to this dialog instance, so its goBack dismisses this one.
        liveHalfWebDialog.setJsCallback(new LiveDialogJsCallback(liveHalfWebDialog));
    }

    /**
     * 点击充值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeClickEvent event) {
        String fullWebMDomain = WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW;
        UrlActivity.openFullScreen(mContext, fullWebMDomain, false, BaseMFragmentActivity.REQUEST_CODE_URL, true);
        OperationHelper.build().onEvent("NEWS CilckRechargeButtonOfMine");
    }

    class LiveDialogJsCallback extends SimpleJsBridgeCallback {

        private DialogFragment a;

        public LiveDialogJsCallback(DialogFragment dialog) {
            this.a = dialog;
        }

        @Override
        public void onPageFinished(boolean isSuccess, String url, String title) {

        }

        @Override
        public void onPackageRefresh(int payType) {
            ImLog.error(TAG, "直播间准备刷新背包了");
        }

        @Override
        public void refreshCoin(@NonNull String coin) {
            ImLog.error(TAG, "refreshCoin : " + coin);
        }

        @Override
        public void onCoinChanged(int diff) {
            ImLog.error(TAG, "onCoinChanged : " + diff);
        }

        @Override
        public void onPayFinished(int payType) {
        }

        @Override
        public void goBack() {
            a.dismiss();
        }
    }

    private LiveHalfWebViewDialog liveHalfWebDialog;

    /**
     * 安装下载好的应用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(InstallApkEvent event) {
        // Once a version check has set responseFp to 1, install requests are ignored. The field
        // starts at 2.
        if (responseFp == 1) return;
        com.yanzhenjie.permission.AndPermission.with(mContext).install()
                .rationale((context, file, executor) -> onInstallPermissionGranted(event, context, file, executor))
                .onDenied(data -> AppUtils.showToast(R.string.request_install_permission))
                .file(new File(event.getFilePath()))
                .start();
    }

    /**
     * 展示用户卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowUserCardEvent event) {
        UserCardHelper.show(this, event.getUserId());
    }

    /**
     * 进入会话界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenConversationEvent event) {
        RongConversationActivity.start(this, event.getTargetId(), false, false);
    }

    /**
     * 进入单聊界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenChatEvent event) {
        String userId = event.getUserId();
        // Ignored in check mode and for an empty user id.
        if (AppConfig.getInstance().isCheckMode() || TextUtils.isEmpty(userId)) {
            return;
        }
        ProfileNavigator.openChat(this, userId);
    }

    /**
     * 相册编辑界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditAlbumEvent event) {
        SocialEditRepository.getInstance().getGallery(UserInfoConfig.getInstance().id).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(result -> {
                ARouter.getInstance().build("/chat/EditAlbumActivity")
                    .withParcelableArrayList("gallery", (ArrayList) result)
                    .navigation();
            }, throwable -> ImLog.error(TAG, "getGallery failed: " + throwable.getMessage()));
    }

    /**
     * 不在消息Tab时收到新消息，在消息Tab上展示发送者头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessagePair event) {
        // The avatar tip appears only for private customer messages, while another tab is current
        // and showMsgRemind is off.
        if (currentTabIndex != messageTabIndex
                && !MFConfig.getInstance().showMsgRemind
                && currentTabIndex != messageTabIndex
                && event.messageContent instanceof CustomerMessage && MessageUtils.isPrivateChat(event.timMessage.getUserID())) {

            CustomerMessage customerMessage = (CustomerMessage) event.messageContent;
            // Without a sender avatar, or before initTabs has created the tip views, no tip is
            // shown.
            if (customerMessage.getUser() == null || customerMessage.getUser().avatar == null || messageAvatarView == null || messageTipView == null) {
                return;
            }

            messageAvatarView.setVisibility(View.VISIBLE);
            messageTipView.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().newBuilder().url(customerMessage.getUser().avatar)
                .placeholder(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                .error(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                .into(mContext, messageAvatarView);
        }
    }

    /**
     * 录制语音，进入语音录制界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RecordVoiceEvent event) {
        RecordVoiceActivity.start(mContext, 0);
    }


    /**
     * 录制个人标签，进入编辑个人标签界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditBaseInfoEvent event) {
        ArrayList<BaseInfoModel.BaseInfo> convert = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.start(mContext, 0, convert);
    }

    /**
     * 点击了家族详情,进入家族详情界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilyDetailEvent event) {
        FamilyDetailActivity.Companion.start(mContext, event.getFamilyId());
    }

    /**
     * 点击了家族广场,进入家族广场界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilySquareEvent event) {
        Intent intent = new Intent(mContext, FamilySquareActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 当前在会话界面时加入弹窗队列
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ConversationDialogEvent event) {
        ImLog.error("mmmm", "塞入下一个事件763");
        // Queued only while the conversation page is on top. showNextSerialDialog lets this item
        // through even though this page is not resumed then. The flag is cleared first, so the
        // queue is processed at once even if a dialog is still marked as showing.
        if (BaseApp.getTopActivityRef().get() instanceof RongConversationActivity) {
            eventQueue.offer(new ConversationDialogItem());
            showingSerialDialog = false;
            showNextSerialDialog();
        }
    }

    /**
     * 加入我要赚钱弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EarnMoneyEvent event) {
        ImLog.error("mmmm", "塞入下一个事件770");
        eventQueue.offer(new EarnMoneyDialogItem());
        showNextSerialDialog();
    }

    /**
     * 加入红包弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RewardEvent event) {
        ImLog.error("mmmm", "塞入下一个事件960");
        // Both branches queue the event. Only a reward whose taskIds has not been seen yet is
        // added to taskIdsShown.
        if (event.isReward() && !taskIdsShown.contains(event.getRewardShowBean().taskIds)) {
            eventQueue.offer(event);
            showNextSerialDialog();
            taskIdsShown.add(event.getRewardShowBean().taskIds);
        } else {
            eventQueue.offer(event);
            showNextSerialDialog();
        }
    }

    /**
     * 卡片动画页插入到队列最前面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CardAnimationEvent event) {
        if (mContext.isDestroyed() || mContext.isFinishing()) return;
        // Rebuilds the queue with the card animation at the head and the old items after it, in
        // their old order: [A, B] becomes [Card, A, B]. The field is replaced rather than changed
        // in place, and all callers run on the main thread.
        LinkedBlockingQueue<Object> tempQueue = new LinkedBlockingQueue<>();
        tempQueue.offer(new CardAnimationEvent());
        Object item = eventQueue.poll();
        while (item != null) {
            tempQueue.offer(item);
            item = eventQueue.poll();
        }
        eventQueue = tempQueue;
        showNextSerialDialog();
    }

    /**
     * 加入自动打招呼弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AutoGreetEvent event) {
        ImLog.error("mmmm", "塞入下一个事件760");
        eventQueue.offer(new AutoGreetDialogItem());
        showNextSerialDialog();
    }

    /**
     * 加入筛选弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OneKeyFindEvent event) {
        ImLog.error("mmmm", "塞入下一个事件103");
        eventQueue.offer(new OneKeyFindDialogItem());
        showNextSerialDialog();
    }

    /**
     * 加入防诈骗弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PreventFraudEvent event) {
        eventQueue.offer(new PreventFraudEvent());
        showNextSerialDialog();
    }

    /**
     * 显示聊天未读数
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUnreadCountEvent event) {
        // Sticky subscription: the last posted count is delivered as soon as this activity
        // registers with EventBus.
        int count = event.count;
        ImLog.debug(TAG, "IMUnreadCountEvent count:"+count);

        // Above 100, the badge is redrawn only while it is not already showing "99+".
        // updateMessageBadge sets unreadOverflow once the shown total passes 99. At 100 or below,
        // the badge is always redrawn.
        if (count>100){
            if (!unreadOverflow) {
                ImLog.debug(TAG, "IMUnreadCountEvent unSet");
                updateMessageBadge(count);
            }
        }else {
            ImLog.debug(TAG, "IMUnreadCountEvent count <= 100");
            unreadOverflow = false;
            updateMessageBadge(count);
        }
    }

    /**
     * 切换当前Tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(MainTabEvent event) {
        if (null != event)
            mainTabs.setCurrentTab(event.getTabIndex());
    }

    /**
     * 进入房间排行榜
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnJump2ChatRoomRank event) {
        Intent intent = new Intent(mContext, ChatRoomRankActivity.class);
        intent.putExtra("roomId",event.getRoomId());
        mContext.startActivity(intent);
    }

    /**
     * 切换到动态Tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SwitchDynamicTabEvent event) {
        mainTabs.setCurrentTab(dynamicTabIndex);
    }

    /**
     * 已获得定位权限，开始定位
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LocationPermissionGrantedEvent event) {
        ImLog.infoPersist("TelephoneUtil", "接受 定位权限的申请了  ", true);
        startLocation();
    }

    /**
     * 通话开始时关闭当前奖励弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallStartEvent event) {
        // Read into a local first. The field is cleared afterwards whether or not a dialog was
        // open.
        CommonDialog dialog = currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * 通话取消后进入会话界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallCancelEvent event) {
        closeBaseActivities(BaseApp.getTopActivityRef().get());
        String time = event.getTime();
        int callType = event.getCallType();
        String userId = event.getUserId();
        boolean showTip = event.isShowTip();
        // With no time there is no tip, and callType -1 is passed.
        if (TextUtils.isEmpty(time)) {
            RongConversationActivity.startFromCall(mContext, userId, "", "", false, true, 2, null, false, "", -1);
        } else {
            // time needs at least 16 characters, and only the first 16 go into the tip. callType 1
            // gets the audio text; any other value gets the video text.
            String tip = callType == 1
                    ? "于" + time.subSequence(0, 16) + AppUtils.getString(R.string.audio_call_cancel_content)
                    : "于" + time.subSequence(0, 16) + AppUtils.getString(R.string.video_call_cancel_content);
            RongConversationActivity.startFromCall(mContext, userId, "", "", false, true, 2, null, showTip, tip, callType);
        }
    }

    /**
     * 清理缓存提示弹框
     */
    private void showCleanDialog(){
        new CommonDialog.Builder(mContext)
            .setMessageRes(com.lormedex.calridex.R.string.long_no_login_clear)
            .setMessageGravity(Gravity.START)
            .setCancelable(false)
            .setPositiveListener(v -> onCleanDialogConfirm(v))
            .setSingleButton(true)
            .build().show();
    }

    private void openRecordPage() {
        NotificationPermissionHelper.checkNotificationPermission(BaseApp.getTopActivityRef().get());
    }

    /**
     * 匹配结果状态检测
     */
    private void checkMatchService(Long aLong) throws Exception {
        MatchManager.getInstance().check(this);
    }

    /**
     * 展示每日签到
     */
    private void showDaySignOrEvent() {
        // The day-sign page opens at most once per user id, as recorded by ChatRepository;
        // otherwise the queue moves straight on.
        if (UserInfoConfig.getInstance().daySign && !ChatRepository.getInstance().isDaySignShown(UserInfoConfig.getInstance().id)) {
            showFullWebDialog();
            ChatRepository.getInstance().setDaySignShown(UserInfoConfig.getInstance().id);
        } else {
            ImLog.debug(TAG, "发送下一个事件858");
            EventBus.getDefault().post(new NextDialogEvent());
        }
    }

    private LiveFullWebViewDialog liveFullWebDialog;

    /**
     * 展示签到网页弹窗
     */
    private void showFullWebDialog() {
        // A second call while the dialog is showing does nothing.
        if (liveFullWebDialog == null || !liveFullWebDialog.isShowing()) {
            if (this.isFinishing() || this.isDestroyed()) {
                return;
            }
            ImLog.error(TAG, "空的Dialog 或者Dialog 未展示");

            liveFullWebDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), -1);
            // Added with commitAllowingStateLoss so it does not throw when the state is already
            // saved.
            getSupportFragmentManager().beginTransaction().add(liveFullWebDialog, "LiveFullUrlDialog").commitAllowingStateLoss();
            liveFullWebDialog.setJsCallback(new LiveWebDialogJsCallback((DialogFragment) liveFullWebDialog));
            // Closing the sign-in dialog is what lets the serial queue move on.
            liveFullWebDialog.setOnCloseListener(v -> {
                ImLog.error("mmmm", "发送下一个事件431");
                EventBus.getDefault().post(new NextDialogEvent());
            });
        }
    }

    //网页弹窗的回调
    class LiveWebDialogJsCallback extends SimpleJsBridgeCallback {

        private DialogFragment a;

        public LiveWebDialogJsCallback(DialogFragment dialog) {
            this.a = dialog;
        }

        @Override
        public void onCoinChanged(int diff) {

        }

        @Override
        public void refreshCoin(@NonNull String coin) {

        }

        @Override
        public void onPageFinished(boolean isSuccess, String url, String title) {

        }

        @Override
        public void onPackageRefresh(int payType) {

        }

        @Override
        public void onPayFinished(int payType) {

        }

        @Override
        public void goBack() {
            a.dismiss();
        }
    }

    /**
     * 发布图片动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishImageDynamicEvent event) {
        // Image publishes pass 1 and video publishes pass 2 to DynamicSource. The callbacks then
        // end that publish with success or failure.
        DynamicSource.getInstance().startImagePublish(event.getAlbums(), event.getContent(), 1);
        DynamicPublisher.getInstance().packMultiPics(this, event.getContent(), event.getAlbums(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                ImLog.error(TAG, "发布动态成功");
                DynamicSource.getInstance().onPublishSuccess();
            }

            @Override
            public void onFailure(String videoPath, String cover) {
            }

            @Override
            public void onPhotosReady(String content, List<AlbumBean> albumBeans) {
                ImLog.error(TAG, "发布动态失败 content:" + content + " albumBeans size:" + albumBeans.size());
                DynamicSource.getInstance().onPublishFailed();
            }

        });
    }

    /**
     * 发布视频动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishVideoDynamicEvent event) {
        DynamicSource.getInstance().startVideoPublish(event.getVideoPath(), 2);
        DynamicPublisher.getInstance().requestSignAndPublish(this, event.getVideoPath(), event.getCoverPath(), event.getContent(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                ImLog.error(TAG, "发布动态成功");
                DynamicSource.getInstance().onPublishSuccess();
            }

            @Override
            public void onFailure(String videoPath, String cover) {
                ImLog.error(TAG, "发布动态失败 videoPath:" + videoPath + " coverPath:" + cover);
                DynamicSource.getInstance().onPublishFailed();
            }

            @Override
            public void onPhotosReady(String content, List<AlbumBean> albumBeans) {

            }

        });
    }

    /**
     * 重新发布动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(RetryPublishDynamicEvent event) {
        DynamicSource.getInstance().retry(this);
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * With isFinish true, the running instance finishes and kills the process in onNewIntent.
     */
    public static void startWithFinish(Context context, boolean isFinish) {
        Intent intent = createIntent(context);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance is brought to the front and receives
        // onNewIntent, and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private String getLiveTabTag() {
        return String.format(fragmentTagFormat, "live_" + liveTabIndex);
    }

    private String getTeenTabTag() {
        return String.format(fragmentTagFormat, "teen_" + liveTabIndex);
    }

    private String getAntiAddictionTabTag() {
        return String.format(fragmentTagFormat, "anti_" + liveTabIndex);
    }

    private String getMainTabTag() {
        // In teen mode, antiAddiction picks between the anti-addiction tag and the teen tag;
        // otherwise the live tag is used. All three end with liveTabIndex, giving e.g.
        // "MainFragment_live_-1" while the index is -1.
        return UserPrefs.getInstance().isTeenMode ? antiAddiction ? getAntiAddictionTabTag() : getTeenTabTag() : getLiveTabTag();
    }

    /*注册消息卡片点击事件*/
    private void registerRongClickHandler() {
        MessageSender.getInstance().observeCardClicks()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new EmptyObserver<UserCardMessage>() {
                @Override
                public void onNext(UserCardMessage clickMessage) {
                    com.orhanobut.logger.Logger.w(clickMessage.toString());
                    Activity activity = BaseApp.getTopActivityRef().get();
                    if ("moment_detail".equals(clickMessage.action)) { // 动态
                        DynamicActivity.Companion.start(mContext, clickMessage.targetId, clickMessage.userName);
                    } else if ("comment_moment_detail".equals(clickMessage.action)) { // 动态评论
                        DynamicDetailActivity.Companion.start(mContext, clickMessage.momentId, true, clickMessage.commentId, clickMessage.userName, true, true);
                    } else if ("videoDatingList".equals(clickMessage.action)) { // 视频对象列表
                        // In check mode there is no dating tab, so the card does nothing.
                        if (AppConfig.getInstance().isCheckMode()) {
                            return;
                        }
                        mainTabs.setCurrentTab(datingTabIndex);
                    } else if ("url".equals(clickMessage.action)) { // web url
                        UrlActivity.open(activity, clickMessage.data);
                    } else if ("user".equals(clickMessage.action)) { // 用户详情
                        ARouter.getInstance().build("/chat/OtherInfoActivity")
                            .withString("USER_ID", clickMessage.targetId)
                            .navigation();
                    } else if ("uploadUserHeaderPic".equals(clickMessage.action)) { // 上传头像
                        ChatGuideUploadAvatarActivity.start(activity, 0);
                    } else if ("image".equals(clickMessage.action)) { // 图片
                        ArrayList<String> list = new ArrayList<>();
                        list.add(clickMessage.imageUrl);

                        Intent intent = new Intent(mContext, ImageBrowserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("init_show_position", 0);
                        bundle.putSerializable("image_url", list);

                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if ("un_login".equals(clickMessage.action)) { // 未登录
                        UserPrefs.getInstance().setLogged(false);
                    } else if ("truePersonAuth".equals(clickMessage.action)) { // 真人认证
                        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();
                    } else if ("videoDating".equals(clickMessage.action)) { // 视频设置
                        ARouter.getInstance().build("/chat/VideoDateSettingActivity").navigation(mContext);
                    } else if ("uploadRecord".equals(clickMessage.action)) { // 发布录音
                        RecordVoiceActivity.start(mContext, 0);
                    } else if ("audio".equals(clickMessage.action)) { // 音频
                        // 不支持
                    } else if ("video".equals(clickMessage.action)) { // 视频
                        // 不支持
                    } else if ("mfChat".equals(clickMessage.action)) { // 文字对话
                        RongConversationActivity.startChat(ChatMainActivity.this, clickMessage.targetId, clickMessage.userName, clickMessage.avatar, false);
                    } else if ("mfChatGift".equals(clickMessage.action)) { // 文字对话
                        RongConversationActivity.startChat(ChatMainActivity.this, clickMessage.targetId, clickMessage.userName, clickMessage.avatar, true);
                    } else if ("familyApply".equals(clickMessage.action)) { // 家族申请
                        Intent intent = new Intent().setClassName(mContext, "com.zenlemex.chatapp.activity.FamilyApplyActivity");
                        mContext.startActivity(intent);
                    } else if ("familyRoom".equals(clickMessage.action)) { // 家族房间
                        openFamilyRoom(clickMessage.targetId);
                    } else if ("familyPlaza".equals(clickMessage.action)) { // 家族广场
                        Intent intent = new Intent(mContext, FamilySquareActivity.class);
                        mContext.startActivity(intent);
                    } else if ("createFamily".equals(clickMessage.action)) { // 创建家族
                        Intent intent = new Intent(mContext, CreateFamilyActivity.class);
                        mContext.startActivity(intent);
                    } else if ("family".equals(clickMessage.action)) {//家族详情
                        FamilyDetailActivity.Companion.start(mContext, clickMessage.targetId);
                    } else if ("familyAnn".equals(clickMessage.action)) {//家族公告
                        FamilyDeclarationActivity.Companion.start(mContext, clickMessage.targetId);
                    } else if ("mfOfflineRemind".equals(clickMessage.action)) {
                        startActivity(new Intent(mContext, MsgSettingsActivity.class));
                    } else if ("messageList".equals(clickMessage.action)) {//消息列表
                        // Closes every page above this one before switching, so the message tab is
                        // actually visible.
                        BaseApp.finishActivitiesAbove(ChatMainActivity.class.getName());
                        ChatMainActivity.this.mainTabs.setCurrentTab(messageTabIndex);
                        switchFragment(messageTabIndex);
                    } else if ("mount".equals(clickMessage.action)) { // 座驾
                        DanmuWebHelper.open(mContext, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                    } else if ("familyInvite".equals(clickMessage.action)) {//家族邀请，点击卡片
                        // Fast repeated taps on an invite card are ignored.
                        if (AppUtils.isFastClick()) return;
                        // Only the invited user, whose id is the card's targetId, can accept;
                        // anyone else gets a toast.
                        if (clickMessage.targetId.equals(UserInfoConfig.getInstance().id)) {
                            joinFamilyByInvite(clickMessage.data, clickMessage.familyId);
                        } else {
                            AppUtils.showToast(R.string.family_invite_self_click);
                        }
                    } else if ("vip_center".equals(clickMessage.action)) {//VIP等级消息卡片，点击跳转VIP页面
                        String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
                        UrlActivity.openForResult(mContext, url, false, BaseMFragmentActivity.REQUEST_CODE_URL);
                    } else if ("personal_dress".equals(clickMessage.action)) {//个人装扮卡片，点击跳转装扮页面
                        String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
                        UrlActivity.openForResult(mContext, url, false, BaseMFragmentActivity.REQUEST_CODE_URL);
                    } else if ("loveStoryEdit".equals(clickMessage.action)) { // 恋爱故事卡片，点击跳对应编辑
                        startActivity(new Intent(mContext, StoryEditActivity.class));
                    }
                }
            });
    }

    /*设置tab切换监听*/
    private void setupTabListener() {
        tabChangedListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                ImLog.debug(TAG,"onTabChanged:"+index);
                // A tap on the current tab within 200 ms of the last switch is dropped; the
                // message tab is exempt.
                if (index == currentTabIndex
                        && System.currentTimeMillis() - lastTabSwitchTime < 200
                        && index != messageTabIndex) {
                    // index 为消息tab时,需要调用Fragment 的刷新,虽然是同一个Fragment
                    return;
                }
                // Guests cannot open dynamic or messages. The widget is pointed back at
                // currentTabIndex, which still holds the previous tab.
                if (!UserPrefs.getInstance().logged && (index == dynamicTabIndex || index == messageTabIndex)) {
                    LoginHelper.needLogin(ChatMainActivity.this);
                    mainTabs.setCurrentTab(currentTabIndex);
                    return;
                }
                currentTabIndex = index;
                lastTabSwitchTime = System.currentTimeMillis();
                ImLog.d("ChatMainActivity", "onTabChange :" + index);
                if (index == liveTabIndex) {
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }
                // 通知上一个Tab，当前Tab已经被切走了
                Fragment lastF = fragmentManager.findFragmentByTag(getTabFragmentTag(lastTabIndex));
                // On a reselect, lastTabIndex equals index, so the same fragment first gets
                // onTabUnselected and then onTabReselected.
                if (lastF != null) {
                    if (lastF instanceof TabFragmentListener) {
                        ((TabFragmentListener) lastF).onTabUnselected();
                    }
                }
                // 通知当前Tab被再次选中
                if (index == lastTabIndex) {
                    Fragment currentF = fragmentManager.findFragmentByTag(getTabFragmentTag(index));
                    if (currentF != null) {
                        if (currentF instanceof TabFragmentListener) {
                            ((TabFragmentListener) currentF).onTabReselected();
                        }
                        // A reselect ends here for every tab except live, whose fragment is also
                        // switched to again below.
                        if (index != liveTabIndex) {
                            return;
                        }
                    }
                }
                if (index == messageTabIndex) {
                    MobclickAgent.onEvent(BaseApp.appContext, "switchMessage");
                    // The fraud warning is queued on entering messages, except in check mode or
                    // once showPreventFraudDialog has set flagDefaultOff.
                    if (!AppConfig.getInstance().isCheckMode() && !UserPrefs.getInstance().flagDefaultOff && UserPrefs.getInstance().needShowPreventFraud()) {
                        EventBus.getDefault().post(new PreventFraudEvent());
                    }
                    setStatusBarDark(false);
                } else {
                    setStatusBarDark(true);
                }
                // Posted before lastTabIndex is updated, so the event carries both the old and the
                // new index.
                EventBus.getDefault().post(new TabChangedEvent(lastTabIndex, index));
                // Must run before lastTabIndex is updated: switchFragment skips hiding while
                // lastTabIndex is still -1 on the first switch.
                switchFragment(index);
                lastTabIndex = index;
                // The me tab runs full screen without fitting system windows and refreshes the
                // user info on every switch to it. Every other tab restores the normal immersion
                // bar.
                if (index == meTabIndex && meTabIndex >= 0) {
                    ImmersionBar.with(ChatMainActivity.this).fitsSystemWindows(false).init();
                    currentFragment = fragmentManager.findFragmentByTag(getTabFragmentTag(index));
                    if (currentFragment != null) {
                        if (currentFragment instanceof UserFragment) {
                            ((UserFragment) currentFragment).refreshUserInfo();
                        }
                    }
                    ChatMainActivity.this.setFullScreen(true);
                } else {
                    initImmersion();
                    ChatMainActivity.this.setFullScreen(false);
                }
            }
        };
        mainTabs.setOnTabChangedListener(tabChangedListener);
    }

    /*切换显示对应Tab的Fragment*/
    private void switchFragment(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides every visible fragment, not only the last tab's. On the very first switch nothing
        // is shown yet, so hiding is skipped.
        if (lastTabIndex != -1) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        Fragment currentFragment = findOrCreateFragment(index, fragmentManager);
        // createFragment returns null for an index no tab uses; then nothing is shown or added.
        if (currentFragment != null) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            // A fragment that is already added is only shown again. The tag lookup keeps a second
            // fragment from being added under the same tag.
            if (currentFragment.isAdded()) {
                fragmentTransaction.show(currentFragment);
            } else if (fragmentManager.findFragmentByTag(getTabFragmentTag(index)) == null) {
                fragmentTransaction.add(R.id.cal_frame_layout, currentFragment, getTabFragmentTag(index));
            }
        }
        // Allows state loss because tab switches also come from event handlers that can run after
        // the state was saved.
        fragmentTransaction.commitAllowingStateLoss();
        // commit only schedules the transaction, so a newly created fragment is not attached yet
        // when onTabShown is called.
        if (currentFragment instanceof TabFragmentListener) {
            ((TabFragmentListener) currentFragment).onTabShown();
        }
    }

    /** 页面是否在前台 **/
    private boolean resumed = true;

    /*延时结束后继续处理弹窗队列*/
    private void onSerialDialogTick(Long aLong) throws Exception {
        showingSerialDialog = false;
        ImLog.debugPersist(TAG, "onMainEvent() onNext mIsShowSerialDialog: " + showingSerialDialog, true);
        showNextSerialDialog();
    }

    /*初始化tab数据*/
    private void initTabs() {
        // Indexes are handed out in the order the tabs are added, with no gaps. With dating and
        // dynamic shown: friends 0, dating 1, message 2, dynamic 3, me 4. In check mode: friends
        // 0, message 1, me 2. liveTabIndex is not assigned here and keeps its value.
        int curIndex = 1;
        friendsTabIndex = 0;
        if (!AppConfig.getInstance().isCheckMode()) {                                                                            datingTabIndex = curIndex++;
        }
        messageTabIndex = curIndex++;
        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            dynamicTabIndex = curIndex++;
        }
        meTabIndex = curIndex++;
        // Tabs must be added in the same order as the indexes above, because badges and selection
        // find tabs by position.
        mainTabs.removeAllViews();
        tabHelp.removeAllViews();
        mainTabs.addTab(R.drawable.btn_friends_selector, R.string.main_chat, friendsTabIndex, R.color.a_text_chat_tab_friend);
        // tabHelp gets one slot per tab so its overlay views line up with the tabs. The message
        // tab's slot holds the avatar tip view instead of a placeholder.
        tabHelp.addPlaceholder();
        if (!AppConfig.getInstance().isCheckMode()) {
            mainTabs.addTab(R.drawable.btn_dating_selector, R.string.main_dating, datingTabIndex, R.color.a_text_chat_tab_friend);
            tabHelp.addPlaceholder();
        }
        mainTabs.addTab(R.drawable.btn_news_selector, R.string.main_message, messageTabIndex, R.color.a_text_chat_tab_friend);
        View view = tabHelp.addCustomView(R.layout.activity_new_message_tips);
        messageAvatarView = (CornerImageView) view.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
        messageTipView = (ImageView) view.findViewById(R.id.ivMessageTip);
        messageAvatarView.setOnClickListener(v -> onMessageAvatarClick(v));
        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            mainTabs.addTab(R.drawable.btn_dynamic_selector, R.string.dynamic, dynamicTabIndex, R.color.a_text_chat_tab_friend);
            tabHelp.addPlaceholder();
        }
        mainTabs.addTab(R.drawable.btn_me_selector, R.string.main_me, meTabIndex, R.color.a_text_chat_tab_friend);
        tabHelp.addPlaceholder();

        // The listener is set before any tab is selected, so the first selection from
        // restoreTabState goes through it.
        setupTabListener();
        // Publishes the indexes through MainTabEvent, so it must run after they are assigned
        // above.
        syncTabIndexes();
    }

    /** 同步各Tab的下标 */
    private void syncTabIndexes() {
        MainTabEvent.setFriendsTabIndex(friendsTabIndex);
        MainTabEvent.setDatingTabIndex(datingTabIndex);
        MainTabEvent.setDynamicTabIndex(dynamicTabIndex);
        MainTabEvent.setLiveTabIndex(liveTabIndex);
        MainTabEvent.setMeTabIndex(meTabIndex);
        MainTabEvent.setMessageTabIndex(messageTabIndex);
    }

    /** 5 秒后结束摇动 */
    private void scheduleShake(final View view) {
        if (handler == null) return;
        handler.postDelayed(() -> onShakeEnd(view), 5000);
    }

    private void onShakeEnd(final View view) {
        if (view != null) {
            onMainEvent(new WithdrawTipShakeEvent());
        }
    }

    private void shakeView(final View view) {
        com.github.florent37.viewanimator.ViewAnimator.animate(view).pivotX(view.getMeasuredWidth() / 2f)
                .pivotY(view.getMeasuredHeight() / 2f)
                .rotation(5).duration(170).thenAnimate(view) // 第1次摇摇
                .rotation(-5).duration(170).thenAnimate(view) // 第2次摇摇
                .rotation(2).duration(170).thenAnimate(view) // 第3次摇摇
                .rotation(-2).duration(170).thenAnimate(view) // 第4次摇摇
                .rotation(0).duration(170) // 第5次摇摇归零
                .onStop(() -> {
                    scheduleShake(view);
                }).start();
    }

    /** 展示可提现提示 */
    private void showWithdrawTips(View view) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        // The stored flag is keyed by user id, so each account sees the tip only until that flag
        // is written. A tip that is already visible is not animated again.
        if (!KvStoreProvider.INSTANCE.getBoolean(WITHDRAW_KEY + UserInfoConfig.getInstance().id, false) && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            // The pivot sits 20 dp in from the right edge at the bottom, so the tip grows from
            // that point.
            view.setPivotX(view.getMeasuredWidth() - AppUtils.dp2px(20));
            view.setPivotY(view.getMeasuredHeight());
            com.github.florent37.viewanimator.ViewAnimator.animate(view).scale(0.5F, 1.0F).alpha(0.0F, 1.0F).duration(500L)
                    .onStart(() -> KvStoreProvider.INSTANCE.put(WITHDRAW_KEY + UserInfoConfig.getInstance().id, Boolean.TRUE))
                    .onStop(() -> shakeView(view)).start();
        }
    }

    /**
     * 恢复状态时先隐藏已有的Fragment，再选中第一个Tab
     */
    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Fragments restored by the system come back visible, so all are hidden and only the
            // tab selected next is shown.
            for (Fragment fragment : fragmentManager.getFragments()) {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        // Index 0 is always the friends tab.
        mainTabs.setCurrentTab(0);
    }

    /*注册登录状态通知*/
    private void registerLoginStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setCallback(type -> onLoginStatusChanged(type));
        mContext.registerReceiver(loginStatusReceiver, intentFilter);
    }

    private void onLoginStatusChanged(int type) {
        ImLog.i(TAG, "LoginStatusChangeReceiver loginChange type " + type);
        // Type 1 restores the session. Any other type clears it and resets both report flags.
        if (type == 1) {
            resetUserState();
        } else {
            clearUserSession();
            ChatAppConfigDataHelper.getInstance().setReportFlag(false);
            ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        }
    }

    /**
     * 定位
     */
    private AMapLocationClient locationClient;
    private boolean locating;
    private long lastLocationTime;
    private boolean locationReceived = false;

    public void requestLocationPermission() {
        if (!UserPrefs.getInstance().logged){
            return;
        }

        if (!LocationPermissionUtils.shouldRequest()) {
            return;
        }

        Context context = AppUtils.getContext();
        long time = System.currentTimeMillis();
        com.yanzhenjie.permission.AndPermission.with(context).runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                .onGranted(permissions -> EventBus.getDefault().post(new LocationPermissionGrantedEvent()))
                .onDenied(list -> showNotificationPermissionDialog(time, list))
                .rationale((context1, data, executor) -> {
                    // The next request is allowed 24 hours after this one started: time +
                    // 86,400,000 ms.
                    long enterTimeThreshold = time + 24 * 60 * 60 * 1000;
                    UserPrefs.getInstance().setLocationPermissionTime(enterTimeThreshold);
                    executor.execute();
                })
                .rationaleText("需要获取您的定位权限，以正常使用同省约会、同省交友功能").start();
    }

    private void showNotificationPermissionDialog(final long time, List permissions) {
        // Same 24-hour threshold as in the request itself, taken from the time the request
        // started.
        long enterTimeThreshold = time + 24 * 60 * 60 * 1000;
        UserPrefs.getInstance().setLocationPermissionTime(enterTimeThreshold);
        ArrayList<String> list = new ArrayList<>();
        list.add(AppUtils.getString(com.lormedex.calridex.R.string.notification_tip_2));
        NotificationHelperBase.showPermissionDialog(this, list);
    }

    /**
     * 定位结果回调，成功后上报经纬度
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            ImLog.d(TAG, "onLocationChanged:" + aMapLocation.toString());
            // Callbacks that arrive after onDestroy are dropped.
            if (ChatMainActivity.this.destroyed) return;
            ChatMainActivity.this.locating = false;
            // Coordinates are kept only for error code 0 while the network is up. locationReceived
            // then stops any further location starts in this activity.
            if (aMapLocation.getErrorCode() == 0 && NetworkUtil.isConnected(ChatMainActivity.this)) {
                UserInfoConfig.getInstance().longitude = aMapLocation.getLongitude();
                UserInfoConfig.getInstance().latitude = aMapLocation.getLatitude();
                ChatMainActivity.this.locationReceived = true;
                ImLog.infoPersist("TelephoneUtil", "获取位置成功 longitude = " + aMapLocation.getLongitude() + "  , latitude = " + aMapLocation.getLatitude(), true);
                // Uploads at most once every 240,000 ms (4 minutes). Fixes in between only update
                // UserInfoConfig.
                if (System.currentTimeMillis() - ChatMainActivity.this.lastLocationTime >= 240000) {
                    updateLocationToServer(aMapLocation);
                }
            } else {
                ImLog.errorPersist("TelephoneUtil", "获取位置失败", true);
            }
        }

        private synchronized void updateLocationToServer(AMapLocation aMapLocation) {
            final long last = ChatMainActivity.this.lastLocationTime;
            // The timestamp is moved forward before the request and rolled back on error, so a
            // failed upload does not block the next one for 4 minutes.
            ChatMainActivity.this.lastLocationTime = System.currentTimeMillis();
            UserRepository.getInstance().updateLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ChatMainActivity.this.lastLocationTime = last;
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }
                });
        }
    };

    private void startLocation() {
        if (!UserPrefs.getInstance().logged) {
            return;
        }
        // After one good fix, no new location is started for the life of this activity.
        if (locationReceived) {
            return;
        }

        ImLog.infoPersist("TelephoneUtil", "正在获取位置信息 ... ", true);
        // An existing client is reused; only the first start builds and configures one.
        if (locationClient != null) {
            locationClient.startLocation();
            locating = true;
            return;
        }
        try {
            // The privacy calls must come before the AMapLocationClient is constructed.
            AMapLocationClient.updatePrivacyShow(BaseApp.appContext, true, true);
            AMapLocationClient.updatePrivacyAgree(BaseApp.appContext, true);
            locationClient = new AMapLocationClient(BaseApp.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(locationListener);
        //startLocation()，用来开始单次或持续定位。
        locationClient.startLocation();
        locating = true;
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption mInsLocationClientOption;
        mInsLocationClientOption = new AMapLocationClientOption();
        mInsLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per start, high accuracy, no address lookup. onResume, the connectivity receiver
        // and the permission event start it again when needed.
        mInsLocationClientOption.setOnceLocation(true);
        mInsLocationClientOption.setOnceLocationLatest(false);
        mInsLocationClientOption.setNeedAddress(false);
        return mInsLocationClientOption;
    }

    private void loadMyInfo() {
        LoginRepository.getInstance().getMyInfo()
            .doOnNext(config -> onMyInfoLoaded(config))
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new BaseObserver<>());
    }

    /*获取个人信息后加载奖励，需要时引导上传头像*/
    private void onMyInfoLoaded(UserInfoConfig config) throws Exception {
        // Loads the general rewards (taskIds 0), which go to the tail of the queue.
        loadRewardShowBeans(0);
        if (config.needPic) {
            UploadAvatarActivity.start(mContext);
        }
    }

    /*同步家族数据到Tim*/
    private boolean familySynced = false;
    private boolean familySyncing = false;

    private void syncFamilyToTim() {
        // familySynced is persisted per user and survives restarts. familySyncing blocks a second
        // request while one is running.
        if (familySynced || familySyncing) {
            return;
        }
        familySyncing = true;
        RoomRepository.getInstance().syncFamilyToTim().retryWhen(new ApiErrorFunction())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<ApiResult>() {
                @Override
                public void onNext(ApiResult result) {
                    ImLog.debugPersist(TAG, "requestFamily2Tim", true);
                    familySynced = true;
                    UserPrefs.getInstance().setFamilySynced(UserInfoConfig.getInstance().id);
                }

                @Override
                public void onError(Throwable e) {
                    AppUtils.showToast(R.string.upgrade_tim_failed_hint);
                }
            });
    }

    /** 同步配置数据 */
    private void syncConfigData() {
        if (!UserPrefs.getInstance().logged) {
            return;
        }

        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(ChatMainActivity.this, null);
    }

    /** 关闭顶部的可关闭页面及会话页面 **/
    public void closeBaseActivities(Activity activity) {
        List<Activity> activities = BaseApp.getActivityList();
        for (int i = 0; i < activities.size(); i++) {
            activity = activities.get(i);
            if (activity instanceof ClosableActivity) {
                ((ClosableActivity) activity).close();
            }
            if (activity instanceof RongConversationActivity) {
                activity.finish();
            }
        }
    }

    /** 清除会话数据 */
    private void clearUserSession() {
        ImSessionManager.onLogout(null);
        // A count of -1 resets unreadOverflow, so the badge is redrawn on the next count.
        onEventMainThread(new IMUnreadCountEvent(-1));
    }

    private void openAppSettings(View view) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
        startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", AppUtils.getPackageName(), null)));
    }

    private void onMessageAvatarClick(View v) {
        mainTabs.setCurrentTab(messageTabIndex);
        messageAvatarView.setVisibility(View.GONE);
        messageTipView.setVisibility(View.GONE);
    }

    /** 女性用户的通话设置为 1 时重置为 0 */
    private void resetGenderSetting() {
        if (!UserInfoConfig.getInstance().isFemale()) {
            return;
        }

        int sex = UserPrefs.getInstance().getCallMode();

        if (sex != 1) {
            return;
        }

        UserPrefs.getInstance().setCallMode(0);
    }

    private void joinFamilyByInvite(String inviteId, String b) {
        FamilyRepository.getInstance().acceptInvite(inviteId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // On success this opens the family given by the card's familyId, not the
                        // invite id.
                        FamilyDetailActivity.Companion.start(mContext, b);
                        AppUtils.showToast(com.lormedex.calridex.R.string.family_invite_join_success);
                    }
                });
    }

    /**
     * 筛选弹框
     */
    private void showOneKeyFindFilterDialog() {
        OneKeyFindFilterDialog dialog = new OneKeyFindFilterDialog();
        dialog.setOnScreenClick(() -> {
            EventBus.getDefault().post(new OneKeyFindClickEvent());
            EventBus.getDefault().post(new OneKeyFindFilterEvent());
            OperationHelper.build().onEvent("ClickScreenPopup");
            return null;
        });
        dialog.setOnDismissCallback(() -> {
            ImLog.error("mmmm", "发送下一个事件 103");
            // Dismissing the filter dialog advances the queue.
            EventBus.getDefault().post(new NextDialogEvent());
            return null;
        });
        dialog.showDialog();//展示
        // Stores the show time and resets the pull count, both keyed by user id.
        KvStoreProvider.INSTANCE.edit().putLong("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        KvStoreProvider.INSTANCE.edit().putInt("social_active_pull_count" + UserInfoConfig.getInstance().id, 0);
        OperationHelper.build().onEvent("Screenfrequency");
    }

    private void checkUploadLogFlag() {
        String need = KvStoreProvider.INSTANCE.getString("need_upload_log_key", "cfg");
        if (Utils.strBool(need)) {
            this.postDelayedTask(() -> uploadLog(), 3 * 1000);
        }
    }

    /*可提现提示*/
    private TextView withdrawTipsView;

    private void uploadLog() {
        ImLog.info(TAG, "开始上传日志");
        LogUploader.upload();
    }

    // 把待展示的红包插入到队列最前面
    private void onRewardListEvent(RewardQueueEvent i) throws Exception {
        Log.d(TAG, "setEventsListeners() called lastRewardShowBeans = " + pendingRewardShowBeans);
        // Nothing to do unless loadRewardShowBeans stored a task-specific reward.
        if (pendingRewardShowBeans == null) {
            return;
        }
        // Same head insertion as for the card animation: the pending reward goes first and the
        // rest keep their order. pendingRewardShowBeans is cleared here, so this path inserts a
        // stored reward at most once.
        LinkedBlockingQueue<Object> temp = new LinkedBlockingQueue<>();
        temp.add(new RewardEvent(pendingRewardShowBeans, false));
        pendingRewardShowBeans = null;
        Object item = eventQueue.poll();
        while (item != null) {
            temp.offer(item);
            item = eventQueue.poll();
        }
        eventQueue = temp;
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NextDialogEvent event) {
        ImLog.debug("mmmm", "下一个事件755");
        // Every finished dialog ends up here. The flag is cleared only after a 500 ms wait, so
        // consecutive dialogs are at least 500 ms apart. Both resetSerialDialogFlag and
        // onSerialDialogTick clear showingSerialDialog before the queue is looked at again.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnDispose(() -> resetSerialDialogFlag())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> onSerialDialogTick(aLong));
    }

    // 延时被取消时重置弹窗标记
    private void resetSerialDialogFlag() throws Exception {
        showingSerialDialog = false;
        ImLog.debugPersist(TAG, "onMainEvent() dispose mIsShowSerialDialog: " + showingSerialDialog, true);
    }

    // 指定任务的红包，等待插入到队列最前面
    private RewardShowBean pendingRewardShowBeans = null;

    /** 加载任务奖励并加入弹窗队列 */
    private void loadRewardShowBeans(int taskIds) {
        ChatRepository.getInstance().getRewardShowBean(taskIds)
            .delay(2, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ApiObserver<RewardShowBean>(){
                @Override
                public void onNext(RewardShowBean rewardShowBeans) {
                    // A null result or an empty list queues nothing. showNextSerialDialog is still
                    // called so that items already waiting are not held up.
                    if (rewardShowBeans != null && rewardShowBeans.list.size() > 0) {
                        // A non-zero taskIds comes from a finished task and jumps the queue; it is
                        // also kept in pendingRewardShowBeans for onRewardListEvent. taskIds 0 is
                        // the general load from onMyInfoLoaded and goes to the tail.
                        if (taskIds != 0) {
                            pendingRewardShowBeans = rewardShowBeans;
                            ImLog.error("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                            LinkedBlockingQueue<Object> temp = new LinkedBlockingQueue<>();
                            temp.offer(new RewardEvent(rewardShowBeans, false));
                            Object item  = eventQueue.poll();
                            while (item != null) {
                                temp.offer(item);
                                item  = eventQueue.poll();
                            }
                            eventQueue = temp;
                        } else {
                            ImLog.error("mmmm", "塞入下一个事件854");
                            eventQueue.offer(new RewardEvent(rewardShowBeans, false));
                        }
                    }
                    showNextSerialDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // 失败时也继续处理队列
                    super.onError(e);
                    // A failed load must not stall the queue, so processing continues as if no
                    // reward was found.
                    showNextSerialDialog();
                }
            });
    }

    /**
     * 当前展示的奖励弹窗
     */
    private CommonDialog currentDialog;
    private String pendingInstallPath;
    private ChatRepository chatSettingsHelper;
    private AppConfigRepository versionChecker;

    /**
     * 显示下一个事件
     */
    private void showNextSerialDialog() {
        // Shows at most one queued item at a time. showingSerialDialog stays set until a
        // NextDialogEvent has finished its wait and cleared it, so every branch below must lead to
        // a NextDialogEvent, posted either directly or from the dialog's close callback. Otherwise
        // the queue stops.
        ImLog.debugPersist(TAG, "showSerialDialog() called mIsShowSerialDialog: " + showingSerialDialog + ", queueSize:" + eventQueue.size(), true);
        if (showingSerialDialog) {
            return;
        }
        // The head is only peeked here, so an item that may not show now stays at the head.
        // onResume calls this method again once the page is back in front.
        Object event = eventQueue.peek();
        if (event == null) {
            return;
        }
        // While this page is not resumed, only reward items and the conversation item get through;
        // every other type waits at the head. resumed is cleared in onStop, not in onPause.
        if (!(event instanceof RewardEvent) && !resumed && !(event instanceof ConversationDialogItem)) {
            ImLog.debugPersist(TAG, "showSerialDialog() called 不是红包 && 不在顶部", true);
            return;
        }
        event = eventQueue.poll();
        if (event == null) {
            return;
        }
        // Set before dispatch, because some branches post NextDialogEvent at once, and that
        // handler clears the flag only after its wait.
        showingSerialDialog = true;
        ImLog.debugPersist(TAG, "showSerialDialog() called mIsShowSerialDialog: " + showingSerialDialog, true);
        if (event instanceof RewardEvent) {
            // In check mode the reward is dropped, but the queue still advances.
            if (AppConfig.getInstance().isCheckMode()) {
                ImLog.error(TAG, "审核模式不显示红包");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                RewardEvent rewardEvent = (RewardEvent) event;
                if (rewardEvent.isReward()) {
                    showRewardEnvelope2(rewardEvent.getRewardShowBean().taskIds);
                } else {
                    showRedEnvelope2(rewardEvent.getRewardShowBean().taskIds, rewardEvent.getRewardShowBean().list);
                }
            }
        } else if (event instanceof DaySignDialogItem) {
            showDaySignOrEvent();
        } else if (event instanceof RecommendDialogItem) {
            if (AppConfig.getInstance().isCheckMode()) {
                ImLog.error(TAG, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                postLiveRecommendEvent();
            }
        } else if (event instanceof ConversationDialogItem) {
            openRecordPage();
        } else if (event instanceof EarnMoneyDialogItem) {
            if (AppConfig.getInstance().isCheckMode()) {
                ImLog.error(TAG, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                postEarnMoneyEvent();
            }
        } else if (event instanceof AutoGreetDialogItem) {
            if (AppConfig.getInstance().isCheckMode()) {
                ImLog.error(TAG, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                postOneVOneEvent();
            }
        } else if (event instanceof CardAnimationEvent) {
            CardAnimationFirstActivity.start(mContext);
        } else if (event instanceof PreventFraudEvent) {
            // The fraud dialog is shown only while the message tab is current.
            if (currentTabIndex == messageTabIndex) {
                showPreventFraudDialog();
            } else {
                EventBus.getDefault().post(new NextDialogEvent());
            }
        } else if (event instanceof OneKeyFindDialogItem) {
            showOneKeyFindFilterDialog();
        } else {
            // An item of unknown type is dropped. The flag is cleared so the recursive call can
            // try the next item straight away.
            showingSerialDialog = false;
            showNextSerialDialog();
        }
    }

    private void postOneVOneEvent() {
        EventBus.getDefault().post(new ShowAutoGreetEvent());
    }

    private void postEarnMoneyEvent() {
        EventBus.getDefault().post(new ShowEarnMoneyEvent());
    }

    private void postLiveRecommendEvent() {
        EventBus.getDefault().post(new ShowRecommendEvent());
    }

    private void showRewardEnvelope2(String taskIds) {
        ImLog.debugPersist(TAG, "showRewardEnvelope() called with: taskIds = [" + taskIds + "]", true);
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .showRedEnvelope(BaseApp.getTopActivityRef().get(), taskIds,
                        new ShowCallback() {
                            @Override
                            public void onShow(@NonNull CommonDialog dialog) {
                                // Kept so that CallStartEvent can close the open reward dialog. It
                                // is cleared again on cancel and on dismiss.
                                currentDialog = dialog;
                            }

                            @Override
                            public void onCancel() {
                                currentDialog = null;
                            }

                            @Override
                            public void onDismiss() {
                                currentDialog = null;
                                ImLog.error("mmmm", "发送下一个事件1044");
                                // The reward envelope holds the queue until it is dismissed.
                                EventBus.getDefault().post(new NextDialogEvent());
                            }
                        });
    }

    private void showRedEnvelope2(String taskIds, List<RewardShowBean.RewardList> list) {
        ImLog.debugPersist(TAG, "showRedEnvelope() called with: taskIds = [" + taskIds + "]", true);
        if (BaseApp.getTopActivityRef().get() == null) return;
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .showRewardDialog(BaseApp.getTopActivityRef().get(), taskIds, list,
                        new ShowCallback() {
                            @Override
                            public void onShow(@NonNull CommonDialog dialog) {
                                // Unlike showRewardEnvelope2, this advances the queue as soon as
                                // the dialog is shown or cancelled, not only when it is dismissed.
                                EventBus.getDefault().post(new NextDialogEvent());
                                currentDialog = dialog;
                            }

                            @Override
                            public void onCancel() {
                                EventBus.getDefault().post(new NextDialogEvent());
                                currentDialog = null;
                            }

                            @Override
                            public void onDismiss() {
                                currentDialog = null;
                                ImLog.error("mmmm", "发送下一个事件838");
                                EventBus.getDefault().post(new NextDialogEvent());
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (UserPrefs.getInstance().logged) {
            ChatApp.initSdk();
        }
        super.onCreate(savedInstanceState);
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanDialog();
        }
        checkUploadLogFlag();
        ChatCallManger.getInstance().checkCallState();
        // Read per user id, so syncFamilyToTim skips users who have already synced.
        familySynced = UserPrefs.getInstance().isFamilySynced(UserInfoConfig.getInstance().id);
        onePixelReceiver = new OnePixelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // Screen on, screen off and user-present broadcasts go to OnePixelReceiver, which is
        // unregistered in onDestroy.
        registerReceiver(onePixelReceiver, intentFilter);
        PickupHttpHelper.getInstance().register(this);
        ChatHttpHelper.getInstance().register(this);
        clearChatDatabase();
        ChatMainActivity activity = this;
        // Config sync runs 500 ms after creation, and only for a logged-in user, as checked in
        // syncConfigData.
        AppUtils.postDelayed(() -> activity.syncConfigData(), 500L);
        EventBus.getDefault().post(new MainCreatedEvent(0));
    }

    /**
     * onResume 后才会 展示事件
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The customer service dot is refreshed on every resume as well as from the broadcast.
        int count = ZCSobotApi.getUnReadMessage(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        com.orhanobut.logger.Logger.t("sobot").e("onResume 未读消息数: " + count);
        updateUnreadBadge(count);
        // Set before showNextSerialDialog so that items held back in the background can show now.
        resumed = true;
        showNextSerialDialog();
        // Restarts location unless a request is in flight; startLocation itself returns once a fix
        // has been received.
        if (!locating) {
            startLocation();
        }
    }

    private void removeAllFragments() {
        // Any exception is swallowed, so the teardown in onDestroy continues.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();

            List<Fragment> fragmentList = fragmentManager.getFragments();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentList != null && fragmentList.size() > 0) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    if (fragmentList.get(i).isAdded()) {
                        fragmentTransaction.remove(fragmentList.get(i));
                    }
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    /** 取消注册登录状态接收器 */
    private void unregisterLoginReceiver() {
        if (loginStatusReceiver != null) {
            mContext.unregisterReceiver(loginStatusReceiver);
        }
    }

    /** 取消注册网络广播 */
    private void unregisterConnectivityReceiver() {
        unregisterReceiver(connectivityReceiver);
    }

    /** 取消注册广播 */
    private void unregisterReceivers() {
        try {
            if (userOfflineReceiver != null) {
                unregisterReceiver(userOfflineReceiver);
            }
            if (customerServiceReceiver != null) {
                unregisterReceiver(customerServiceReceiver);
            }
            if (onePixelReceiver != null) {
                unregisterReceiver(onePixelReceiver);
            }
        } catch (Exception exx) {
            ImLog.error("mmmmm", exx.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImLog.verbose("ChatMainActivity", "onPause");
        // Location stops only when BaseApp.activityCount is 0.
        if (BaseApp.activityCount == 0) {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // resumed is cleared in onStop, so a paused but still visible page keeps showing queued
        // dialogs.
        resumed = false;
        MatchManager.getInstance().check(this);
    }

    /** 跳转到消息Tab */
    private void switchToMessageTab() {
        switchFragment(messageTabIndex);
        mainTabs.setCurrentTab(messageTabIndex);
    }

    /**
     * 获取当前 Tab 的 Fragment
     */
    private Fragment findOrCreateFragment(int index, FragmentManager fragmentManager) {
        // Reuses any fragment the manager still holds under the tab's tag, including ones restored
        // after recreation. A new one is created only when none exists.
        String tag = getTabFragmentTag(index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    private String getTabFragmentTag(int index) {
        String tag;
        // The friends tag contains UserInfoConfig.sex: sex 2 on tab 0 gives "MainFragment_2_0".
        // When that value changes, the old fragment is not found and a new one is created. Other
        // tabs use "MainFragment_<index>".
        if (index == friendsTabIndex) {
            tag = String.format(fragmentTagFormat, UserInfoConfig.getInstance().sex + "_" + index);
        } else if (index == liveTabIndex) {
            tag = getMainTabTag();
        } else {
            tag = String.format(fragmentTagFormat, index);
        }
        return tag;
    }

    /**
     * 为每个Tab创建一个Fragment
     */
    private Fragment createFragment(int index) {
        Fragment fragment = null;
        if (index == messageTabIndex) {
            fragment = new MessageFragment(null, (containerViewId, fragmentManager, bannerList) -> {
                FragmentUtils.replace(fragmentManager, CommonBannerFragment.newInstance(bannerList), containerViewId);
            });
        } else if (index == meTabIndex) {
            fragment = new UserFragment();
        } else if (index == friendsTabIndex) {
            fragment = new MaleFriendsFragment();
        } else if (index == datingTabIndex) {
            fragment = new HomeMakeFriendFragment();
        } else if (index == dynamicTabIndex) {
            fragment = new HomeDynamicFragment();
        } else if (index == liveTabIndex) {
            // In teen mode the live slot gets the teen mode fragment with into_anti_addiction set,
            // matching the teen tags from getMainTabTag.
            if (UserPrefs.getInstance().isTeenMode) {
                fragment = (Fragment) ARouter.getInstance().build("/teen/teen_mode")
                        .withBoolean("into_anti_addiction", true).navigation();
            } else {
                fragment = (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation();
            }
        }
        return fragment;
    }

    /**
     * 登录后的会话初始化
     */
    public void resetUserState() {
        ImSessionManager.onLogin(null);
    }

    /**
     * 更新用户信息
     */
    public void refreshUserInfo() {
        LoginRepository.getInstance().getMyInfo().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        resetUserState();
                        UserPrefs.getInstance().setLogged(true);
                        ChatCallManger.getInstance().checkCallState();
                        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                        syncConfigData();
                    }
                });
    }

    /** 检查新版本，有新版本时打开升级页面 */
    public void checkAppVersion(Intent intent) {
        versionChecker.fetchOperationConfig().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<AppUpdateInfo>() {
                    @Override
                    public void onNext(AppUpdateInfo appLatestVersion) {
                        Integer code = appLatestVersion.code;
                        // A missing version code means no update. Only a higher code than the
                        // installed one opens the update page.
                        if (code == null) {
                            return;
                        }
                        int versionCode = AppUtils.getVersionCode(AppUtils.getContext());
                        if (code > versionCode) {
                            String updateDesc = appLatestVersion.isNew;
                            // type is parsed into responseFp, which also decides whether
                            // InstallApkEvent is honoured.
                            responseFp = Integer.parseInt(appLatestVersion.type);
                            String responseLastVersion = appLatestVersion.version;
                            String responseUrl = appLatestVersion.url;
                            Bundle bundle = new Bundle();
                            bundle.putInt("responseFP", responseFp);
                            bundle.putString("responseLastVersion", responseLastVersion);
                            bundle.putString("responseUrl", responseUrl);
                            bundle.putString("fixLog", updateDesc);
                            bundle.putString("fileSize", "10.2M");
                            AppUpdateActivity.start(mContext, bundle);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException exception) {
                        return false;
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestLocationPermission();
        initIntimacy(); // 初始化亲密度服务
        resetGenderSetting();
        chatSettingsHelper = ChatRepository.getInstance();
        versionChecker = AppConfigRepository.getInstance();
        Intent intent = getIntent();
        initAppFiles();
        restoreTabState(savedInstanceState);
        if (UserPrefs.getInstance().logged) {
            loadMyInfo();
            loadConfig();
            startLocation();
            registerCustomerServiceReceiver();
        }
        registerNetworkReceiver();
        checkAppVersion(intent);
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        // Each creation of this activity adds one to the stored enter count.
        UserInfoConfig.getInstance().updateEnterAppCount(enterAppCount + 1);
        // 注册事件侦听
        EventBus.getDefault().register(this);
        /** 2 秒后加入签到弹窗 */
        Observable.timer(2, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        ImLog.debug(TAG, "塞入下一个事件643");
                        eventQueue.offer(new DaySignDialogItem());
                        showNextSerialDialog();
                    }
                });
        // The recommend item is queued at 3 s, one second after the day-sign item, so it follows
        // that item in the queue.
        Observable.timer(3, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eventQueue.offer(new RecommendDialogItem());
                        showNextSerialDialog();
                    }
                });
        // The match check runs 5 s after start.
        Observable.timer(5, TimeUnit.SECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(l -> checkMatchService(l));
        handleJumpIntent(intent);
        handleFamilyJump(intent);
        ChatUploadManager.getInstance().upload();
    }

    private void handleJumpIntent(Intent intent) {
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String jumpData = intent.getStringExtra(EXTRA_JUMP_DATA);

        ImLog.verbose("jjj","jumpType = " + jumpType + "  roomId = " + jumpData);

        // Type 1 (TAB_TYPE_CHAT) opens the room only with a non-empty room id. Type 2
        // (TAB_TYPE_MESSAGE) switches to messages. Other values do nothing.
        if (jumpType == 1 && !TextUtils.isEmpty(jumpData)) {
            RoomChatActivity.Companion.start(this, jumpData);
        } else if (jumpType == 2) {
            // 带延迟 跳转消息列表
            this.postDelayedTask(() -> switchToMessageTab(), 600);
        }
    }

    private void handleFamilyJump(Intent intent) {
        int jumpType = intent.getIntExtra(EXTRA_JUMP_FAMILY_TYPE, 0);
        // 8 opens the family apply page. 10 opens family detail with the id from EXTRA_JUMP_DATA.
        // Other values do nothing.
        if (jumpType == 8) {
            // 跳转家族申请界面
            Intent intent1 = new Intent().setClassName(mContext, "com.zenlemex.chatapp.activity.FamilyApplyActivity");
            mContext.startActivity(intent1);
        } else if (jumpType == 10) {
            String roomId = intent.getStringExtra(EXTRA_JUMP_DATA);
            FamilyDetailActivity.Companion.start(mContext, roomId);
        }
    }

    private void handleFinishIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // killProcess ends the whole process, not only this activity.
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        if (isFinish) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ImLog.d(TAG, "onNewIntent.");
        handleFinishIntent(intent);
        // Every new intent closes the web socket and rechecks the call state before the jump
        // extras are handled.
        WebSocketManager.getInstance().disconnect();
        ChatCallManger.getInstance().checkCallState();
        handleJumpIntent(intent);
        handleFamilyJump(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 统一处理 onActivityResult，并转发给所有Fragment
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment in the manager gets the result, hidden tabs included.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_EARN_MONEY) {
            ImLog.error("mmmm", "从我要赚钱回来了");
            // Coming back from the earn-money page ends that dialog's turn, so the queue advances
            // after 500 ms.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(aLong -> {
                        ImLog.error("mmmm", "发送下一个事件1214");
                        EventBus.getDefault().post(new NextDialogEvent());
                    });
        } else if (requestCode == REQUEST_CODE_INSTALL && pendingInstallPath != null) {
            com.yanzhenjie.permission.AndPermission.with(mContext).install()
                    .rationale((context, file, executor) -> {
                    })
                    .onDenied(v -> AppUtils.showToast(R.string.request_install_permission))
                    .file(new File(pendingInstallPath))
                    .start();
            // Cleared so the install is retried only once per request.
            pendingInstallPath = null;
        }
    }

    /** 注册网络广播 */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /** 网络恢复后重新定位 */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 已经定位成功 不关心网络变化
            if (locationReceived) {
                return;
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean available = NetworkUtil.isConnected(ChatMainActivity.this);
                // Only a reconnect triggers a new location attempt.
                if (available) {
                    startLocation();
                }
            }
        }
    };

    /** 注册用户下线（被顶通知） */
    private void registerUserOfflineReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_user_offline");
        userOfflineReceiver = new UserOffLineReceiver();
        userOfflineReceiver.setCallback(() -> onUserOffline());
        registerReceiver(userOfflineReceiver, intentFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanCacheEvent event) {

    }

    @Override
    protected void initListeners() {
        // 注册登录状态通知
        registerLoginStatusReceiver();
        // 注册服务器通知被顶
        registerUserOfflineReceiver();
        // 聊天点击卡片
        registerRongClickHandler();
        // 新任务完成
        MessageCenter.getInstance().register(this);
        MessageCenter.getInstance()
                .subscribe(new MessageCallback<NewTaskRewardResult>(NewTaskRewardResult.class) {
                    @Override
                    public void onMessage(MessageInfo header, NewTaskRewardResult newTaskRewardResult) {
                        // A finished task loads its reward with that task id, so the reward jumps
                        // the queue.
                        loadRewardShowBeans(newTaskRewardResult.data.taskId);
                    }
                }, "onNewTaskReward", this);

        // RewardQueueEvent moves a stored task reward to the head of the queue again.
        RxBus.getInstance().toObservable(RewardQueueEvent.class)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(i -> onRewardListEvent(i));
    }

    private void checkNotificationPermission() {
        // Nothing to do when the check is switched off or notifications are already enabled.
        if (!PushSwitch.INSTANCE.isCheckEnabled() || NotificationUtils.isEnabled(this)) {
            return;
        }
        // Times are in seconds. Eight days since the last check gives 691,200 s / 3600 / 24 = 8.0,
        // which is more than 7, so the prompt shows and the time is stored again.
        float day = (System.currentTimeMillis() / 1000 - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime) / 3600f / 24f;
        if (day <= 7) {
            return;
        }
        UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000));
        new CommonDialog.Builder(this)
            .setMessage(AppUtils.getString(R.string.open_push_hint))
            .setNegativeText(AppUtils.getString(com.lormedex.calridex.R.string.later))
            .setPositiveText(AppUtils.getString(com.lormedex.calridex.R.string.to_settings))
            .setPositiveListener(v -> openAppSettings(v))
            .build().show();
    }

    @Override
    protected void onDestroy() {
        // 取消动态发布
        DynamicPublisher.getInstance().cancel();
        // 删除Fragment 避免引用变量无法被回收
        removeAllFragments();
        // 取消注册登录状态接收器
        unregisterLoginReceiver();
        // 取消注册广播
        unregisterReceivers();
        // 取消注册网络广播
        unregisterConnectivityReceiver();
        // 停止定位
        stopLocation();
        // Drops pending handler posts, such as the shake restart.
        handler.removeCallbacksAndMessages(null);
        // Read by the location callback, so fixes that arrive after this point are ignored.
        destroyed = true;
        liveFullWebDialog = null;
        if (locationClient != null) {
            // 停止定位后，对应的定位回调不再被调用。
            locationClient.stopLocation();
            // 销毁定位
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        MessageCenter.getInstance().unregister(this);
        AppDatabase.getInstance().closeDatabase();
        DynamicSource.getInstance().release();
        BlurImageCache.trimCache();
        super.onDestroy();
    }

    private void stopLocation() {
        if (locationClient != null) {
            // The client is unregistered, destroyed and nulled, so a later startLocation builds a
            // new one.
            locating = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void clearChatDatabase() {
        //在子线程执行操作
        Observable.fromCallable(new Callable<Byte>() {
            @Override
            public Byte call() throws Exception {
                // Every chat table is emptied each time this activity is created.
                ChatDatabase.getInstance().clearAllTables();
                return 0;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver<>());
    }

    private void openFamilyRoom(String fid) {
        RoomChatActivity.Companion.start(this, fid);
    }

    private void initAppFiles() {
        FileUtils.initDirs();
    }

    /**
     * 申请　安装未知来源应用权限
     */
    private void onInstallPermissionGranted(final InstallApkEvent event, Context context, File data, com.yanzhenjie.permission.RequestExecutor executor) {
        List<String> permissions = new ArrayList<>();
        permissions.add(AppUtils.getString(R.string.install_unknow_apk));
        // The path is kept so the result for REQUEST_CODE_INSTALL can retry the install with the
        // same file.
        pendingInstallPath = event.getFilePath();
        NotificationHelperBase.showInstallUnknowPermissionDialog(mContext, permissions, REQUEST_CODE_INSTALL);
    }

    /*初始化亲密度*/
    private void initIntimacy() {
        IntimacyManager intimacyStart = new IntimacyManager();
        intimacyStart.start(this);
    }

    /*注册客服未读消息广播*/
    private void registerCustomerServiceReceiver() {
        ZCSobotApi.checkIMConnected(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sobot_unreadCountBrocast");
        customerServiceReceiver = new CustomerServiceUnReadReceiver();
        registerReceiver(customerServiceReceiver, intentFilter);
    }

    /*更新消息未读*/
    private void updateMessageBadge(int unread) {
        // getChildAt(messageTabIndex) relies on initTabs adding the tabs in index order.
        // newMessageNum is added to the IM count, so 95 plus 10 shows "99+" and sets
        // unreadOverflow.
        TextView textView = (TextView) mainTabs.getChildAt(messageTabIndex).findViewById(R.id.pop_number);
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            unread += UserInfoConfig.getInstance().newMessageNum;
        }
        // The two brands listed get the launcher badge through JPush; all others get it through
        // BadgeUtils. The launcher badge gets the full number, while the tab text is capped at
        // "99+".
        switch (Build.BRAND.toLowerCase()) {
            case "huawei":
            case "honor":
                JPushInterface.setBadgeNumber(AppUtils.getContext(), unread);
                break;
            default:
                BadgeUtils.setBadgeCount(unread, AppUtils.getContext());
        }
        ImLog.debug(TAG, "小红点607:" + unread);
        // Logged-out users never see the tab badge. Overflow is reset so that the next count
        // redraws it.
        if (UserPrefs.getInstance().logged) {
            unreadOverflow = unread > 99;
            textView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            textView.setText(unread > 99 ? "99+" : unread + "");
        } else {
            unreadOverflow = false;
            textView.setVisibility(View.GONE);
        }
    }

    /*更新客服未读*/
    private void updateUnreadBadge(int unread) {
        // The customer service dot lives on the me tab. If that child view does not exist, nothing
        // happens.
        View firstTabView = mainTabs.getChildAt(meTabIndex);
        if (firstTabView == null) return;
        TextView textView = (TextView) firstTabView.findViewById(R.id.pop_number);
        // Visibility is updated on every call, but the layout below is changed only once.
        textView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The tag marks a pop_number view that has already been turned into an 8 dp dot with no
        // text, so repeated calls do not redo the layout.
        if (textView.getTag() != null) return;
        textView.setTag(true);
        textView.setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.height = params.width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8);
        params.leftMargin = 0;
        params.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2);
        params.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6);
        textView.setLayoutParams(params);
    }

    /*加载配置*/
    private void loadConfig() {
        LoginRepository.getInstance().getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<MFConfig>() {
                    @Override
                    public void onNext(MFConfig mfConfig) {
                        if (!TextUtils.isEmpty(mfConfig.baseInfo)) {
                            // The local file is named by the MD5 of the URL, so a new URL gets a
                            // new file and an existing file is never downloaded twice.
                            String fileName = HashUtils.md5(mfConfig.baseInfo);
                            File externalPath = BaseApp.appContext.getExternalFilesDir(null);
                            if (externalPath != null) {
                                String localPath = externalPath.getAbsolutePath() + File.separator + fileName;
                                if (!new File(localPath).exists()) {
                                    downloadBaseInfo(mfConfig.baseInfo, localPath);
                                }
                            }
                        }
                        // configLoaded is set before the event is posted, so subscribers already
                        // see true.
                        configLoaded = true;
                        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
                        resetUserState();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The session is reset whether or not the config loaded.
                        resetUserState();
                    }
                });
    }

    /*下载基本资料文件*/
    private void downloadBaseInfo(String baseInfoUrl, String localPath) {
        ChatRepository.getInstance().download(baseInfoUrl, localPath).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<File>() {
                    @Override
                    public void onNext(File file) {

                    }
                });
    }

    // 防诈骗防网贷弹窗
    private void showPreventFraudDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.v_prevent_frau_dialog, null);
        ImageView ivClose = (ImageView) contentView.findViewById(com.yanzhenjie.album.R.id.ivClose);
        ImageView ivView = (ImageView) contentView.findViewById(R.id.ivView);
        Button btnMore = (Button) contentView.findViewById(R.id.btnMore);
        // Without a configured picture, the image from the layout stays in place.
        if (MFConfig.getInstance().treatPic != null) {
            RequestOptions placeholderRequest = new RequestOptions().placeholder(R.drawable.img_fzp_tc);
            Glide.with(mContext).load(MFConfig.getInstance().treatPic).apply(placeholderRequest).into(ivView);
        }
        CommonDialog dialog = new CommonDialog.Builder(mContext)
                .setContentView(contentView).setCancelable(false).setCanceledOnTouchOutside(false).build();
        dialog.show();

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlActivity.open(mContext, MFConfig.getInstance().treatH5);
                dialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Marks the warning as shown, so later switches to messages no longer queue it.
        UserPrefs.getInstance().flagDefaultOff = true;
        // Any way of closing it, the button or the close icon, lets the queue move on.
        dialog.setOnDismissListener(dialog1 -> EventBus.getDefault().post(new NextDialogEvent()));
    }

    /*清理弹框确认*/
    private void onCleanDialogConfirm(View v) {
        checkNotificationPermission();
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

}

