/*
 * LinearLayout that takes every touch gesture away from its children while interception is
 * switched on and the ad manager reports the big image as hidden.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.daldato.lockscreen.ad.AdDisplayManager;

public class AdLinearLayout extends LinearLayout {

    private boolean interceptEnabled;

    public AdLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptEnabled) {
            boolean bigImageVisible = AdDisplayManager.getInstance(getContext()).isBigImageVisible();
            // Returning true sends this event and the rest of the gesture to this layout's own
            // onTouchEvent, so the children receive none of them.
            if (!bigImageVisible) {
                // 拦截所有子View的触摸事件
                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    public final void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }
}
