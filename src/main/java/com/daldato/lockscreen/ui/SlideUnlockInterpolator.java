package com.daldato.lockscreen.ui;

import android.view.animation.Interpolator;

final class SlideUnlockInterpolator implements Interpolator {

    private SlideUnlockHintView view;

    SlideUnlockInterpolator(SlideUnlockHintView view) {
        this.view = view;
    }

    @Override
    public final float getInterpolation(float input) {
        // linear ramp up to the threshold, then hold at 1
        return (input < view.activeFraction) ? view.cycleScale * input : 1.0f;
    }
}
