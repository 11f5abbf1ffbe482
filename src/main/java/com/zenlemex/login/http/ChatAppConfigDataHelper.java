/*
 * Keeps one shared helper whose two flags decide whether the device and push reports are sent
 * again. A sync runs strictly in order: the config fetch, then the device report, then the push
 * report, then onSynced. The flags live only in memory on that one instance. Each is set only
 * after its report call emitted a result, so a report that failed is tried again on the next sync.
 * Any failure in the chain is logged and ends the sync without calling onSynced.
 */
package com.zenlemex.login.http;

import android.content.Context;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;

import app.logging.ImLog;
import app.user.repo.AppConfigRepository;
import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observable;
import lib.net.core.http.response.ApiResult;

/**
 * Keeps the app configuration and the device's reports in step with the server for the logged-in
 * user: startSyncDataFromNetwork fetches the config, then reports the device ids and the push
 * registration id once per session (the report flags; a login change clears them), and hands
 * the config on. sendAppConfigEvent posts the current AppConfig on RxBus for the screens that
 * follow it (the login page sends it when it opens and after a login).
 */
public class ChatAppConfigDataHelper {
    private static final String TAG = "ChatAppConfigDataHelper";
    /**
     * Created eagerly with the class, so every caller shares the same flags.
     */
    private static final ChatAppConfigDataHelper INSTANCE = new ChatAppConfigDataHelper();
    /** The device ids were reported in this session. */
    private boolean reportFlag;
    /** The push registration id was reported in this session. */
    private boolean reportJiGuangFlag;

    public static ChatAppConfigDataHelper getInstance() {
        return INSTANCE;
    }

    public void setReportFlag(boolean reported) {
        reportFlag = reported;
    }

    public void setReportJiGuangFlag(boolean reported) {
        reportJiGuangFlag = reported;
    }

    public void sendAppConfigEvent() {
        RxBus.getInstance().post(AppConfig.getInstance());
    }

    /** onSynced (may be null) runs once the config and the reports went through. */
    public void startSyncDataFromNetwork(Context context, Runnable onSynced) {
        // The push flag and the registration id are read now, while the chain is built; reportFlag
        // is read only once the config arrived.
        AppConfigRepository repository = AppConfigRepository.getInstance();
        repository.fetchAppConfig()
                .doOnNext(config -> sendAppConfigEvent())
                .flatMap(config -> reportFlag ? Observable.<ApiResult>empty()
                        : repository.uploadDeviceInfo().doOnNext(result -> reportFlag = true))
                .ignoreElements()
                .andThen(reportJiGuangFlag ? Observable.<ApiResult>empty()
                        : repository.registerJpush(JPushInterface.getRegistrationID(context))
                        .doOnNext(result -> reportJiGuangFlag = true))
                .subscribe(result -> {
                }, e -> ImLog.e(TAG, "config sync failed: " + e), () -> {
                    // Runs only when every step completed; an error anywhere goes to the log
                    // instead.
                    if (onSynced != null) {
                        onSynced.run();
                    }
                });
    }
}
