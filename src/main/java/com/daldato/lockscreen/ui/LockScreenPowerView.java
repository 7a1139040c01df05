/*
 * Battery panel that blends between a full layout and a compact one. setPercentFraction takes a
 * fraction where 0 is the full layout and moves each child toward its compact position and scale
 * in proportion. animatePercentReset lets ObjectAnimator drive that fraction back to 0. Child
 * sizes and the left offset are read once and cached, with -1 meaning unknown; setBatteryLevel
 * clears some of them because new digits change the text width. A level set before inflation
 * finishes waits in pendingPercent and is applied in onFinishInflate.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daldato.lockscreen.BatteryTimeEstimator;
import com.daldato.lockscreen.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class LockScreenPowerView extends LinearLayout {

    private View chargeStatusView;
    private View timeLeftView;
    private View chargingHintView;
    private View batteryWrapper;
    private BatteryPercentView percentView;
    private BatteryPercentView coverPercentView;
    /**
     * Level waiting for the percent views to exist; -1 means none is waiting.
     */
    private int pendingPercent = -1;
    /**
     * Blend fraction last passed to setPercentFraction; 0 is the full layout.
     */
    private float percent = 0;
    private int marginBottom = 0;
    /**
     * The difference from marginBottom is subtracted from the view height to get the space whose
     * 60% line the compact row aligns to.
     */
    private int marginBottomMax = 0;
    /**
     * On the sizes below, -1 means not read yet; they are read from laid-out views on the first
     * setPercentFraction.
     */
    private int batteryWidth = -1;
    private int batteryHeight = -1;
    private int leftOffset = -1;
    private int chargeTimeWidth = -1;
    private int chargeTimeHeight = -1;
    private int percentWidth = -1;
    private int percentHeight = -1;
    private Context context;

    private boolean isRtl = false;

    public LockScreenPowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(getContext(), R.layout.lock_screen_power_view_layout, this);
        marginBottom = getResources().getDimensionPixelSize(R.dimen.lock_screen_ads_area_margin_bottom);
        marginBottomMax = getResources().getDimensionPixelSize(R.dimen.lock_screen_ads_area_margin_bottom_max);
        batteryHeight = getResources().getDimensionPixelSize(R.dimen.lock_screen_power_view_battery_height);
        batteryWidth = getResources().getDimensionPixelSize(R.dimen.lock_screen_power_view_battery_width);

        isRtl = getResources().getConfiguration().locale.getLanguage().startsWith("ar");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        chargeStatusView = findViewById(R.id.lock_screen_charge_status);
        timeLeftView = findViewById(R.id.lock_screen_charge_time_left);
        chargingHintView = findViewById(R.id.charging_status_text_hint);
        batteryWrapper = findViewById(R.id.battery_percent_wrapper);
        percentView = (BatteryPercentView) findViewById(R.id.battery_percent_view);
        coverPercentView = (BatteryPercentView) findViewById(R.id.battery_percent_cover_view);

        // Top-left pivots keep each view's top-left corner fixed while it scales, so the
        // translations can aim at top-left target points.
        ViewHelper.setPivotX(percentView, 0);
        ViewHelper.setPivotY(percentView, 0);

        ViewHelper.setPivotX(coverPercentView, 0);
        ViewHelper.setPivotY(coverPercentView, 0);

        ViewHelper.setPivotX(chargingHintView, 0);
        ViewHelper.setPivotY(chargingHintView, 0);

        ViewHelper.setPivotX(timeLeftView, 0);
        ViewHelper.setPivotY(timeLeftView, 0);

        if (pendingPercent != -1) {
            applyPendingPercent();
        }
    }

    private void applyPendingPercent() {
        percentView.setPercent(pendingPercent);
        coverPercentView.setPercent(pendingPercent);
        // Cleared so that onFinishInflate won't apply it a second time.
        pendingPercent = -1;
    }

    public final void setBatteryLevel(int percent) {
        pendingPercent = percent;
        if (percentView != null) {
            applyPendingPercent();
        }
        // The digit count changes the text width, so the cached width, height and left offset are
        // read again on the next blend.
        percentWidth = -1;
        percentHeight = -1;
        leftOffset = -1;
        // At a full level the charge status returns to its untranslated position.
        if (percent >= 100) {
            ViewHelper.setTranslationX(chargeStatusView, 0);
            ViewHelper.setTranslationY(chargeStatusView, 0);
        }
    }

    public final void setPercentFraction(float percent) {
        this.percent = percent;
        if (chargeTimeWidth == -1) {
            chargeTimeWidth = timeLeftView.getWidth();
        }
        if (chargeTimeHeight == -1) {
            chargeTimeHeight = timeLeftView.getHeight();
        }
        if (percentWidth == -1) {
            percentWidth = chargeStatusView.getWidth();
        }
        if (percentHeight == -1) {
            percentHeight = chargeStatusView.getHeight();
        }
        if (leftOffset == -1) {
            boolean hasChargingTime = timeLeftView.getVisibility() == View.VISIBLE;
            int screenWidth = BatteryTimeEstimator.getScreenWidth(context);
            // Example: screen 1080, battery 200, percent width 300, a visible time width of 200
            // and 15 dp = 45 px. This gives a space of 40, a needed width of 300 + 140 = 440 and
            // an offset of (1080 - 80 - 45 - 440) / 2 = 257.
            int emptySpace = (int)(batteryWidth * 0.2f + 0.5);
            int widthNeeded = percentWidth + (int)(hasChargingTime? 0.7f * chargeTimeWidth : 0);
            leftOffset = (screenWidth - 2 * emptySpace - BatteryTimeEstimator.dipToPx(context, 15) - widthNeeded) / 2;
            // Clamped so that a narrow screen cannot produce a negative offset.
            leftOffset = leftOffset < 0 ? 0 : leftOffset;
        }

        // scaleFor interpolates linearly, so at fraction 0.5 the 0.2 target gives 0.6.
        float percentScale = scaleFor(0.2f);
        float coverPercentScale = scaleFor(0.5f);
        float timeLeftScale = scaleFor(0.7f);

        // The percent text and its animation run only in the full layout; any other fraction hides
        // the text and stops the animation.
        if (this.percent == 0) {
            percentView.setTextAlpha(255);
            percentView.startAnimation();
        } else {
            percentView.setTextAlpha(0);
            percentView.stopAnimation();
        }

        int screenWidth = BatteryTimeEstimator.getScreenWidth(context);

        ViewHelper.setScaleX(percentView, percentScale);
        ViewHelper.setScaleY(percentView, percentScale);

        int targetX = leftOffset - batteryWrapper.getLeft();
        int spaceAboveDrawer = getHeight() - (marginBottomMax - marginBottom);
        // Each target is an offset from the view's layout position, and multiplying it by the
        // fraction makes the view reach it exactly at 1.
        int targetY = (int)(spaceAboveDrawer * 0.6f - (batteryHeight * 0.2f) / 2) + BatteryTimeEstimator.dipToPx(context, 2) - batteryWrapper.getTop();
        ViewHelper.setTranslationX(percentView, targetX * this.percent);
        ViewHelper.setTranslationY(percentView, targetY * this.percent);

        ViewHelper.setScaleX(coverPercentView, coverPercentScale);
        ViewHelper.setScaleY(coverPercentView, coverPercentScale);

        targetX = leftOffset + BatteryTimeEstimator.dipToPx(context, 10) - batteryWrapper.getLeft();
        targetY = (int)(spaceAboveDrawer * 0.6f - (batteryHeight * 0.5f) / 2) + BatteryTimeEstimator.dipToPx(context, 2) - batteryWrapper.getTop();
        ViewHelper.setTranslationX(coverPercentView, targetX * this.percent);
        ViewHelper.setTranslationY(coverPercentView, targetY * this.percent);

        if (timeLeftView.getVisibility() == View.VISIBLE) {
            ViewHelper.setScaleX(timeLeftView, timeLeftScale);
            ViewHelper.setScaleY(timeLeftView, timeLeftScale);
            // Lifts the charge status by about 30% of the time view's height; a height of 100
            // gives -29.
            targetY = (int)(chargeTimeHeight * -0.3f + 0.5);
            ViewHelper.setTranslationY(chargeStatusView, targetY * this.percent);
            // For the ar locale the status also shifts sideways by about 30% of its width plus 6
            // dp.
            if (isRtl) {
                targetX = (int)(percentWidth * -0.3f + 0.5) + BatteryTimeEstimator.dipToPx(context, 6);
                ViewHelper.setTranslationX(chargeStatusView, targetX * this.percent);
            }
            // With the numbers above, 1080 - 440 - 257 = 383 is where the hint's target x comes
            // from.
            int gapWidth = screenWidth - (int)(percentWidth + chargeTimeWidth * 0.7f) - leftOffset;
            targetX = gapWidth - chargingHintView.getLeft();
            targetY = (int)(spaceAboveDrawer * 0.6f - (chargeTimeHeight * 0.7f) / 2) - chargingHintView.getTop() + BatteryTimeEstimator.dipToPx(context, 1);
            ViewHelper.setTranslationX(chargingHintView, targetX * this.percent);
            ViewHelper.setTranslationY(chargingHintView, targetY * this.percent);
        } else {
            // Without a time view only the percent width is reserved, and the status view's top is
            // also subtracted from the vertical target.
            targetX = screenWidth - percentWidth - leftOffset - chargingHintView.getLeft();
            targetY = (int)(spaceAboveDrawer * 0.6f - percentHeight / 2) - chargingHintView.getTop() - chargeStatusView.getTop();
            ViewHelper.setTranslationX(chargingHintView, targetX * this.percent);
            ViewHelper.setTranslationY(chargingHintView, targetY * this.percent);
        }
    }

    private float scaleFor(float dstScale) {
        // Returns 1.0 at fraction 0 and dstScale at fraction 1.
        return 1.0f + percent * (dstScale - 1.0f);
    }

    /**
     * ObjectAnimator finds the setter for "percentFraction" by name at run time: setPercentFraction.
     */
    public final void animatePercentReset() {
        // Animates from the current fraction back to the full layout over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "percentFraction", percent, 0.0f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    public final void stopBatteryAnimation() {
        // Guarded because this can run before inflation has bound the view.
        if (percentView != null) {
            percentView.releaseBitmap();
        }
    }
}
