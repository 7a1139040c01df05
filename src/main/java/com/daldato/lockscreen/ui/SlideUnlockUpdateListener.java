/*
 * Animator listener that passes each animated float value to the hint view's setProgress.
 */
package com.daldato.lockscreen.ui;

import com.nineoldandroids.animation.ValueAnimator;

final class SlideUnlockUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private SlideUnlockHintView view;

    SlideUnlockUpdateListener(SlideUnlockHintView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Frames are skipped while the view has no shader, so progress updates only once a shader
        // exists.
        if (view.shader != null) {
            float progress = (Float) animation.getAnimatedValue();
            view.setProgress(progress);
        }
    }
}
