/*
 * Builds its children in code: a 90x120 dp video frame holding the remote view, and a clock text
 * view stacked in the same FrameLayout. Only one of the two is visible at a time. show() adds the
 * whole view to the WindowManager as an overlay window, and removeFromWindow takes it off again.
 * Both check getParent(), so repeated calls neither add the window twice nor remove a window that
 * isn't there. enterVideoMode and resetToVoiceMode switch the visible child while the window stays
 * up.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import tv.zenlemex.core.util.AppUtils;

/**
 * The minimised call, floating over other apps' windows: in video mode the other party's picture
 * (getTXCloudVideoView) over the own one (in getLayoutVideo), in voice mode the call's clock.
 */
public class VoiceFloatingView extends FrameLayout {
    /** show(): the video mode. */
    public static final int MODE_VIDEO = 1;
    /** show(): the voice mode. */
    public static final int MODE_VOICE = 2;

    private final WindowManager windowManager;
    private final FrameLayout layoutVideo;
    private final TXCloudVideoView remoteContainer;
    private final TextView callTime;
    /**
     * Set only by enterVideoMode and resetToVoiceMode; read through isInVideoMode.
     */
    private boolean videoMode;

    public VoiceFloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutVideo = new FrameLayout(context);
        remoteContainer = new TXCloudVideoView(context);
        // The remote view gets the same 90x120 dp as its frame, so it fills the frame, and the own
        // picture added to layoutVideo lies beneath it.
        layoutVideo.addView(remoteContainer, new LayoutParams(AppUtils.dp2px(90), AppUtils.dp2px(120)));
        addView(layoutVideo, new LayoutParams(AppUtils.dp2px(90), AppUtils.dp2px(120)));
        callTime = new TextView(context);
        callTime.setTextColor(Color.WHITE);
        callTime.setBackgroundColor(0xCC333333);
        callTime.setGravity(Gravity.CENTER);
        int padding = AppUtils.dp2px(12);
        callTime.setPadding(padding, padding, padding, padding);
        addView(callTime, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A new view starts in voice mode: clock visible, video frame gone, videoMode false.
        resetToVoiceMode();
    }

    /** Where the own picture goes (beneath the other party's). */
    public ViewGroup getLayoutVideo() {
        return layoutVideo;
    }

    /** Where the other party's picture goes. */
    public TXCloudVideoView getTXCloudVideoView() {
        return remoteContainer;
    }

    public boolean isInVideoMode() {
        return videoMode;
    }

    public void enterVideoMode() {
        videoMode = true;
        layoutVideo.setVisibility(VISIBLE);
        callTime.setVisibility(GONE);
    }

    public void resetToVoiceMode() {
        videoMode = false;
        layoutVideo.setVisibility(GONE);
        callTime.setVisibility(VISIBLE);
    }

    public void setCallTime(String time) {
        callTime.setText(time);
    }

    /** Shows the window (MODE_VIDEO or MODE_VOICE) at the top right, once. */
    public void show(int mode) {
        // Applied on every call, even when the window is already shown, so calling show() again
        // with another mode only switches what is visible.
        layoutVideo.setVisibility(mode == MODE_VIDEO ? VISIBLE : GONE);
        callTime.setVisibility(mode == MODE_VIDEO ? GONE : VISIBLE);
        // Already attached to a window: adding it again would throw, so stop here.
        if (getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Anchored top and END, so y is measured down from the top edge: 80 dp below it, against
        // the right side in left-to-right layouts.
        params.y = AppUtils.dp2px(80);
        windowManager.addView(this, params);
    }

    public void removeFromWindow() {
        // WindowManager.removeView throws for a view that isn't attached, so a second call or one
        // before show() does nothing.
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }

    public void removeWithoutAnimation() {
        removeFromWindow();
    }
}
