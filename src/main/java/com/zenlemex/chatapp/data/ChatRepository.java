/*
 * A single shared instance that fetches pending rewards over HTTP, keeps a per-user flag in the
 * key-value store for whether the day-sign page was shown, and downloads files. The network
 * methods return cold Observables: nothing is requested until someone subscribes, and each
 * subscription builds a fresh request.
 */
package com.zenlemex.chatapp.data;

import com.gj.basemodule.api.ApiEndpoints;
import com.gj.basemodule.api.RequestTag;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;
import lib.net.core.http.request.BaseRequest;
import lib.net.core.http.response.ModelParser;
import lib.net.core.rx.ResultTransformer;
import tv.zenlemex.core.util.KvStoreProvider;

/** What the main screen loads and remembers for the chat side: rewards to show, day sign, files. */
public class ChatRepository {
    private static final ChatRepository INSTANCE = new ChatRepository();
    /**
     * Prefix of the per-user flag key. The uid is appended, so each account on the device keeps
     * its own flag.
     */
    private static final String DAY_SIGN_KEY = "day_sign_shown_";

    public static ChatRepository getInstance() {
        return INSTANCE;
    }

    /** The rewards waiting for the task (0: every task). */
    public Observable<RewardShowBean> getRewardShowBean(int taskIds) {
        // fromCallable defers building the request until subscription, so every subscriber gets a
        // new request with the URL and taskId read at that moment.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiEndpoints.buildServerUrl(ApiEndpoints.rewardGetRewards);
                    request.getParams().put("taskId", String.valueOf(taskIds));
                    return request;
                })
                .flatMap(HttpClient.getInstance()::get)
                .compose(new ModelParser<>(RewardShowBean.class))
                .compose(new ResultTransformer<>())
                .map(response -> response.data)
                .doOnEach(new RequestTag<>(ApiEndpoints.rewardGetRewards));
    }

    /** True once the day-sign page was shown to this user. */
    public boolean isDaySignShown(String uid) {
        // A uid that was never marked reads as false, so the page counts as not yet shown.
        return KvStoreProvider.INSTANCE.getBoolean(DAY_SIGN_KEY + uid, false);
    }

    /**
     * Writes true under the same prefix-plus-uid key that isDaySignShown reads. Nothing here ever
     * sets the flag back to false.
     */
    public void setDaySignShown(String uid) {
        KvStoreProvider.INSTANCE.put(DAY_SIGN_KEY + uid, true);
    }

    /** Downloads url to localPath. */
    public Observable<File> download(String url, String localPath) {
        return HttpClient.getInstance().download(url, new File(localPath));
    }
}
