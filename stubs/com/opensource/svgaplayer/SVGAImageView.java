// Stand-in for the SVGAPlayer library (not served): an ImageView that plays an SVGADrawable's
// frames with a ValueAnimator (frames / fps per loop, loops = 0 forever) and reports each step,
// repeat and the end to its SVGACallback.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    /**
     * clearsAfterStop is never changed here, so a stop or end always clears the drawable; the
     * library lets it be set through setClearsAfterStop or the clearsAfterStop XML attribute.
     */
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * The XML attributes are ignored here, while the library's view reads attributes such as
     * loopCount, source and autoPlay from them.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Number of plays; 0 or less plays forever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        final SVGADrawable drawable = getSVGADrawable();
        if (drawable == null) {
            return;
        }
        stopAnimation(false);
        drawable.setCleared(false);
        final SVGAVideoEntity video = drawable.getVideoItem();
        final int frames = video.getFrames();
        final ValueAnimator anim = ValueAnimator.ofInt(0, Math.max(frames - 1, 0));
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(video.getDurationMillis());
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                animator = null;
                drawable.setCleared(clearsAfterStop);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        ValueAnimator anim = animator;
        animator = null;
        if (anim != null) {
            anim.cancel();
            anim.removeAllListeners();
            anim.removeAllUpdateListeners();
        }
        SVGADrawable drawable = getSVGADrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    private SVGADrawable getSVGADrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
