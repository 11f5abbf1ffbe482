/*
 * Keeps the state of the single dynamic being published in one process-wide instance and notifies
 * listeners on every state change. Starting a photo or video publish records its data and moves
 * the state to publishing. The publisher's outcome then calls onPublishSuccess or onPublishFailed,
 * which move the state to idle or failed. retry runs only from failed and reports back through the
 * same two methods.
 */
package com.zenlemex.chatapp.dynamicvideo;

import androidx.fragment.app.FragmentActivity;

import com.zenlemex.chatapp.dynamic.upload.DynamicPublisher;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic being published (one at a time): what it holds, and whether it is publishing,
 * failed or done. type 1 is a photo dynamic, 2 a video one. Listeners (the tips bar) hear every
 * change; retry publishes the failed one again from its last finished step.
 */
public class DynamicSource {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PUBLISHING = 1;
    public static final int STATE_FAILED = 2;

    private static final DynamicSource INSTANCE = new DynamicSource();

    public interface Listener {
        void onStateChanged(int state);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private int type;
    private String content;
    private String videoPath;
    private List<AlbumBean> albums;

    public static DynamicSource getInstance() {
        return INSTANCE;
    }

    public boolean isPublishing() {
        return state == STATE_PUBLISHING;
    }

    public int getState() {
        return state;
    }

    /**
     * Clears any video path, so the photo data alone describes the dynamic.
     */
    public void startImagePublish(List<AlbumBean> albums, String content, int type) {
        this.albums = albums;
        this.content = content;
        this.videoPath = null;
        this.type = type;
        setState(STATE_PUBLISHING);
    }

    /**
     * Drops any photos, so only the video path is left.
     */
    public void startVideoPublish(String videoPath, int type) {
        this.videoPath = videoPath;
        this.albums = null;
        this.type = type;
        setState(STATE_PUBLISHING);
    }

    public void onPublishSuccess() {
        setState(STATE_IDLE);
    }

    public void onPublishFailed() {
        setState(STATE_FAILED);
    }

    /** Publishes the failed dynamic again; DynamicPublisher resumes from its last finished step. */
    public void retry(FragmentActivity activity) {
        // A retry while idle or already publishing is ignored, so repeated taps do not start a
        // second publish.
        if (state != STATE_FAILED) {
            return;
        }
        // Listeners switch to the publishing tip before the publisher starts.
        setState(STATE_PUBLISHING);
        DynamicPublisher.getInstance().publish(activity, new DynamicPublisher.PublishCallback() {
            @Override
            public void onPhotosReady(String content, List<AlbumBean> albumBeans) {
                onPublishFailed();
            }

            @Override
            public void onFailure(String videoPath, String cover) {
                onPublishFailed();
            }

            @Override
            public void onSuccess() {
                onPublishSuccess();
            }
        });
    }

    /** The main screen is gone: forget the dynamic and the listeners. */
    public void release() {
        listeners.clear();
        albums = null;
        content = null;
        videoPath = null;
        state = STATE_IDLE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are notified from a copy, so one may remove itself or add another during the loop
     * without a ConcurrentModificationException. Every call is sent, even when the new state
     * equals the old one.
     */
    private void setState(int state) {
        this.state = state;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(state);
        }
    }
}
