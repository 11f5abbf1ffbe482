/*
 * Holds one instance. Its static calls and its instance methods all end in the single TRTCCloud
 * shared instance built from the application context. Starting a preview first stores the target
 * view on ChatCallManger.localVideoView and then starts TRTC's local preview in it. The static
 * start/startLocalPreview and stop/stopLocalPreview pairs behave the same.
 */
package com.calridex.audiochat.onevone.viewmodel;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import tv.zenlemex.core.util.AppUtils;

/**
 * The local camera preview of the ringing screens (before a call runs), on TRTC: start it in a
 * view with the front or back camera, switch the camera, stop it.
 */
public class CallPreviewManager {
    private static final CallPreviewManager INSTANCE = new CallPreviewManager();

    public static CallPreviewManager getInstance() {
        return INSTANCE;
    }

    public static void start(boolean frontCamera, TXCloudVideoView view) {
        INSTANCE.startPreview(frontCamera, view);
    }

    public static void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        INSTANCE.startPreview(frontCamera, view);
    }

    public static void stop() {
        INSTANCE.stopPreview();
    }

    public static void stopLocalPreview() {
        INSTANCE.stopPreview();
    }

    public static void switchCamera(boolean frontCamera) {
        // Switches the camera of the running preview; true selects the front camera.
        trtc().getDeviceManager().switchCamera(frontCamera);
    }

    public void startPreview(boolean frontCamera, TXCloudVideoView view) {
        // The view stays recorded on the call manager; stopPreview does not clear it.
        ChatCallManger.getInstance().localVideoView = view;
        trtc().startLocalPreview(frontCamera, view);
    }

    public void stopPreview() {
        trtc().stopLocalPreview();
    }

    private static TRTCCloud trtc() {
        // TRTCCloud.sharedInstance returns the same engine each time, so preview, camera switch
        // and stop all act on one engine.
        return TRTCCloud.sharedInstance(AppUtils.getAppContext());
    }
}
