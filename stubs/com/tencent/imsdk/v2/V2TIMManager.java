// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core and the IM server can't be had
// here): the entry point. login accepts any non-empty user id and signature (there is no server to
// check them) and sets the login status; messages and conversations live in a local in-memory store
// (see V2TIMMessageManager for the incoming-message hooks). A group message sent here is kept in the
// group's history as mine; there is no IM server to pass it on. Callbacks run on the main thread.
// Hook: kickOffline() plays the account being taken by another device.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    private final LocalIMStore store = LocalIMStore.INSTANCE;
    private volatile String loginUser;
    private volatile boolean initialized;
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        // The context and config are ignored in this stub, and only sdkAppID > 0 decides the
        // result; the real SDK starts its native core with them.
        initialized = sdkAppID > 0;
        return initialized;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        // No check here that initSDK ran, unlike the real SDK, which fails a login made before
        // initialization.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "userID and userSig are needed");
            return;
        }
        loginUser = userID;
        store.succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            store.fail(callback, LocalIMStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        store.succeed(callback);
    }

    /**
     * Sends custom data to the group: kept in the group's history as mine, sent, or failed when no
     * one is logged in. Returns the message id.
     */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority,
                                         V2TIMValueCallback<V2TIMMessage> callback) {
        // The priority argument is ignored in this stub, unlike the real SDK.
        if (customData == null || TextUtils.isEmpty(groupID)) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return null;
        }
        V2TIMMessage msg = messageManager.createCustomMessage(customData);
        String sender = loginUser;
        store.addToGroup(msg, groupID, sender, true,
                sender != null ? V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC : V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL);
        if (sender != null) {
            store.succeed(callback, msg);
        } else {
            store.fail(callback, LocalIMStore.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        }
        return msg.getMsgID();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        // Never gives the logging-in status here; the real SDK reports V2TIM_STATUS_LOGINING while
        // a login is under way.
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /** Hook for tests: another device logs in as this user; the SDK logs out and tells its listeners. */
    public static void kickOffline() {
        instance.loginUser = null;
        instance.store.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMSDKListener listener : instance.sdkListeners) {
                    listener.onKickedOffline();
                }
            }
        });
    }

    /** Hook for tests: forgets every message, conversation and draft and logs out. */
    public static void resetLocalStore() {
        LocalIMStore.INSTANCE.reset();
        instance.loginUser = null;
    }
}
