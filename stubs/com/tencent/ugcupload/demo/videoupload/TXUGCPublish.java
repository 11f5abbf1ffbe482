// Stand-in for Tencent's VOD upload demo source (no artifact; the cloud can't be had): "uploads" by
// copying the video (and cover) into <files dir>/ugc_upload/<videoId>/ on a worker thread, reporting
// progress per 64 KB and then a result whose videoURL/coverURL are file:// URLs, all on the main
// thread. canclePublish() stops the copy and reports PUBLISH_RESULT_CANCELED.
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class TXUGCPublish {

    private static final int CHUNK = 64 * 1024;

    private final Context context;
    /**
     * Only echoed in the success descMsg here; in Tencent's demo the custom key tells users apart
     * for resumable uploads.
     */
    private final String customKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;
    private volatile boolean publishing;

    public TXUGCPublish(Context context, String customKey) {
        this.context = context.getApplicationContext();
        this.customKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload; 0 when it started, else an error code (and no callbacks follow). */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        // The signature is only checked for being non-empty and is never sent anywhere, whereas
        // Tencent's TXUGCPublish hands it to the VOD service to authorize the upload; enableResume
        // and fileName are ignored here.
        if (param == null || TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)
                || !new File(param.videoPath).isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_INVALID_PARAM;
        }
        if (publishing) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_BUSY;
        }
        publishing = true;
        cancelled = false;
        final File video = new File(param.videoPath);
        final File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(video, cover);
            }
        }, "TXUGCPublish").start();
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    public void canclePublish() {
        cancelled = true;
    }

    private void upload(File video, File cover) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        String videoId = UUID.randomUUID().toString().replace("-", "");
        File dir = new File(new File(context.getFilesDir(), "ugc_upload"), videoId);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long total = video.length() + (cover != null && cover.isFile() ? cover.length() : 0);
            long[] done = new long[]{0};
            File videoCopy = new File(dir, video.getName());
            copy(video, videoCopy, total, done);
            String coverUrl = "";
            if (cover != null && cover.isFile()) {
                File coverCopy = new File(dir, cover.getName());
                copy(cover, coverCopy, total, done);
                coverUrl = Uri.fromFile(coverCopy).toString();
            }
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
            result.descMsg = "publish success (" + customKey + ")";
            result.videoId = videoId;
            result.videoURL = Uri.fromFile(videoCopy).toString();
            result.coverURL = coverUrl;
        } catch (CancelledException e) {
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_CANCELED;
            result.descMsg = "publish canceled";
        } catch (IOException e) {
            result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
            result.descMsg = e.toString();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                publishing = false;
                if (listener != null) {
                    listener.onPublishComplete(result);
                }
            }
        });
    }

    private void copy(File from, File to, final long total, long[] done) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[CHUNK];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new CancelledException();
                    }
                    out.write(buffer, 0, n);
                    done[0] += n;
                    final long uploaded = done[0];
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPublishProgress(uploaded, total);
                            }
                        }
                    });
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static class CancelledException extends IOException {
    }
}
