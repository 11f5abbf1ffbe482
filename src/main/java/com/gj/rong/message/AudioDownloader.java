/*
 * Fetches the greet's reply voice with HttpClient into the app's chat/greet/ directory and records
 * the file's absolute path on the Audio object before emitting the same bean. Without a URL the
 * bean passes through unchanged.
 */
package com.gj.rong.message;

import com.gj.rong.model.Audio;
import com.gj.rong.model.AutoGreetContentBean;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import lib.net.core.http.HttpClient;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.HashUtils;

/** Downloads the reply voice of an auto-greet, so it can be sent as a file; sets its local path. */
public final class AudioDownloader {
    private AudioDownloader() {
    }

    public static Observable<AutoGreetContentBean> download(AutoGreetContentBean bean) {
        Audio voice = bean.getReplyAudio();
        if (voice == null || voice.getUrl() == null || voice.getUrl().isEmpty()) {
            // Emits at once on the subscribing thread, without the switch to the main thread
            // below.
            return Observable.just(bean);
        }
        // The file name is the hash of the URL plus ".wav", so one URL always maps to the same
        // file.
        File target = new File(FileUtils.getDirPath(AppUtils.getContext(), "chat/greet/"), HashUtils.hash(voice.getUrl()) + ".wav");
        // The path is set on the bean's own Audio object, and results arrive on the main thread.
        return HttpClient.getInstance().download(voice.getUrl(), target)
                .map(file -> {
                    voice.setLocalPath(file.getAbsolutePath());
                    return bean;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
