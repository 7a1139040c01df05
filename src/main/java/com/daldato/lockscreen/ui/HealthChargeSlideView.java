/*
 * Root of the lock screen. It inflates its layout, binds the child views and shows the date, a
 * minute clock and the battery status. It also runs the charge-clean sequence and lets the whole
 * panel be dragged to the right. The clock posts a HealthSlideUpdater to the shared handler each
 * second, and stopClock clears every pending post on that handler. Battery updates arrive through
 * BatteryListener and are applied on the main thread. startCleanAnimation puts the view in clean
 * mode, where it takes all touches from its children until interceptDisabled is set.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.device.BatteryInfoTracker;
import com.daldato.lockscreen.device.Logger;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Calendar;
import java.util.List;

public class HealthChargeSlideView extends LinearLayout implements BatteryInfoTracker.BatteryListener {

    Context context;

    /**
     * Raw screen X of the last ACTION_DOWN; drag deltas are measured from it.
     */
    private float downX;

    private TextView timeView;
    TextView weekDayText;
    TextView chargeStatusText;
    SlideUnlockHintView slideHint;
    DxDigitalTimeDisplay timeLeftDisplay;
    View batteryPercentWrapper;
    ChargeCleanView chargeCleanView;
    TextView cleanCompleteText;
    LockScreenDrawerView adsDrawer;
    LockScreenPowerView powerView;
    /**
     * Bound to the looper of the thread that builds the view. The clock tick and the delayed
     * refresher both post here, so stopClock cancels both.
     */
    private Handler handler = new Handler();
    /**
     * Saved time in milliseconds. formatTimeLeft turns it into whole minutes, and only a value
     * above 0 plays the full clean-complete animation.
     */
    long timeLeft = 0;
    private boolean unlockEnabled = true;
    private boolean slideEnabled = true;
    boolean isRtl = false;
    /**
     * Set by startCleanAnimation; together with interceptDisabled it decides whether touches reach
     * the children.
     */
    private boolean cleanMode = false;
    boolean interceptDisabled = false;

    public interface Callback {
        public void onComplete();
    }

    Callback callback;

    public final void setCallback(Callback cb) {
        this.callback = cb;
    }

    // Maps the last tenth of the progress onto an alpha value of 0..255.
    static int alphaFor(HealthChargeSlideView view, float fraction) {
        // Below 0.9 the result is 0 and above 1.0 it stays 255. For example, 0.95 gives (0.05 /
        // 0.1) * 255, truncated to 127.
        float alpha = 1.0F;
        if (fraction < 0.9) {
            alpha = 0.0F;
        } else if (fraction <= 1.0F) {
            alpha = (fraction - 0.9F) / (1.0F - 0.9F);
        }
        return (int) (alpha * 255.0F);
    }

    // Returns the view's height, measuring it first when it has not been laid out yet.
    static int heightOf(HealthChargeSlideView view, View target) {
        int height = target.getHeight();
        // A height of 0 means the view has not been laid out yet. Measuring with UNSPECIFIED specs
        // gives its natural height instead.
        if (height == 0) {
            target.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = target.getMeasuredHeight();
        }
        return height;
    }

    static boolean disableIntercept(HealthChargeSlideView view, boolean disabled) {
        // Sets the flag that ends touch interception in clean mode and reports true.
        view.interceptDisabled = true;
        return true;
    }

    static void playCleanCompleteAnimation(HealthChargeSlideView view) {
        // The saved-time text grows from zero width over 300 ms and slides upward after an 800 ms
        // delay, and the power view fades in last.
        AnimatorSet set = new AnimatorSet();
        ViewHelper.setAlpha(view.cleanCompleteText, 1.0F);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view.cleanCompleteText, "scaleX", 0.0F, 1.0F);
        scaleAnimator.setDuration(300L);
        scaleAnimator.addUpdateListener(new ChargeTextFadeListener(view));
        int[] location = new int[2];
        view.batteryPercentWrapper.getLocationInWindow(location);
        // distance from the text to the middle between the week day line and the battery wrapper
        float offset = view.cleanCompleteText.getTop() - ((location[1] - view.weekDayText.getBottom()) / 2.0F + view.weekDayText.getBottom()) + view.cleanCompleteText.getHeight() / 2;
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view.cleanCompleteText, "translationY", 0.0F, -offset);
        moveAnimator.addListener(new ChargeTextResetListener(view));
        moveAnimator.setInterpolator(new DecelerateInterpolator());
        moveAnimator.setDuration(300L);
        moveAnimator.setStartDelay(800L);
        // Made visible at zero alpha, so it is laid out but stays unseen until the fade runs.
        view.powerView.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(view.powerView, 0.0F);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view.powerView, "alpha", 0.0F, 1.0F);
        fadeAnimator.setDuration(300L);
        fadeAnimator.addListener(new SlideInAnimationListener(view));
        // The fade depends on both other animators. It starts only after the scale (300 ms) and
        // the delayed move (800 + 300 ms) have ended, about 1100 ms in; scale and move start
        // together.
        set.play(fadeAnimator).after(moveAnimator).after(scaleAnimator);
        // Without a positive saved time only the power view fades in, and the two text animators
        // never start.
        if (view.timeLeft > 0L) {
            set.start();
        } else {
            fadeAnimator.start();
        }
    }

    public HealthChargeSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children come from this layout, so they exist when onFinishInflate looks them up by
        // id; context is set before onFinishInflate reads it.
        inflate(context, R.layout.lock_screen_layout, this);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        timeView = (TextView) findViewById(R.id.lock_screen_current_time);
        timeView.setTypeface(FontUtils.getTypeface(2));

        weekDayText = (TextView) findViewById(R.id.lock_screen_week_day);
        long now = System.currentTimeMillis();
        String weekDay = DateUtils.formatDateTime(context, now, DateUtils.FORMAT_SHOW_WEEKDAY);
        String date = DateUtils.formatDateTime(context, now, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        String dateLine = weekDay + ", " + date;
        Logger.logDebug("View", dateLine);
        weekDayText.setText(dateLine);

        chargeStatusText = (TextView) findViewById(R.id.lock_screen_charge_status);
        chargeStatusText.setTextColor(0xffffffff);
        chargeStatusText.setTypeface(FontUtils.getTypeface(1));

        slideHint = (SlideUnlockHintView) findViewById(R.id.lock_screen_bottom_slide);

        timeLeftDisplay = (DxDigitalTimeDisplay) findViewById(R.id.lock_screen_charge_time_left);
        int color = getResources().getColor(R.color.lock_screen_digital_time_text_color);
        timeLeftDisplay.setDigitColor(color);

        chargeCleanView = (ChargeCleanView) findViewById(R.id.charge_clean_view);
        cleanCompleteText = (TextView) findViewById(R.id.charge_clean_complete_tv);

        powerView = (LockScreenPowerView) findViewById(R.id.lock_screen_power_view);
        batteryPercentWrapper = findViewById(R.id.battery_percent_wrapper);

        adsDrawer = (LockScreenDrawerView) findViewById(R.id.lock_screen_ads_area_drawer);

        // True only for locales whose language code starts with ar.
        isRtl = getResources().getConfiguration().locale.getLanguage().startsWith("ar");

        BatteryInfoTracker tracker = BatteryInfoTracker.getInstance(getContext());
        BatteryInfoTracker.BatteryStatus lastStatus = tracker.getLastStatus();
        // Shows the last known battery status at once instead of waiting for the next change
        // callback.
        if (lastStatus != null) {
            onBatteryChanged(lastStatus);
        }

        // Posted on the shared handler, so stopClock also cancels it if it has not run yet.
        handler.postDelayed(new HealthSlideRefresher(this), 200);
    }

    protected final void updateTime() {
        Calendar calendar = Calendar.getInstance();
        // 24-hour clock with zero padding: 9:05 shows as 09:05.
        String time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        timeView.setText(time);

        // Schedules a HealthSlideUpdater one second later on the shared handler; stopClock removes
        // it along with every other pending post.
        handler.postDelayed(new HealthSlideUpdater(this), 1000);
    }

    public final void startClock() {
        updateTime();
    }

    public final void stopClock() {
        // Stops the hint's repeating shimmer before every pending handler post is dropped.
        slideHint.finishAnimation();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onBatteryChanged(BatteryInfoTracker.BatteryStatus status) {
        if (status != null) {
            Runnable runnable = new BatteryInfoUpdater(this, status.plugged, status.percent);
            // Views are changed on the main thread: this runs inline when already there and is
            // otherwise posted to this view's queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                post(runnable);
            }
        }
    }

    final String formatTimeLeft(long timeLeft) {
        // Truncates to whole minutes, so 150000 ms gives 2.
        int minutes = (int) (timeLeft / (1000 * 60));
        return getResources().getString(R.string.screen_lock_charging_boosted_time, minutes);
    }

    public final void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
        cleanCompleteText.setText(formatTimeLeft(this.timeLeft));
    }

    public final void startCleanAnimation() {
        // Stays hidden until the clean-complete animation shows it.
        cleanCompleteText.setVisibility(View.INVISIBLE);
        cleanCompleteText.setText(formatTimeLeft(timeLeft));
        // From here on, onInterceptTouchEvent takes every touch away from the children.
        cleanMode = true;
        chargeCleanView.setVisibility(View.VISIBLE);
        chargeCleanView.setCallback(new ChargeCleanView.CleanCallback(this));
        chargeCleanView.transitionTo(ChargeCleanView.AnimState.INIT);
    }

    public final void setDrawables(List<Drawable> drawables) {
        chargeCleanView.loadParticles(drawables);
    }

    public final void disableUnlock(boolean force) {
        unlockEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In clean mode the children get no touches until disableIntercept sets interceptDisabled.
        if (cleanMode && !interceptDisabled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // While both flags hold, every event is consumed here and the superclass never sees it.
        if (unlockEnabled && slideEnabled) {
            result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getRawX();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Positive when the finger is to the right of where it went down.
                    float deltaX = event.getRawX() - downX;
                    if (deltaX < 0) {
                        // Example: layout left 0 and translation 30. A leftward delta sets the
                        // translation to -30, then the clamp below moves X back to 0, so the panel
                        // returns to its layout position instead of going left.
                        ViewHelper.setTranslationX(this, -ViewHelper.getX(this));
                    } else {
                        ViewHelper.setTranslationX(this, deltaX);
                    }
                    if (ViewHelper.getX(this) < 0) {
                        ViewHelper.setX(this, 0.0f);
                    }
                    break;
                }
                // Up and cancel leave the translation where the drag ended.
                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                default:
                    break;
            }
        }
        if (!result) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
