/*
 * Frame layout that hands its touch gestures to a SlideGestureHandler. It learns the layout
 * metrics lazily and intercepts touches once they are ready. It also reports whether the drawer
 * sits at its bottom position.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class LockScreenDrawerView extends FrameLayout {

    /**
     * Last result of initLayoutMetrics. onSizeChanged refreshes it, and open and
     * onInterceptTouchEvent retry while it is false.
     */
    private boolean opened;
    private SlideGestureHandler controller = new SlideGestureHandler(this);

    public LockScreenDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(SlideGestureHandler.SlideListener listener) {
        if (controller != null) {
            controller.setCallback(listener);
        }
    }

    public final boolean isDrawerOpen() {
        if (controller == null) {
            return false;
        }
        return controller.isAtBottom();
    }

    public final void open() {
        // Short-circuit: metrics are requested only while opened is false, and a success is
        // cached, so later calls go straight to resetting the bottom margin.
        if (opened || (opened = controller.initLayoutMetrics())) {
            controller.resetBottomMargin();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        opened = controller.initLayoutMetrics();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (opened || (opened = controller.initLayoutMetrics())) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    controller.onTouchDown(ev);
                    // A swipe that starts on the card is the card's, so the pager above can't take it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // The handler's result decides whether this view takes the rest of the gesture
                    // from its children.
                    return controller.onTouchUp();
                case MotionEvent.ACTION_MOVE:
                    return controller.onTouchMove(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
