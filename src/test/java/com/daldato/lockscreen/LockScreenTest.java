/*
 * Robolectric tests of the charging lock screen as a whole. They cover when the charger starts it,
 * the texts the lock page shows for battery states, the boost clean with its touch lock, unlocking
 * by slide, the ad card, and the settings panel. Battery state arrives as sticky
 * ACTION_BATTERY_CHANGED broadcasts, followed by idling the main looper so receivers run. run
 * advances the looper clock in 32 ms steps and draws each frame, so timers and animations
 * progress. Singletons.reset after each test clears shared instances so one test's state doesn't
 * reach the next.
 */
package com.daldato.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.lockscreen.ad.AdDisplayManager;
import com.daldato.lockscreen.ad.extra.LockScreenView;
import com.daldato.lockscreen.device.BatteryInfoTracker;
import com.daldato.lockscreen.fragment.DxFragmentActivity;
import com.daldato.lockscreen.ui.DXViewPager;
import com.daldato.lockscreen.ui.HealthChargeSlideView;
import com.nineoldandroids.view.ViewHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import mobi.rennovik.batterysaver.BatteryDefApplication;
import mobi.rennovik.batterysaver.Settings;
import testsupport.Charger;
import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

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
     * The scale is fixed at 100 so level equals percent; a plugged value of 0 means running on
     * battery.
     */
    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Runs the queued receivers before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the lock screen, drawing each frame as the screen would. */
    private static void run(DxFragmentActivity activity, long millis) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, and the root may not have been laid out yet.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // For 1100 ms this loops 35 times (t = 0 to 1088), so the clock moves 1120 ms.
        for (long t = 0; t < millis; t += 32) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(32));
            root.draw(new Canvas(frame));
            // A real millisecond per frame, so work on other threads also gets time to run.
            Thread.sleep(1);
        }
    }

    private DxFragmentActivity lockScreen() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(DxFragmentActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DXViewPager pager(DxFragmentActivity activity) {
        return (DXViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Reads the private field by reflection, so its name must match the field in DXViewPager.
     */
    private static boolean touchLocked(DXViewPager pager) throws Exception {
        Field f = DXViewPager.class.getDeclaredField("touchLocked");
        f.setAccessible(true);
        return (Boolean) f.get(pager);
    }

    @Test
    public void chargerShowsTheLockScreenOnlyWhileOpen() {
        ChargingManager manager = ChargingManager.getInstance(app);
        // The lockscreen placement id comes in as the string "4321" and is read back as the int
        // 4321.
        manager.init("{\"native\":[],\"list\":[],\"lockscreen\":[{\"pid\":\"4321\"}]}");
        assertEquals(4321, manager.getLockscreenPlacementId());

        // Before setOpen(true), a charger does not start the lock screen.
        assertFalse(Charger.startsTheLockScreen(app));

        manager.setOpen(true);
        assertTrue(Charger.startsTheLockScreen(app));

        // The screen turning off shows it only while charging.
        battery(50, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // On battery, screen-off starts nothing; getNextStartedActivity also consumes what it
        // returns.
        assertNull(shadowOf(app).getNextStartedActivity());
        battery(50, BatteryManager.BATTERY_PLUGGED_USB);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());

        manager.setOpen(false);
        assertFalse(Charger.startsTheLockScreen(app));
    }

    @Test
    public void lockPageShowsTimeDateLevelAndRemainingTime() throws Exception {
        battery(64, BatteryManager.BATTERY_PLUGGED_AC);
        DxFragmentActivity activity = lockScreen();
        run(activity, 1100);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.lock_screen_current_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.lock_screen_week_day).contains(","));
        assertEquals("Time to full", text(activity.getWindow().getDecorView(), R.id.lock_screen_charge_status));
        // 16 percents at 54 s, 10 at 90 s, 10 at 150 s: 54 min.
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.digital_time_text_hours));
        assertEquals("54", text(activity.getWindow().getDecorView(), R.id.digital_time_text_minutes));
        // Kept to replay from another thread at the end.
        BatteryInfoTracker.BatteryStatus charging = BatteryInfoTracker.getInstance(app).getLastStatus();

        battery(20, 0);
        run(activity, 2000);
        assertEquals("Time left", text(activity.getWindow().getDecorView(), R.id.lock_screen_charge_status));
        // 20 percent at 300 s each is 6000 s, shown as 1 h 40 min.
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.digital_time_text_hours));
        assertEquals("40", text(activity.getWindow().getDecorView(), R.id.digital_time_text_minutes));

        // At 100 % the stored boost time shows once.
        ChargeBoostPrefs.getInstance(app).setBoostTime(7);
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        run(activity, 100);
        assertEquals("Charging complete", text(activity.getWindow().getDecorView(), R.id.lock_screen_charge_status));
        assertEquals("Boost saved 7 min of charging", text(activity.getWindow().getDecorView(), R.id.charge_clean_complete_tv));
        assertEquals(0, ChargeBoostPrefs.getInstance(app).getBoostTime());

        // A status that comes on another thread is shown through the main thread.
        final HealthChargeSlideView slide = (HealthChargeSlideView) activity.findViewById(R.id.health_charge_slide_view);
        // An array lets the lambda hand a failure back to the test thread.
        final Throwable[] failure = {null};
        Thread other = new Thread(() -> {
            try {
                slide.onBatteryChanged(charging);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        other.start();
        // Joined first, so any failure is recorded before the assert.
        other.join();
        assertNull(failure[0]);
        // Lets the update that was posted to the main looper run.
        run(activity, 100);
        assertEquals("Time to full", text(activity.getWindow().getDecorView(), R.id.lock_screen_charge_status));
    }

    /** A finger drag through the activity's window, in window coordinates. */
    private static void drag(DxFragmentActivity activity, float fromX, float fromY, float toX, float toY) {
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // All events share downTime t and come 10 ms apart; the midpoint move gives the velocity
        // tracker a second sample.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void boostCleansRunningAppsThenReleasesTheTouchLock() throws Exception {
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.game";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = "com.example.game";
        // An installed package with one running process gives the boost exactly one app to clean.
        shadowOf(app.getPackageManager()).installPackage(other);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.game";
        process.pkgList = new String[] {"com.example.game"};
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        DxFragmentActivity activity = lockScreen();
        assertTrue(touchLocked(pager(activity)));
        // By the time setup returns, the boost has asked the activity manager to kill this
        // package's background processes.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // A slide during the boost leaves the page where it is.
        run(activity, 100);
        // 270 px to the right, the same drag that unlocks at the end.
        drag(activity, 20, 100, 290, 100);
        run(activity, 300);
        // A translation of 0 shows the locked pager did not move the page.
        assertEquals(0f, ViewHelper.getTranslationX(activity.findViewById(R.id.health_charge_slide_view)), 0f);
        assertFalse(activity.isFinishing());
        // The icons load on the lock screen's worker thread first.
        final java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        // A task queued on the same executor counts the latch down when it runs, so the await
        // waits for the earlier work on it.
        com.daldato.lockscreen.device.TaskExecutor.getInstance().execute(loaded::countDown);
        assertTrue(loaded.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // 12 s covers the whole clean animation.
        run(activity, 12000);

        View root = activity.getWindow().getDecorView();
        // One app cleaned gives one percent of the 45 min to full: 27 s, under a minute.
        assertEquals("+0 min", text(root, R.id.charge_clean_complete_tv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lock_screen_power_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.charge_clean_view).getVisibility());
        // The boost's end releases the touch lock.
        assertFalse(touchLocked(pager(activity)));
        // Then a slide to the right unlocks.
        drag(activity, 20, 100, 290, 100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slidingToTheEmptyPageUnlocks() throws Exception {
        DxFragmentActivity activity = lockScreen();
        DXViewPager pager = pager(activity);
        // The pager opens on page 1; page 0 is the empty one.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(0);
        assertTrue(activity.isFinishing());
    }


    @Test
    public void adCardShowsOpensAndIsSwipedAway() throws Exception {
        ShadowLog.clear();
        ChargingManager.getInstance(app).init("{\"lockscreen\":[{\"pid\":\"1234\"}]}");
        DxFragmentActivity activity = lockScreen();
        // The boost, with no apps to clean, is over after about 1.3 s.
        run(activity, 2000);
        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.lock_screen_ads_area);
        assertTrue(ads.getChildAt(0) instanceof LockScreenView);
        assertEquals("Ad 1234", text(ads, R.id.tv_ad_title));
        // The first entry under the stats log tag records the show with its placement id.
        assertTrue(ShadowLog.getLogsForTag("ToolStatsCore").get(0).msg.contains("{\"show\":\"1234\"}"));
        assertFalse(AdDisplayManager.getInstance(app).isBigImageVisible());

        int[] card = new int[2];
        // The location is in window coordinates, as drag expects.
        activity.findViewById(R.id.lock_screen_ads_area_drawer).getLocationInWindow(card);
        // Drags 200 px up from 30 px below the card's top, which opens the big image.
        drag(activity, card[0] + 100, card[1] + 30, card[0] + 100, card[1] - 170);
        run(activity, 300);
        assertTrue(AdDisplayManager.getInstance(app).isBigImageVisible());
        View percent = activity.findViewById(R.id.battery_percent_view);
        // The battery percent view shrinks to 0.2 while the big image shows.
        assertEquals(0.2f, ViewHelper.getScaleX(percent), 0.001f);

        ads.getChildAt(0).performClick();
        assertTrue(ShadowLog.getLogsForTag("ToolStatsCore").get(1).msg.contains("{\"click\":\"1234\"}"));

        // A swipe to the right that starts on the card removes it and doesn't unlock.
        activity.findViewById(R.id.lock_screen_ads_area_drawer).getLocationInWindow(card);
        // A 250 px drag to the right that starts inside the card.
        drag(activity, card[0] + 20, card[1] + 30, card[0] + 270, card[1] + 30);
        run(activity, 600);
        assertEquals(0, ads.getChildCount());
        assertFalse(activity.isFinishing());
        // The power view goes back to rest.
        assertEquals(1f, ViewHelper.getScaleX(percent), 0f);
    }

    @Test
    public void settingsPagerClosesAndItsSwitchTurnsTheLockScreenOffForGood() {
        Settings.setChargeLockscreenEnabled(app, true);
        ((BatteryDefApplication) app).onCreate();
        DxFragmentActivity activity = lockScreen();
        View settings = activity.findViewById(R.id.charge_setting_view);
        activity.findViewById(R.id.lockscreen_settings).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        activity.findViewById(R.id.setting_back).performClick();
        assertEquals(View.GONE, settings.getVisibility());
        // Closing with back leaves the lock screen on.
        assertTrue(Charger.startsTheLockScreen(app));

        activity.findViewById(R.id.lockscreen_settings).performClick();
        // The switch both turns the lock screen off and closes the panel.
        activity.findViewById(R.id.setting_switch).performClick();
        assertEquals(View.GONE, settings.getVisibility());
        assertFalse(Charger.startsTheLockScreen(app));

        // A new app start leaves it off.
        Singletons.reset();
        ((BatteryDefApplication) app).onCreate();
        assertFalse(Charger.startsTheLockScreen(app));
    }
}
