/*
 * Builds the upload request on an io thread, zipping the log folder into the cache directory, then
 * hands it to HttpClient.upload. Only the reply or the error is logged, and nothing is returned to
 * the caller.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.api.ApiEndpoints;

import java.io.File;

import app.logging.ImLog;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import lib.net.core.http.HttpClient;
import lib.net.core.http.annotation.PartName;
import lib.net.core.http.request.BaseRequest;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ZipUtils;

/** Sends the app's log files (the "log" folder, zipped) to the server (/app/uploadLog). */
public class LogUploader {
    private static final String TAG = "LogUploader";

    static class LogUploadRequest extends BaseRequest {
        /**
         * The file field is sent under the part name "file".
         */
        @PartName("file")
        public File file;
    }

    public static void upload() {
        // fromCallable defers the zipping until subscription, and any exception it throws reaches
        // the error logger instead of the caller.
        Observable.fromCallable(() -> {
            File logDir = FileUtils.getDir(AppUtils.getContext(), "log");
            File zip = new File(AppUtils.getContext().getCacheDir(), "log.zip");
            LogUploadRequest request = new LogUploadRequest();
            request.url = ApiEndpoints.buildServerUrl("/app/uploadLog");
            request.file = ZipUtils.zip(logDir.getAbsolutePath(), zip.getAbsolutePath());
            return request;
        }).subscribeOn(Schedulers.io())
                .flatMap(HttpClient.getInstance()::upload)
                .subscribe(reply -> ImLog.info(TAG, "logs uploaded"),
                        error -> ImLog.e(TAG, "log upload failed: " + error));
    }
}
