/*
 * Builds grouped property animations for one or more views and starts them together on a later
 * turn of the view's message queue. Every builder made through newBuilder or andAnimate adds into
 * one shared list, so all views in a run move in parallel. Listeners added by onEnd or onStop fire
 * when the whole set ends. All calls must come from the UI thread before control returns to its
 * looper.
 */
package com.welvirio.videoplayers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates translationY and alpha of views. newBuilder() collects one run of animations, which
 * starts by itself once the caller's code is done.
 */
class SlideAnimator {

    private final View view;

    private SlideAnimator(View view) {
        this.view = view;
    }

    static SlideAnimator animate(View view) {
        return new SlideAnimator(view);
    }

    SlideAnimatorBuilder newBuilder() {
        AnimatorSet run = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // The start is posted rather than run here so the builder chain can fill the list first.
        // Animators added after the posted code runs are never played.
        view.post(() -> {
            run.playTogether(animators);
            run.start();
        });
        return new SlideAnimatorBuilder(view, run, animators);
    }

    /**
     * Hands this animator to the callback after the view's next layout, so heights are measured.
     */
    void post(Callback callback) {
        view.post(() -> callback.onReady(this));
    }

    interface Callback {
        void onReady(SlideAnimator animator);
    }

    /**
     * The animations of one view within a run; duration applies to all of them.
     */
    static class SlideAnimatorBuilder {

        private final View view;
        private final AnimatorSet run;
        private final List<Animator> animators;
        /**
         * Holds only this builder's animators, so duration affects this view's animations and no
         * others in the run.
         */
        private final List<Animator> own = new ArrayList<>();

        private SlideAnimatorBuilder(View view, AnimatorSet run, List<Animator> animators) {
            this.view = view;
            this.run = run;
            this.animators = animators;
        }

        SlideAnimatorBuilder slideTo(float y) {
            // With a single value, the animation starts from the view's current translation at the
            // moment it plays.
            return add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y));
        }

        SlideAnimatorBuilder slide(float from, float to) {
            return add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to));
        }

        SlideAnimatorBuilder alpha(float alpha) {
            return add(ObjectAnimator.ofFloat(view, View.ALPHA, alpha));
        }

        SlideAnimatorBuilder duration(long milliseconds) {
            // Applies only to animators added before this call; later ones keep the default
            // duration. Call it last in each view's chain.
            for (Animator animator : own) {
                animator.setDuration(milliseconds);
            }
            return this;
        }

        /**
         * Animates another view in the same run.
         */
        SlideAnimatorBuilder andAnimate(View other) {
            return new SlideAnimatorBuilder(other, run, animators);
        }

        /**
         * Same as onEnd. Both attach to the whole run, and each call adds one more listener.
         */
        SlideAnimatorBuilder onStop(ShowAnimationEndAction action) {
            return onEnd(action);
        }

        SlideAnimatorBuilder onEnd(ShowAnimationEndAction action) {
            run.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    action.onAnimationEnd();
                }
            });
            return this;
        }

        private SlideAnimatorBuilder add(Animator animator) {
            own.add(animator);
            // Recorded in two places: in own, for duration, and in the run-wide list that the
            // posted start plays.
            animators.add(animator);
            return this;
        }
    }
}
