package com.daldato.lockscreen.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.lockscreen.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Handles slide gestures on a view by moving its margins.
 * <p>
 * Processes touch events via {@link #onTouchDown}, {@link #onTouchMove},
 * and {@link #onTouchUp}. Detects horizontal and vertical slide direction
 * based on initial movement. Horizontal slides shift the left/right margins
 * and report progress; vertical slides move the bottom margin between its
 * original value and a configured maximum.
 * </p>
 * Gesture events are reported through a {@link SlideListener} callback.
 */
public final class SlideGestureHandler {
    // -- Tunable constants --
    private static int minMoveDistance = 20; // min move distance (in pixels)
    /**
     * A width of 400 px gives a swipe threshold of 120 px; the same value also caps the progress
     * reported while dragging.
     */
    private static float horizontalSlideRatio = 0.3f; // horizontal slide threshold ratio relative to view width
    /**
     * A bottom-margin range of 200 px gives a 10 px vertical threshold before the snap animation
     * starts.
     */
    private static float verticalSlideRatio = 0.05f; // vertical slide threshold ratio relative to bottom margin range
    private static int animDuration = 150; // animation duration for vertical slide (ms)

    // -- Context --
    View view;
    SlideListener callback;
    ViewGroup.MarginLayoutParams layoutParams;

    // -- Internal state (gesture tracking) --
    private int downRawX = 0;
    private int downRawY = 0;
    private int lastDelta = 0;
    private boolean dragStarted = false;
    private boolean horizontalSlide = false;
    private boolean verticalSlide = false;
    private boolean verticalAnimating = false;
    private boolean boundReached = false;

    // -- Internal state (layout metrics) --
    private boolean metricsReady = false;
    private boolean metricsValid = false;
    private int viewWidth;
    private int slideDistance; // swipe threshold
    private int originalLeftMargin;
    private int originalRightMargin;
    private int minBottomMargin;
    private int maxBottomMargin;
    private int bottomMarginRange;
    private int startBottomMargin;
    private int verticalThreshold; // vertical swipe threshold

    /**
     * Metrics are not read here, because the view may not be laid out yet; every touch entry point
     * calls initLayoutMetrics first.
     */
    public SlideGestureHandler(View view) {
        this.view = view;
    }

    /**
     * Lazy init of layout metrics. Retried on later calls while the view
     * has no width yet.
     *
     * @return true if valid layout params were found and metrics are ready.
     */
    public final boolean initLayoutMetrics() {
        // Once settled, success or failure is final; only the zero-width case leaves metricsReady
        // false so a later call can retry.
        if (metricsReady)
            return metricsValid;

        if (view == null) {
            metricsReady = true;
            metricsValid = false;
            return false;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) lp;
            viewWidth = view.getWidth();

            // A zero width would make slideDistance zero, and horizontal progress would then
            // divide by zero.
            if (viewWidth == 0) {
                // View not laid out yet, retry next time
                metricsValid = false;
                return false;
            }

            slideDistance = (int) (viewWidth * horizontalSlideRatio);
            originalLeftMargin = layoutParams.leftMargin;
            originalRightMargin = layoutParams.rightMargin;
            maxBottomMargin = view.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.lock_screen_ads_area_margin_bottom_max);
            // The minimum is whatever bottom margin the view has at first successful init, so
            // later margin changes do not move this baseline.
            minBottomMargin = layoutParams.bottomMargin;
            bottomMarginRange = maxBottomMargin - minBottomMargin;
            // If the configured maximum is below the starting margin, the range and threshold go
            // negative.
            verticalThreshold = (int) (bottomMarginRange * verticalSlideRatio);
            metricsReady = true;
            metricsValid = true;
        } else {
            metricsReady = true;
            metricsValid = false;
            return false;
        }
        return true;
    }

    public final void setCallback(SlideListener callback) {
        this.callback = callback;
    }

    /**
     * Record initial touch position and bottom margin.
     *
     * @return always false; the event is never consumed
     */
    public final boolean onTouchDown(MotionEvent ev) {
        boolean metricsOk = initLayoutMetrics();
        if (!metricsOk) {
            return false;
        }
        downRawX = (int) ev.getRawX();
        downRawY = (int) ev.getRawY();
        // The drag is measured from this margin, not from minBottomMargin, so a view left expanded
        // starts from where it is.
        startBottomMargin = layoutParams.bottomMargin;
        return false; // never consume, let parent decide
    }

    /**
     * Detect swipe direction (horizontal vs vertical) from initial movement,
     * then dispatch updates accordingly.
     * <p>
     * Horizontal: real-time layout margin updates + progress callback.
     * Vertical: when threshold exceeded, animates from the current position
     * to the max (top) or min (bottom) bottom margin.
     * </p>
     */
    public final boolean onTouchMove(MotionEvent ev) {
        boolean metricsOk = initLayoutMetrics();
        if (!metricsOk) {
            return false;
        }

        // The signs are inverted from screen coordinates: moving the finger left or up gives
        // positive values.
        int dx = (int) (downRawX - ev.getRawX());
        int dy = (int) (downRawY - ev.getRawY());

        // Detect swipe direction once
        if (!dragStarted && (!isWithinSlop(dx) || !isWithinSlop(dy))) {
            dragStarted = true;
            if (Math.abs(dx) > Math.abs(dy)) {
                horizontalSlide = true;
            } else {
                verticalSlide = true;
            }
        }

        if (dragStarted) {
            if (horizontalSlide) {
                // Horizontal slide handling
                lastDelta = dx;
                layoutParams.leftMargin = originalLeftMargin - dx;
                layoutParams.rightMargin = originalRightMargin + dx;
                view.setLayoutParams(layoutParams);

                // Notify progress
                if (callback != null) {
                    float progress;
                    // Progress is clamped to ±1 at the threshold; for example a dx of 60 with a
                    // threshold of 120 reports 0.5.
                    if (Math.abs(dx) >= slideDistance) {
                        progress = dx > 0 ? 1.0f : -1.0f;
                    } else {
                        progress = (float) dx / slideDistance;
                    }
                    callback.onSlideProgress(progress);
                }
            } else if (verticalSlide) {
                // Vertical slide, animated updates
                if (!verticalAnimating) {
                    lastDelta = dy;
                    int targetMargin = startBottomMargin + dy;
                    // Hitting either bound sets a sticky flag that blocks the snap animation for
                    // the rest of this gesture; the margin then only tracks the finger.
                    if (targetMargin >= maxBottomMargin) {
                        targetMargin = maxBottomMargin;
                        boundReached = true;
                    }
                    if (targetMargin <= minBottomMargin) {
                        targetMargin = minBottomMargin;
                        boundReached = true;
                    }

                    // Check threshold to start animating
                    if (!boundReached && Math.abs(dy) > verticalThreshold) {
                        verticalAnimating = true;
                        boolean slideUp = (dy > 0);
                        int startMargin = layoutParams.bottomMargin;
                        // The change from the current margin, which SlideMarginAnimator scales by
                        // progress.
                        int marginDelta;
                        if (slideUp) {
                            marginDelta = maxBottomMargin - startMargin;
                        } else {
                            marginDelta = minBottomMargin - startMargin;
                        }

                        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
                        animator.setDuration(animDuration);
                        // The animator writes owner.layoutParams directly, so this handler and the
                        // animator share one params object.
                        animator.addUpdateListener(new SlideMarginAnimator(this, startMargin, marginDelta, slideUp));
                        animator.start();

                        if (callback != null) {
                            callback.onVerticalSlideStart();
                        }
                    } else {
                        layoutParams.bottomMargin = targetMargin;
                        view.setLayoutParams(layoutParams);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finish up: for horizontal swipes, call the appropriate directional
     * callback; for vertical, reset the bottom margin unless it was animated.
     * Restores all horizontal-related margins to their pre-drag position.
     *
     * @return true if a drag was in progress (caller should consume ACTION_UP)
     */
    public final boolean onTouchUp() {
        // This is captured before the reset below clears dragStarted.
        boolean result = dragStarted;
        if (initLayoutMetrics()) {
            if (horizontalSlide) {
                // Horizontal: fire directional callbacks if threshold exceeded
                if (Math.abs(lastDelta) > slideDistance) {
                    if (lastDelta > 0) {
                        if (callback != null) {
                            callback.onSwipeLeft();
                        }
                    } else {
                        if (callback != null) {
                            callback.onSwipeRight();
                        }
                    }
                }
                // Restore horizontal margins
                layoutParams.leftMargin = originalLeftMargin;
                layoutParams.rightMargin = originalRightMargin;
                view.setLayoutParams(layoutParams);

                if (callback != null) {
                    callback.onHorizontalSlideEnd();
                }
            } else if (verticalSlide) {
                // Vertical: reset immediately unless the animation already handled it
                if (!verticalAnimating) {
                    layoutParams.bottomMargin = startBottomMargin;
                    view.setLayoutParams(layoutParams);
                }
            }

            // Reset all state
            downRawX = 0;
            downRawY = 0;
            lastDelta = 0;
            startBottomMargin = 0;
            dragStarted = false;
            horizontalSlide = false;
            verticalSlide = false;
            verticalAnimating = false;
            boundReached = false;
        }
        return result;
    }

    /**
     * Whether the bottom margin is at its maximum.
     */
    public final boolean isAtBottom() {
        if (!initLayoutMetrics()) {
            return false;
        }
        // An exact comparison, so it only holds after a drag or animation has landed exactly on
        // the maximum.
        return layoutParams.bottomMargin == maxBottomMargin;
    }

    /**
     * Reset bottom margin to its original minimum (layout params are not re-applied).
     */
    public final void resetBottomMargin() {
        if (initLayoutMetrics()) {
            // The caller must call setLayoutParams or request a layout for this to become visible.
            layoutParams.bottomMargin = minBottomMargin;
        }
    }

    private static boolean isWithinSlop(int distance) {
        // Strictly less than, so a move of exactly 20 px already counts as a drag.
        return Math.abs(distance) < minMoveDistance;
    }

    /**
     * Callback interface communicating gesture events from this handler
     * to the host view.
     */
    public interface SlideListener {
        /** Released after sliding left past the threshold (positive X delta). */
        void onSwipeLeft();

        /** Released after sliding right past the threshold (negative X delta). */
        void onSwipeRight();

        /** Continuous horizontal slide progress, from 1.0 (left) to -1.0 (right). */
        void onSlideProgress(float progress);

        /** Vertical animation started. */
        void onVerticalSlideStart();

        /** Bottom margin animation progress: 0 = collapsed, 1.0 = expanded. */
        void onBottomSlideProgress(float progress);

        /** Horizontal slide ended and margins were restored. */
        void onHorizontalSlideEnd();
    }
}
