package com.zenlemex.login.effect;

import com.gj.effect.util.FileUtils;

import app.effect.download.api.UploadListener;
import app.effect.download.api.Uploader;

import lib.net.core.http.HttpClient;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.g0;
import io.reactivex.z;

import java.io.File;

public class FileUploader implements Uploader {

    /**
     * Any exception from either FileUtils call fails the chain. The listener then gets onFailure
     * with the same tag and apiId, and no download is started.
     */
    static String validateFile(String path) throws Exception {
        FileUtils.checkPath(path);
        FileUtils.preparePath(path);
        return path;
    }

    @Override
    public void download(final String tag, String targetFilePath, UploadListener listener, final int apiId) {
        z.s3(targetFilePath)
                .G3(FileUploader::validateFile)
                .r2(path -> HttpClient.getInstance().download(tag, new File(path)))
                .y0(new ResultTransformer<>())
                .g(new g0<File>() {
                    @Override
                    public void onSubscribe(io.reactivex.p0.c_2 d) {

                    }

                    @Override
                    public void onNext(File file) {
                        // The listener receives the absolute path of the downloaded file.
                        listener.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e, tag, apiId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
