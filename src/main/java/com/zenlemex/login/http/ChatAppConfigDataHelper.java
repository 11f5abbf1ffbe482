package com.zenlemex.login.http;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;

/**
 * Hands the app configuration to the screens that follow it: sendAppConfigEvent posts the current
 * AppConfig on RxBus (the login page sends it when it opens and after a login).
 */
public class ChatAppConfigDataHelper {
    private static final ChatAppConfigDataHelper INSTANCE = new ChatAppConfigDataHelper();

    public static ChatAppConfigDataHelper getInstance() {
        return INSTANCE;
    }

    public void sendAppConfigEvent() {
        RxBus.getInstance().post(AppConfig.getInstance());
    }
}
