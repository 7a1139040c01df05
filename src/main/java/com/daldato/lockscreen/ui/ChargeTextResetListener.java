/*
 * When an animation ends, sets the clean-complete text back to a fixed translucent white and its
 * background drawable alpha to 102 of 255.
 */
package com.daldato.lockscreen.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ChargeTextResetListener extends AnimatorListenerAdapter {

    private HealthChargeSlideView view;

    ChargeTextResetListener(HealthChargeSlideView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.cleanCompleteText.setTextColor(0x99ffffff);
        view.cleanCompleteText.getBackground().setAlpha(102);
    }
}
