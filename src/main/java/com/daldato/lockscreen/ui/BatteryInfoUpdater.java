/*
 * Runnable that refreshes a HealthChargeSlideView's battery text from the charging flag and level
 * captured when it was built. A full battery while charging shows the completion text and any
 * stored boost time. Charging below full shows the estimated time to full. Not charging shows the
 * estimated time left. It reads and writes the view's fields directly, then passes the level to
 * the power view if there is one.
 */
package com.daldato.lockscreen.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.daldato.lockscreen.BatteryTimeEstimator;
import com.daldato.lockscreen.ChargeBoostPrefs;
import com.daldato.lockscreen.R;
import com.nineoldandroids.view.ViewHelper;

final class BatteryInfoUpdater implements Runnable {
    private HealthChargeSlideView view;
    /**
     * Zero means not charging; any other value takes the charging branches in run.
     */
    private int charging;
    private int level;

    BatteryInfoUpdater(HealthChargeSlideView view, int charging, int level) {
        this.view = view;
        this.charging = charging;
        this.level = level;
    }

    @Override
    public final void run() {
        if (charging != 0) {
            // In right-to-left layouts the status text width is set before its text is changed
            // below.
            if (view.isRtl) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.chargeStatusText.getLayoutParams();
                // A level of 100 or more counts as full, the same test used for choosing the text
                // at the next branch.
                boolean fullCharge = level >= 100;
                int dimensionPixelSize = view.getResources()
                        .getDimensionPixelSize(R.dimen.lock_screen_remain_time_width_for_arabic);
                // The full-charge text wraps to its own width, while the time label keeps a fixed
                // Arabic width.
                layoutParams.width = fullCharge ? LinearLayout.LayoutParams.WRAP_CONTENT : dimensionPixelSize;
                view.chargeStatusText.setLayoutParams(layoutParams);
                view.chargeStatusText.requestLayout();
            }

            if (level >= 100) {
                view.chargeStatusText.setText(R.string.charging_screen_charging_complete);
                view.timeLeftDisplay.setVisibility(View.GONE);
                // Show the charge boost time once the battery is full
                int boostTime = ChargeBoostPrefs.getInstance(view.context).getBoostTime();
                // A stored time of zero or less shows nothing, and the reset below stores zero, so
                // each stored boost time appears only once.
                if (boostTime > 0) {
                    view.cleanCompleteText.setVisibility(View.VISIBLE);
                    ViewHelper.setAlpha(view.cleanCompleteText, 1.0f);
                    view.cleanCompleteText.setText(view.getResources()
                            .getString(R.string.lockscreen_charge_boost_time, boostTime));
                    // Clear the stored boost time after showing it
                    ChargeBoostPrefs.getInstance(view.context).setBoostTime(0);
                }
            } else {
                view.timeLeftDisplay.setVisibility(View.VISIBLE);
                long remaining = BatteryTimeEstimator.getRemainingTime(view.context);
                // The estimator returns -1 when it has no estimate, and the display then shows
                // zero hours and zero minutes.
                if (remaining == -1L) {
                    view.timeLeftDisplay.setTime(0, 0);
                } else {
                    // The estimate, in seconds, is narrowed from long to int for the display.
                    view.timeLeftDisplay.setTimeInSeconds((int) remaining);
                }
                view.chargeStatusText.setText(R.string.battery_info_remaining_charging_time);
            }
        } else {
            view.chargeStatusText.setText(R.string.battery_info_remaining_discharging_time);
            long remaining = BatteryTimeEstimator.getRemainingTime(view.context);
            if (remaining == -1L) {
                view.timeLeftDisplay.setTime(0, 0);
            } else {
                view.timeLeftDisplay.setTimeInSeconds((int) remaining);
            }
        }

        LockScreenPowerView powerView = view.powerView;
        // The power view can be null, so the level is passed on only when it exists.
        if (powerView != null) {
            powerView.setBatteryLevel(level);
        }
    }
}
