/*
 * Robolectric tests of individual lock screen rules. They cover the remaining-time estimate,
 * clamping of the battery percent and its bar colour, how the digital time steps toward its
 * target, the slide hint's size, the clean view's state order, and the thresholds of
 * SlideGestureHandler. Battery input goes through a sticky broadcast that a freshly created
 * BatteryInfoTracker reads, and tearDown resets the singletons between tests.
 */
package com.daldato.lockscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.daldato.lockscreen.BatteryTimeEstimator;
import com.daldato.lockscreen.R;
import com.daldato.lockscreen.device.BatteryInfoTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class LockScreenRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Singletons.reset();
    }

    /**
     * Percent is level relative to scale: 45 of 50 gives 90.
     */
    private BatteryInfoTracker.BatteryStatus battery(int level, int scale, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Reset after the broadcast, so the next getInstance builds a tracker that reads the new
        // sticky intent.
        Singletons.reset();
        BatteryInfoTracker tracker = BatteryInfoTracker.getInstance(app);
        // A listener is added before getLastStatus; the test relies on the tracker holding a
        // status after that.
        tracker.addListener(new BatteryInfoTracker.BatteryListener() {
            @Override
            public void onBatteryChanged(BatteryInfoTracker.BatteryStatus status) {
            }
        });
        return tracker.getLastStatus();
    }

    @Test
    public void remainingTimeToFullToEmptyAndUnknown() {
        // With no battery broadcast yet, the estimate is -1.
        assertEquals(-1, BatteryTimeEstimator.getRemainingTime(app));
        battery(64, 100, BatteryManager.BATTERY_PLUGGED_AC);
        // 864 + 900 + 1500 = 3264 s, which the lock page shows as 54 min.
        assertEquals(16 * 54 + 10 * 90 + 10 * 150, BatteryTimeEstimator.getRemainingTime(app));
        battery(20, 100, 0);
        // On battery, each remaining percent counts 300 s: 20 gives 6000 s.
        assertEquals(20 * 300, BatteryTimeEstimator.getRemainingTime(app));
        battery(100, 100, BatteryManager.BATTERY_PLUGGED_USB);
        // Full while plugged leaves nothing to wait for.
        assertEquals(0, BatteryTimeEstimator.getRemainingTime(app));
    }

    @Test
    public void batteryPercentIsClampedAndColouredLowAtTwentyOrLess() throws Exception {
        // 150 clamps to 100 and -5 to 0; a scale of 0 leaves the level as the percent.
        assertEquals(100, battery(150, 100, 0).percent);
        assertEquals(0, battery(-5, 100, 0).percent);
        assertEquals(45, battery(45, 0, 0).percent);
        assertEquals(90, battery(45, 50, 0).percent);

        BatteryPercentView view = new BatteryPercentView(app, null);
        Field barStart = BatteryPercentView.class.getDeclaredField("barStartColor");
        barStart.setAccessible(true);
        // 20 and 0 get one start colour and 21 the other, so the low boundary includes 20.
        view.setPercent(20);
        assertEquals(0x00FF9B96, barStart.get(view));
        view.setPercent(21);
        assertEquals(0x0000FFF0, barStart.get(view));
        view.setPercent(0);
        assertEquals(0x00FF9B96, barStart.get(view));
    }

    @Test
    public void digitalTimeStepsAndSplitsSeconds() {
        DxDigitalTimeDisplay display = (DxDigitalTimeDisplay) LayoutInflater.from(app)
                .inflate(R.layout.lock_screen_power_view_layout, new FrameLayout(app), true)
                .findViewById(R.id.lock_screen_charge_time_left);
        // 3725 s is 1 h 2 min 5 s; the seconds are dropped.
        display.setTimeInSeconds(3725);
        assertEquals(1, display.targetHours);
        assertEquals(2, display.targetMinutes);
        display.setTime(120, 30);
        assertEquals(0, display.targetMinutes);

        int shown = 20;
        List<Integer> steps = new ArrayList<>();
        // From 20 to 3 it jumps by 7 while far away (13, 6) and then by 1 (5, 4, 3).
        while (shown != 3) {
            shown = DxDigitalTimeDisplay.stepTowardFast(shown, 3);
            steps.add(shown);
        }
        assertEquals("[13, 6, 5, 4, 3]", steps.toString());
        // stepToward moves one step toward the target and stays put once there.
        assertEquals(4, DxDigitalTimeDisplay.stepToward(3, 9));
        assertEquals(9, DxDigitalTimeDisplay.stepToward(9, 9));
    }

    @Test
    public void slideHintWrapsItsThreeChevrons() {
        SlideUnlockHintView hint = new SlideUnlockHintView(app, null);
        hint.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Three chevrons of 10 dp each, converted to pixels.
        assertEquals(3 * BatteryTimeEstimator.dipToPx(app, 10), hint.getMeasuredWidth());
    }

    @Test
    public void cleanViewGoesThroughItsStatesInOrderAndCallsBackOnce() throws Exception {
        View page = LayoutInflater.from(app).inflate(R.layout.lock_screen_slide_layout, new FrameLayout(app), false);
        HealthChargeSlideView slideView = (HealthChargeSlideView) page.findViewById(R.id.health_charge_slide_view);
        ChargeCleanView cleanView = slideView.chargeCleanView;
        final int[] completed = {0};
        slideView.setCallback(new HealthChargeSlideView.Callback() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        });
        // CleanCallback routes the clean view's completion to the slide view's callback.
        cleanView.setCallback(new ChargeCleanView.CleanCallback(slideView));
        Field state = ChargeCleanView.class.getDeclaredField("state");
        state.setAccessible(true);

        // Out of order requests are ignored.
        cleanView.transitionTo(ChargeCleanView.AnimState.FINISH);
        cleanView.transitionTo(ChargeCleanView.AnimState.DONE);
        assertEquals(ChargeCleanView.AnimState.IDLE, state.get(cleanView));
        // The only order accepted: INIT, ROTATE, CLEAN, FINISH, DONE.
        for (ChargeCleanView.AnimState next : new ChargeCleanView.AnimState[] {ChargeCleanView.AnimState.INIT,
                ChargeCleanView.AnimState.ROTATE, ChargeCleanView.AnimState.CLEAN,
                ChargeCleanView.AnimState.FINISH, ChargeCleanView.AnimState.DONE}) {
            cleanView.transitionTo(next);
            assertEquals(next, state.get(cleanView));
        }
        // Reaching DONE hides the view.
        assertEquals(View.GONE, cleanView.getVisibility());
        cleanView.setVisibility(View.VISIBLE);
        // A second DONE is ignored and leaves the view as it is.
        cleanView.transitionTo(ChargeCleanView.AnimState.DONE);
        assertEquals(View.VISIBLE, cleanView.getVisibility());
    }

    /**
     * Logs callbacks as strings in order; bottom-slide progress is left out.
     */
    private static final class Recorder implements SlideGestureHandler.SlideListener {
        final List<String> events = new ArrayList<>();

        public void onSwipeLeft() {
            events.add("left");
        }

        public void onSwipeRight() {
            events.add("right");
        }

        public void onSlideProgress(float progress) {
            events.add("progress " + progress);
        }

        public void onVerticalSlideStart() {
            events.add("vertical");
        }

        public void onBottomSlideProgress(float progress) {
        }

        public void onHorizontalSlideEnd() {
            events.add("end");
        }
    }

    private static List<String> slide(int dx, int dy) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 100);
        params.bottomMargin = -150;
        parent.addView(view, params);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);
        SlideGestureHandler handler = new SlideGestureHandler(view);
        Recorder recorder = new Recorder();
        handler.setCallback(recorder);
        long t = SystemClock.uptimeMillis();
        // A positive dx moves the finger left of the down point at (200, 500).
        handler.onTouchDown(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 500, 0));
        handler.onTouchMove(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200 - dx, 500 - dy, 0));
        // onTouchUp takes no event and ends the gesture.
        handler.onTouchUp();
        return recorder.events;
    }

    @Test
    public void gestureThresholdsAndDirection() {
        // A 400 px wide view swipes past 120 px.
        assertEquals("[progress 1.0, left, end]", slide(130, 0).toString());
        // Progress is dx over 120, clamped to ±1: -130 gives -1.0, and a 5 px vertical drift still
        // counts as horizontal.
        assertEquals("[progress -1.0, right, end]", slide(-130, 5).toString());
        // 60 / 120 = 0.5, short of a swipe, so only progress and end are reported.
        assertEquals("[progress 0.5, end]", slide(60, 0).toString());
        // Under 20 px in both directions is no drag; a mostly vertical one animates.
        assertEquals("[]", slide(19, 19).toString());
        // 40 px down against 5 px across is read as vertical.
        assertTrue(slide(5, 40).contains("vertical"));
    }
}
