/*
 * A FrameLayout that plays an effect folder as a frame animation. play() lists the folder's files,
 * sorts them by path and drives a linear ValueAnimator over their indices. Each index's frame is
 * decoded into one reused full-size ImageView. stop() and detaching cancel the animation without
 * telling the listener.
 */
package com.gj.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * Plays an effect: the image frames in the config's folder, in name order, at its frame rate,
 * once; the listener hears the end. stop() ends it at once.
 */
public class GJEffectView extends FrameLayout {
    private EffectConfig config;
    private ValueAnimator animator;
    private ImageView frameView;

    public GJEffectView(Context context) {
        this(context, null);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(EffectConfig config) {
        this.config = config;
    }

    public void play(AnimatorListenerAdapter listener) {
        // Stopping first drops the earlier run's listeners, so only the newest listener ever hears
        // an end.
        stop();
        File[] frames = config == null || config.dir == null ? null : config.dir.listFiles(File::isFile);
        if (frames == null || frames.length == 0) {
            // With no config, folder or files, the listener is told at once, during this call,
            // with a null Animator.
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Files are ordered by path text, so frame names need zero-padding: "10.png" sorts before
        // "2.png".
        Arrays.sort(frames);
        if (frameView == null) {
            frameView = new ImageView(getContext());
            frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (frameView.getParent() == null) {
            addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int fps = config.fps > 0 ? config.fps : 20;
        animator = ValueAnimator.ofInt(0, frames.length - 1);
        // E.g. 60 frames at fps 0 fall back to 20, so 60 * 1000 / 20 = 3000 ms.
        animator.setDuration(frames.length * 1000L / fps);
        animator.setInterpolator(new LinearInterpolator());
        // Each shown frame is decoded from disk on every animation update. A file that will not
        // decode yields null, which clears the image. The last frame stays shown after the end.
        animator.addUpdateListener(a -> frameView.setImageBitmap(
                BitmapFactory.decodeFile(frames[(Integer) a.getAnimatedValue()].getAbsolutePath())));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // Listeners are removed first because cancel() would otherwise report onAnimationEnd
            // to the caller's listener.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
