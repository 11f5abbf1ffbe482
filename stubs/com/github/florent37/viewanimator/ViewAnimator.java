// Stand-in for ViewAnimator (com.github.florent37:viewanimator, not served): a sequence of
// AnimationBuilder steps played one after another as an AnimatorSet, with start and stop callbacks.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private static final long DEFAULT_DURATION = 3000;

    private final List<AnimationBuilder> steps = new ArrayList<>();
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        ViewAnimator viewAnimator = new ViewAnimator();
        return viewAnimator.addAnimationBuilder(views);
    }

    private AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        steps.add(builder);
        return builder;
    }

    public AnimationBuilder thenAnimate(View... views) {
        return addAnimationBuilder(views);
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        List<Animator> sequence = new ArrayList<>();
        for (AnimationBuilder step : steps) {
            AnimatorSet together = new AnimatorSet();
            together.playTogether(step.createAnimators());
            together.setDuration(step.getDuration() >= 0 ? step.getDuration() : DEFAULT_DURATION);
            sequence.add(together);
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(sequence);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet = set;
        set.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
