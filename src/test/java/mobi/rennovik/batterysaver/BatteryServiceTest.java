/*
 * Drives the battery service through Robolectric the way the platform would: a broadcast goes to
 * BatteryReciever, the service start it forwards is handed to MyBatteryService.onStartCommand, and
 * the test reads back the notifications, alarms, radio states and preferences the service left.
 * Each test writes the default shared preferences before calling service(), so a service created
 * afterwards sees them. The private isNight check and private fields are reached by reflection.
 * Helpers for time texts, the app whitelist, sleep-time migration and TimeTracker speeds are
 * called directly.
 */
package mobi.rennovik.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Set by service(); deliver, isNight and field all use it, so service() must run before them.
     */
    private MyBatteryService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private MyBatteryService service() {
        // create() runs onCreate only, so each broadcast reaches the service through deliver
        // rather than through a platform start.
        service = Robolectric.buildService(MyBatteryService.class).create().get();
        return service;
    }

    /** What the platform sends, through BatteryReciever, into the service. */
    private void batteryChanged(int level, int status, int plugged) {
        // EXTRA_SCALE of 100 makes the level a percentage; the temperature is in tenths of a
        // degree, so 315 is 31.5 °C.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        // Kept sticky as the platform does, so any code that reads the current battery intent sees
        // this same state.
        app.sendStickyBroadcast(battery);
        deliver(battery);
    }

    private void deliver(Intent broadcast) {
        new BatteryReciever().onReceive(app, broadcast);
        // The receiver is expected to forward the broadcast as a service start; the shadow queues
        // that intent, and the assertion fails if it names another component.
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(MyBatteryService.class.getName(), forwarded.getComponent().getClassName());
        // Robolectric does not run started services, so the forwarded intent is passed to
        // onStartCommand by hand.
        service.onStartCommand(forwarded, 0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bootCompletedStartsTheService() {
        // Reads the manifest: the first receiver declared for BOOT_COMPLETED in this package must
        // be BatteryReciever.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        assertEquals(BatteryReciever.class.getName(), receivers.get(0).activityInfo.name);
        new BatteryReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyBatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void batteryChangeUpdatesTheStatusNotification() {
        // 3600000 ms over 6 % is 600000 ms, 10 minutes, per percent; at 50 % that is 500 minutes,
        // the 8 hours 20 min asserted below.
        prefs.edit().putLong("batteryUseTime", 3600000).putLong("batteryUse", 6).commit();
        service();
        batteryChanged(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Notification n = shadowOf(notifications()).getNotification(11);
        assertNotNull(n);
        // The icon id is the first level icon plus the level, so the level icons are expected to
        // have consecutive resource ids.
        assertEquals(R.drawable.ic_notifi_1 + 50, n.icon);
        // RemoteViews are inflated into a throwaway parent so their texts can be read.
        View content = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("Empty in 8 hours 20 min", text(content, R.id.title));
        assertEquals("Saver off", text(content, R.id.text));
        // 31.5 °C is shown as 31.
        assertEquals("31\u2103", text(content, R.id.temp));
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        assertEquals(" 7:30 am", text(big, R.id.desc1));
        assertEquals("Disabled", text(big, R.id.desc3));

        // A notification setting change keeps the estimate of the current battery state.
        prefs.edit().putBoolean("setting_temp_type", true).commit();
        // NOTIFICATION_CHANGE makes the service rebuild the notification from the current
        // preferences without a new battery broadcast.
        service.onStartCommand(new Intent(Utils.NOTIFICATION_CHANGE), 0, 2);
        content = shadowOf(notifications()).getNotification(11).contentView.apply(app, new FrameLayout(app));
        assertEquals("Empty in 8 hours 20 min", text(content, R.id.title));
        // 87 equals 31 × 9 / 5 + 32 in integer arithmetic.
        assertEquals("87\u2109", text(content, R.id.temp));

        // Charging on AC with Fahrenheit, then full.
        batteryChanged(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        content = shadowOf(notifications()).getNotification(11).contentView.apply(app, new FrameLayout(app));
        assertEquals("Battery full", text(content, R.id.title));
        assertEquals("87\u2109", text(content, R.id.temp));
        batteryChanged(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        content = shadowOf(notifications()).getNotification(11).contentView.apply(app, new FrameLayout(app));
        // While charging, the text names the power source.
        assertEquals("AC charging | Saver off", text(content, R.id.text));

        // Turning the notification off and telling the service removes it.
        prefs.edit().putBoolean("setting_notification", false).commit();
        service.onStartCommand(new Intent(Utils.NOTIFICATION_CHANGE), 0, 2);
        // getNotification returns null once the id is cancelled.
        assertNull(shadowOf(notifications()).getNotification(11));
    }

    /** Waits up to 20 s for the service's worker thread to bring the condition about. */
    private static void await(java.util.function.BooleanSupplier condition) throws Exception {
        // nanoTime gives a monotonic deadline; the final check after the loop makes a timeout fail
        // the test instead of passing silently.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void screenOffTurnsTheNetworkOffAndScreenOnRestoresIt() throws Exception {
        // maincontrol switches the saver on; the 20 second screen-off setting is expected to
        // become the alarm delay checked below.
        prefs.edit().putBoolean("maincontrol", true).putString("setting_screenoff_keep_network_timeout", "20").commit();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi, mobile data and master sync all start on, so the test can see each one switched
        // off.
        wifi.setWifiEnabled(true);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        service();

        deliver(new Intent(Intent.ACTION_SCREEN_OFF));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent checkIntent = null;
        // The check alarm is found by its action among all scheduled alarms and fired by hand
        // instead of advancing the clock.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent scheduled = shadowOf(alarm.operation).getSavedIntent();
            if ("mobi.rennovik.batterysave.SCREEN_OFF".equals(scheduled.getAction())) {
                long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
                // The 19 to 20 s window allows for the time elapsed between scheduling and this
                // check.
                assertTrue(wait > 19000 && wait <= 20000);
                checkIntent = scheduled;
            }
        }

        service.onStartCommand(checkIntent, 0, 2);
        // Only mobile data is polled; the next two asserts expect Wi-Fi and sync to be off by the
        // time data is.
        await(() -> !tm.isDataEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        deliver(new Intent(Intent.ACTION_SCREEN_ON));
        // On screen on, sync is polled, and Wi-Fi and data are expected back on by then.
        await(() -> ContentResolver.getMasterSyncAutomatically());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(tm.isDataEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void lowBatteryWarnsOncePerCrossing() {
        // Both the warning and its vibration are opt-in settings.
        prefs.edit().putBoolean("setting_low_battery_notification", true)
                .putBoolean("setting_low_battery_notify_vibrate", true).commit();
        service();
        // 31 % gives no warning and 29 % does, so the threshold lies between them.
        batteryChanged(31, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertNull(shadowOf(notifications()).getNotification(13));
        batteryChanged(29, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Notification warning = shadowOf(notifications()).getNotification(13);
        assertNotNull(warning);
        assertNotNull(warning.vibrate);
        // Cancelled so a repeated warning would show up as a new notification.
        notifications().cancel(13);
        // Still low without having crossed the threshold again, so there is no second warning.
        batteryChanged(28, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertNull(shadowOf(notifications()).getNotification(13));
        // Charging above the threshold re-arms the warning; plugged 2 is
        // BatteryManager.BATTERY_PLUGGED_USB.
        batteryChanged(35, BatteryManager.BATTERY_STATUS_CHARGING, 2);
        // Falling below again is a new crossing, so the warning returns.
        batteryChanged(25, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertNotNull(shadowOf(notifications()).getNotification(13));
    }

    /**
     * Stores the window, builds a new service so it reads these values, then calls the private
     * isNight(Time) by reflection with only hour and minute set.
     */
    private boolean isNight(int startHour, int startMin, int endHour, int endMin, int hour, int minute) throws Exception {
        prefs.edit().putInt("nightstarthour", startHour).putInt("nightstartmin", startMin)
                .putInt("nightendhour", endHour).putInt("nightendmin", endMin).commit();
        service();
        Time t = new Time();
        t.hour = hour;
        t.minute = minute;
        Method isNight = MyBatteryService.class.getDeclaredMethod("isNight", Time.class);
        isNight.setAccessible(true);
        return (Boolean) isNight.invoke(service, t);
    }

    @Test
    public void nightWindow() throws Exception {
        // 23:00 to 7:30 spans midnight: times after the start or before the end count, with both
        // ends excluded, so 23:00 and 7:30 are day.
        assertTrue(isNight(23, 0, 7, 30, 23, 30));
        assertTrue(isNight(23, 0, 7, 30, 3, 0));
        assertFalse(isNight(23, 0, 7, 30, 23, 0));
        assertFalse(isNight(23, 0, 7, 30, 7, 30));
        assertFalse(isNight(23, 0, 7, 30, 12, 0));
        // A window within one day, 1:00 to 6:00, is night strictly between its ends.
        assertTrue(isNight(1, 0, 6, 0, 3, 0));
        assertFalse(isNight(1, 0, 6, 0, 6, 0));
        assertFalse(isNight(5, 0, 5, 30, 5, 10));
    }

    @Test
    public void badPeriodSettingKeepsTheDefaults() throws Exception {
        // "20" is a valid number, "x" is not, and "30" follows the bad value.
        prefs.edit().putString("setting_keep_network_timeout", "20").putString("setting_period_interval", "x")
                .putString("setting_screenoff_keep_network_timeout", "30").commit();
        service();
        assertEquals(20, field("networkKeepTimeoutMin"));
        // 15 minutes in milliseconds, 900000, remains after "x" fails to parse.
        assertEquals(15 * 60 * 1000, field("periodInterval"));
        // The stored 30 is not applied either: the test expects the screen-off timeout to keep its
        // default 15 after the bad interval.
        assertEquals(15, field("screenOffNetworkKeepTimeoutSecond"));
    }

    /**
     * Reads a private field of the service built by the last service() call.
     */
    private Object field(String name) throws Exception {
        Field f = MyBatteryService.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(service);
    }

    @Test
    public void timeTrackerSpeeds() {
        // With no stored totals the spend speed is 0.
        TimeTracker tracker = new TimeTracker(app);
        assertEquals(0, tracker.getSpendSpeed());
        prefs.edit().putLong("batteryChargingTime_USB", 1200000).putLong("batteryCharge_USB", 10)
                .putLong("batteryChargingTime_PWR", 4000).putLong("batteryCharge_PWR", 10).commit();
        // A tracker reads its totals when built, so a new one is made after the write.
        tracker = new TimeTracker(app);
        // 1200000 ms over 10 % is 120000 ms per percent, which is 2 minutes.
        assertEquals(2, tracker.getChargeSpeed(TimeTracker.TYPE_USB));
        // 4000 ms over 10 % is 400 ms per percent, which truncates to 0 minutes.
        assertEquals(0, tracker.getChargeSpeed(TimeTracker.TYPE_PWR));
    }

    @Test
    public void timeTextsWhitelistAndSleepTimeMigration() {
        // Input is minutes: 125 is 2 hours 5 min, a whole hour drops the minutes, and 0 still
        // reads 1 min.
        assertEquals("2 hours 5 min", Utils.formatTime(app, 125));
        assertEquals("1 hour", Utils.formatTime(app, 60));
        assertEquals("1 min", Utils.formatTime(app, 0));
        // Input is half-hour steps from midnight: 19 is 9.5 hours, 9:30am; 27 is 13.5 hours,
        // 1:30pm; -2 is one hour before midnight, 11:00pm.
        assertEquals("9:30am", Utils.parseTime(19));
        assertEquals("12:00am", Utils.parseTime(24));
        assertEquals("12:30am", Utils.parseTime(25));
        assertEquals("1:30pm", Utils.parseTime(27));
        assertEquals("11:00pm", Utils.parseTime(-2));

        Utils.saveWhiteList(app, Arrays.asList("com.example.mail", "com.example.chat"));
        // The whitelist comes back in the order it was saved.
        assertEquals(Arrays.asList("com.example.mail", "com.example.chat"), Utils.getAppWhitelist(app));

        // An old-style start of 45 half hours is 22:30; migration writes split hour and minute
        // keys with an end of 7:00 and removes the old key.
        prefs.edit().putInt("newnightstart", 45).commit();
        Utils.updateSleepTime(app);
        assertEquals(22, prefs.getInt("nightstarthour", -1));
        assertEquals(30, prefs.getInt("nightstartmin", -1));
        assertEquals(7, prefs.getInt("nightendhour", -1));
        assertEquals(0, prefs.getInt("nightendmin", -1));
        assertFalse(prefs.contains("newnightstart"));
    }

    @After
    public void forgetSingletons() {
        Singletons.reset();
    }
}
