// Stand-in for the TRTC SDK (com.tencent.liteav:LiteAVSDK_TRTC; native code, and no media server
// here): no audio or video is captured, sent or rendered. It keeps what the app asked for (room,
// local preview and its view, muted video/audio, the remote views by user) and answers enterRoom /
// exitRoom through the listener on the main thread, as the SDK does. A remote party joins only
// through the hook remoteUserEnterRoom(userId, hasVideo) (in the SDK the media server reports it).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;
    private TXCloudVideoView localView;
    private boolean localVideoMuted;
    private boolean localAudioStarted;
    private boolean localAudioMuted;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        room = param;
        long start = SystemClock.elapsedRealtime();
        handler.post(() -> {
            if (listener != null) {
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        boolean wasIn = room != null;
        room = null;
        remoteViews.clear();
        if (wasIn) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            });
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        localVideoMuted = mute;
    }

    public void startLocalAudio(int quality) {
        localAudioStarted = true;
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void updateRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    // ---- what the app asked for (tests and runs read it)

    public TRTCCloudDef.TRTCParams getRoom() {
        return room;
    }

    public TXCloudVideoView getLocalView() {
        return localView;
    }

    public TXCloudVideoView getRemoteView(String userId) {
        return remoteViews.get(userId);
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public boolean isLocalAudioSending() {
        return localAudioStarted && !localAudioMuted;
    }

    /** The media server's report that userId joined the room (with or without video). */
    public void remoteUserEnterRoom(String userId, boolean hasVideo) {
        if (listener != null && room != null) {
            listener.onRemoteUserEnterRoom(userId);
            listener.onUserVideoAvailable(userId, hasVideo);
        }
    }
}
