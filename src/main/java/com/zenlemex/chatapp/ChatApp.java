/*
 * onCreate always does the local setup in a fixed order. The static app reference comes first,
 * then the AppUtils, MMKV and ARouter initializers, then getInstance is called once on each config
 * holder. initSdk can be called many times: under the class lock, a static flag keeps the SDK
 * block to one run per process. The socket connect repeats on every call that finds a logged-in
 * user.
 */
package com.zenlemex.chatapp;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.room.TimManager;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.mmkv.MMKV;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;

import app.im.chat.event.IMUnreadCountEvent;
import app.logging.ImLog;
import tv.zenlemex.core.util.AppUtils;

/**
 * The application: sets up what every screen reads (AppUtils, the MMKV store, the stored configs
 * and the logged-in user, routing), and, once the user has passed the privacy gate, the SDKs
 * and the message socket (initSdk; the main screen calls it again after login). The IM tells the
 * main screen each new message (TimManager's MessagePair), the total unread count
 * (IMUnreadCountEvent) and being logged in elsewhere or a signature that expired (the broadcast
 * "action_user_offline").
 */
public class ChatApp extends BaseApp {
    private static final String TAG = "ChatApp";
    /** The IM app id, from the setting "jiaoyou.im.appid". */
    private static final int IM_SDK_APP_ID = Integer.getInteger("jiaoyou.im.appid", 1400000001);

    private static Application app;
    private static boolean sdkReady;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initSdk is called below, because initSdk returns at once while app is null.
        app = this;
        AppUtils.init(this);
        MMKV.initialize(this);
        ARouter.init(this);
        AppConfig.getInstance();
        MFConfig.getInstance();
        UserInfoConfig.getInstance();
        UserPrefs.getInstance();
        // Before the privacy policy is accepted, only the local setup above runs; the SDKs wait
        // for a later initSdk call.
        if (PrivacyUtils.canInitSDK()) {
            initSdk();
        }
    }

    /**
     * Starts the SDKs that may only run after the privacy policy was accepted (once per process),
     * and, when someone is logged in, the message socket.
     */
    public static synchronized void initSdk() {
        if (app == null || !PrivacyUtils.canInitSDK()) {
            return;
        }
        // The flag flips before the setup runs; together with the class lock, this gives exactly
        // one run per process.
        if (!sdkReady) {
            sdkReady = true;
            // AMap requires both privacy calls before its location client is used; they report the
            // prompt as shown and agreed, since the gate above has passed.
            AMapLocationClient.updatePrivacyShow(app, true, true);
            AMapLocationClient.updatePrivacyAgree(app, true);
            boolean imReady = V2TIMManager.getInstance().initSDK(app, IM_SDK_APP_ID, new V2TIMSDKConfig());
            ImLog.info(TAG, "SDKs started, IM " + (imReady ? "ready" : "not ready"));
            TimManager.getInstance();
            V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
                @Override
                public void onKickedOffline() {
                    app.sendBroadcast(new Intent("action_user_offline"));
                }

                @Override
                public void onUserSigExpired() {
                    // An expired signature is handled exactly like being kicked offline: the same
                    // broadcast goes out.
                    onKickedOffline();
                }
            });
            V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
                @Override
                public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                    // Posted as sticky, so a subscriber that registers later still gets the latest
                    // count; the long is cast to int.
                    EventBus.getDefault().postSticky(new IMUnreadCountEvent((int) totalUnreadCount));
                }
            });
        }
        if (UserPrefs.getInstance().logged) {
            WebSocketManager.getInstance().connect();
        }
    }
}
