package com.zenlemex.login.http;

import android.app.Activity;

import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;

import app.user.repo.AppConfigRepository;
import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observable;

/**
 * Hands the app configuration to the screens that follow it: sendAppConfigEvent posts the current
 * AppConfig on RxBus (the login page sends it when it opens and after a login).
 * startSyncDataFromNetwork (the main screen, after login) reloads the app config and reports this
 * device and its push registration id, each once per login: the report flags say it was sent,
 * and a login change clears them.
 */
public class ChatAppConfigDataHelper {
    private static final ChatAppConfigDataHelper INSTANCE = new ChatAppConfigDataHelper();

    private volatile boolean reportFlag;
    private volatile boolean reportJiGuangFlag;

    public static ChatAppConfigDataHelper getInstance() {
        return INSTANCE;
    }

    public void sendAppConfigEvent() {
        RxBus.getInstance().post(AppConfig.getInstance());
    }

    public void setReportFlag(boolean reported) {
        reportFlag = reported;
    }

    public void setReportJiGuangFlag(boolean reported) {
        reportJiGuangFlag = reported;
    }

    /** Reloads the app config, then sends the reports not yet sent; onDone (may be null) runs after. */
    public void startSyncDataFromNetwork(Activity activity, Runnable onDone) {
        AppConfigRepository repository = AppConfigRepository.getInstance();
        Observable<Object> reports = repository.fetchAppConfig().map(config -> (Object) config);
        if (!reportFlag) {
            reports = reports.concatWith(repository.uploadDeviceInfo().doOnNext(it -> reportFlag = true));
        }
        if (!reportJiGuangFlag) {
            reports = reports.concatWith(repository.registerJpush(JPushInterface.getRegistrationID(activity))
                    .doOnNext(it -> reportJiGuangFlag = true));
        }
        reports.subscribe(new EmptyObserver<Object>() {
            @Override
            public void onComplete() {
                sendAppConfigEvent();
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
    }
}
