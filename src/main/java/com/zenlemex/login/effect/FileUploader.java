/*
 * Downloads a file to a caller-given path and reports the result through an UploadListener. Inside
 * one stream, the path goes through validateFile, then to the shared HttpClient download for the
 * given tag. The resulting File, or any error, is passed on to the listener.
 */
package com.zenlemex.login.effect;

import com.gj.effect.util.FileUtils;

import app.effect.download.api.UploadListener;
import app.effect.download.api.Uploader;

import lib.net.core.http.HttpClient;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observer;
import io.reactivex.Observable;

import java.io.File;

public class FileUploader implements Uploader {

    /**
     * Runs the FileUtils path check and then the preparation step, in that order, and returns the
     * path unchanged. Because it runs inside map, any exception thrown here reaches onError, so
     * the listener gets onFailure instead of the caller seeing a throw.
     */
    static String validateFile(String path) throws Exception {
        FileUtils.checkPath(path);
        FileUtils.preparePath(path);
        return path;
    }

    @Override
    public void download(final String tag, String targetFilePath, UploadListener listener, final int apiId) {
        Observable.just(targetFilePath)
                .map(FileUploader::validateFile)
                .flatMap(path -> HttpClient.getInstance().download(tag, new File(path)))
                .compose(new ResultTransformer<>())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        listener.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures from validation, the HTTP call or the result transform all
                        // arrive here, with the caller's tag and apiId passed back unchanged.
                        listener.onFailure(e, tag, apiId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
