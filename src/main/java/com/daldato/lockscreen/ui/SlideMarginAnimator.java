package com.daldato.lockscreen.ui;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Updates bottomMargin on the gesture handler's layout params and notifies
 * its callback while the view moves in/out.
 */
final class SlideMarginAnimator implements ValueAnimator.AnimatorUpdateListener {
    private SlideGestureHandler owner;
    private int startMargin;
    private int marginRange;
    private boolean slideUp;

    SlideMarginAnimator(SlideGestureHandler handler, int startMargin, int marginRange, boolean slideUp) {
        this.owner = handler;
        this.startMargin = startMargin;
        this.marginRange = marginRange;
        this.slideUp = slideUp;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();

        // Update bottom margin dynamically
        owner.layoutParams.bottomMargin = startMargin + (int) (marginRange * progress);
        owner.view.setLayoutParams(owner.layoutParams);

        // Notify callback with progress (0 to 1.0)
        if (owner.callback != null) {
            // Progress is reported as the expansion level, so a downward slide runs from 1 down to
            // 0.
            if (slideUp) {
                owner.callback.onBottomSlideProgress(progress);
            } else {
                owner.callback.onBottomSlideProgress(1.0f - progress);
            }
        }
    }
}
