// Stand-in for LiteAV's live pusher (com.tencent.rtmp.TXLivePusher; native code, no media server
// here): nothing is captured or sent. It keeps the preview view and the url it was asked to push to.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXCloudVideoView previewView;
    private String pushUrl;

    public TXLivePusher(Context context) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** Answers 0 (started) for an rtmp url, -1 otherwise. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -1;
        }
        pushUrl = url;
        return 0;
    }

    public void stopPusher() {
        pushUrl = null;
    }

    public boolean isPushing() {
        return pushUrl != null;
    }

    /** The url being pushed to, or null. */
    public String getPushUrl() {
        return pushUrl;
    }
}
