package com.gj.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Plays an effect animation (a loaded EffectConfig) over what is behind it. */
public class GJEffectView extends FrameLayout {
    private static final long DURATION = 3000;
    private final ImageView frame;
    private EffectConfig config;
    private Animator animator;

    public GJEffectView(Context context) {
        this(context, null);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new ImageView(context);
        frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setConfig(EffectConfig config) {
        this.config = config;
    }

    /** Shows the effect and fades it in; the listener hears when it has played. */
    public void play(AnimatorListenerAdapter listener) {
        stop();
        if (config == null) {
            return;
        }
        frame.setImageBitmap(BitmapFactory.decodeFile(config.path));
        animator = ObjectAnimator.ofFloat(frame, "alpha", 0f, 1f).setDuration(DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
