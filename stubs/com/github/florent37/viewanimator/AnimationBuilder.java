// Stand-in for ViewAnimator (not served): one step of a ViewAnimator: the properties its views
// animate together (ObjectAnimators, or a ValueAnimator for width) and its duration.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = -1;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    public AnimationBuilder property(String propertyName, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, propertyName, values));
        }
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder rotation(float... rotation) {
        return property("rotation", rotation);
    }

    public AnimationBuilder scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public AnimationBuilder translationX(float... x) {
        return property("translationX", x);
    }

    /** Animates the layout width in px. */
    public AnimationBuilder width(float... width) {
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(width);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null) {
                        params.width = (int) (float) (Float) animation.getAnimatedValue();
                        view.setLayoutParams(params);
                    }
                }
            });
            animators.add(animator);
        }
        return this;
    }

    public AnimationBuilder pivotX(float pivotX) {
        for (View view : views) {
            view.setPivotX(pivotX);
        }
        return this;
    }

    public AnimationBuilder pivotY(float pivotY) {
        for (View view : views) {
            view.setPivotY(pivotY);
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** The next step, started when this one ends. */
    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public ViewAnimator onStart(AnimationListener.Start startListener) {
        return viewAnimator.onStart(startListener);
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        return viewAnimator.onStop(stopListener);
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    List<Animator> createAnimators() {
        return animators;
    }

    long getDuration() {
        return duration;
    }
}
