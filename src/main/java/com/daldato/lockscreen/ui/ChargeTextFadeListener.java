/*
 * Animator listener that fades the clean-complete text's white color, taking the alpha from
 * HealthChargeSlideView.alphaFor for the current fraction.
 */
package com.daldato.lockscreen.ui;

import android.graphics.Color;

import com.nineoldandroids.animation.ValueAnimator;

final class ChargeTextFadeListener implements ValueAnimator.AnimatorUpdateListener {

    private HealthChargeSlideView view;

    ChargeTextFadeListener(HealthChargeSlideView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        // Only the last tenth of the animation changes the color; earlier frames leave it as it
        // was.
        if (progress > 0.9f) {
            view.cleanCompleteText.setTextColor(Color.argb(
                    HealthChargeSlideView.alphaFor(view, progress), 255, 255, 255));
        }
    }
}
