/*
 * A ViewPager whose touch paging can be turned off with setTouchLocked; it drops any exception
 * thrown by the pager's touch handling and limits arrow-key paging to left and right. Overscroll
 * glow is turned off where the API supports it.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DXViewPager extends ViewPager {

    private boolean pagingEnabled;

    private boolean smoothScrolling;

    private boolean touchLocked;

    private Handler handler;

    public DXViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = false;
        handler = null;
        smoothScrolling = false;
        touchLocked = false;

        // setOverScrollMode exists from API level 9, so older releases skip it.
        if (Build.VERSION.SDK_INT > 8) {
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public final void setTouchLocked(boolean locked) {
        touchLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // While locked, the pager neither takes touches from its children nor handles them itself.
        if (touchLocked) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any exception from ViewPager's touch handling is swallowed, and the event is reported as
        // not handled.
        try {
            if (touchLocked) {
                return false;
            } else {
                return super.onTouchEvent(event);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public boolean arrowScroll(int direction) {
        // Only FOCUS_LEFT and FOCUS_RIGHT reach ViewPager; every other direction returns false
        // without moving focus or pages.
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return super.arrowScroll(direction);
            default:
                return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
