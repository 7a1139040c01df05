/*
 * Animator listener that brings in the power view when the animation it is attached to starts, and
 * hands off when that animation ends.
 */
package com.daldato.lockscreen.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

final class SlideInAnimationListener extends AnimatorListenerAdapter {

    private HealthChargeSlideView view;

    SlideInAnimationListener(HealthChargeSlideView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.powerView.setVisibility(View.VISIBLE);
        // The power view is made visible first, then slides up from half its height (from
        // heightOf) to its rest position over 500 ms, slowing as it goes.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view.powerView, "translationY",
                new float[]{HealthChargeSlideView.heightOf(view, view.powerView) / 2, 0});
        transAnim.setInterpolator(new DecelerateInterpolator());
        transAnim.setDuration(500L);
        transAnim.start();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Interception is switched off before the completion callback, which fires only if a
        // callback is set.
        HealthChargeSlideView.disableIntercept(view, true);
        if (view.callback != null) {
            view.callback.onComplete();
        }
    }
}
