/*
 * Robolectric tests for the battery saver's screens: the launcher's settings, the charge-lock
 * offer dialog, the whitelist picker, the log viewer, the tutorial pager, the feedback dialog, the
 * helper screens and the ad-removal signature check. Most tests build BatterySaverActivity through
 * launcher and read what it started from the application's shadow. Settings changes reach
 * MyBatteryService as started intents whose action names the kind of change. Preferences are
 * checked in the default SharedPreferences. Once a charge-lock choice is stored, a later launch
 * does not offer the dialog again.
 */
package mobi.rennovik.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldato.lockscreen.ChargingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import mobi.rennovik.ads.helper.SharePrefHelper;
import testsupport.Charger;
import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void forgetSingletons() {
        Singletons.reset();
    }

    /**
     * setup runs the full create-to-resume sequence, so the preference screen and any first-launch
     * dialog exist when this returns.
     */
    private BatterySaverActivity launcher() {
        return Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
    }

    @Test
    public void startInitsTheLockScreenAndStartsTheService() {
        // The host creates the application again with a stored placement and the lock screen on.
        SharePrefHelper.getInstance(app).setPref("BAIDU_PLACEMENT_JSON", "{\"lockscreen\":[{\"pid\":\"88\"}]}");
        // onCreate is called again so the application re-reads the placement JSON and the
        // lock-screen setting stored just above.
        Settings.setChargeLockscreenEnabled(app, true);
        ((BatteryDefApplication) app).onCreate();
        // The pid string "88" in the lockscreen array comes back as the int placement id 88.
        assertEquals(88, ChargingManager.getInstance(app).getLockscreenPlacementId());
        assertTrue(Charger.startsTheLockScreen(app));

        launcher();
        // Launching the main screen starts MyBatteryService by its class name.
        assertEquals(MyBatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void settingsKeepTheTypesAndDefaultsTheServiceReadsAndTellIt() {
        // The choice is stored as off before launch, so the launcher's own start-up does not
        // decide it.
        Settings.setChargeLockscreenEnabled(app, false);
        BatterySaverActivity activity = launcher();
        // Drops the service start from the launch, so getNextStartedService below sees only what
        // each preference change sends.
        shadowOf(app).clearStartedServices();
        for (String key : Arrays.asList("dayschedule", "nightschedule", "setting_notification",
                "setting_expandable_notify", "setting_charging_enable_save_mode", "dataprefer")) {
            // The key is passed as the message, so a failure names the preference whose default
            // changed.
            assertTrue(key, ((CheckBoxPreference) activity.findPreference(key)).isChecked());
        }
        for (String key : Arrays.asList("maincontrol", "extrememode", "setting_force_foreground",
                "setting_temp_type", "setting_low_battery_notification", "setting_low_battery_notify_vibrate")) {
            assertFalse(key, ((CheckBoxPreference) activity.findPreference(key)).isChecked());
        }
        // The interval list keeps its default as the string "15", and extremelevel is not on this
        // screen at all.
        assertEquals("15", ((ListPreference) activity.findPreference("setting_period_interval")).getValue());
        assertNull(activity.findPreference("extremelevel"));

        ((CheckBoxPreference) activity.findPreference("maincontrol")).setChecked(true);
        // Turning maincontrol on and changing the keep-network timeout each send SYNC. The
        // temperature unit sends Utils.NOTIFICATION_CHANGE instead.
        assertEquals("android.intent.action.SYNC", shadowOf(app).getNextStartedService().getAction());
        ((ListPreference) activity.findPreference("setting_screenoff_keep_network_timeout")).setValue("30");
        assertEquals("android.intent.action.SYNC", shadowOf(app).getNextStartedService().getAction());
        ((CheckBoxPreference) activity.findPreference("setting_temp_type")).setChecked(true);
        assertEquals(Utils.NOTIFICATION_CHANGE, shadowOf(app).getNextStartedService().getAction());
        // Values are stored with their types: a boolean for a checkbox and the string "30" for a
        // list.
        assertTrue(prefs.getBoolean("maincontrol", false));
        assertEquals("30", prefs.getString("setting_screenoff_keep_network_timeout", null));
    }

    @SuppressWarnings("deprecation")
    private void click(BatterySaverActivity activity, Preference preference) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        if (!activity.onPreferenceTreeClick(screen, preference)) {
            preference.performClick(screen);
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    public void entriesOpenTheirScreens() {
        Settings.setChargeLockscreenEnabled(app, false);
        BatterySaverActivity activity = launcher();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Expected targets of the intent-bearing entries, in the order the root adapter lists
        // them.
        String[] screens = {AppListActivity.class.getName(), WhiteListHelper.class.getName(),
                LogViewer.class.getName(), TutorielsActivity.class.getName()};
        int found = 0;
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            Object item = screen.getRootAdapter().getItem(i);
            if (item instanceof Preference && ((Preference) item).getIntent() != null) {
                click(activity, (Preference) item);
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(screens[found++], started.getComponent().getClassName());
                // resolveActivity returning non-null shows each target activity is declared in the
                // manifest.
                assertNotNull(app.getPackageManager().resolveActivity(started, 0));
            }
        }
        // Exactly four entries carry intents; a fifth or a missing one changes this count.
        assertEquals(4, found);

        click(activity, activity.findPreference("feedback"));
        assertEquals(app.getString(R.string.feedback_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(activity, activity.findPreference("charge_lock"));
        // charge_lock opens the same offer dialog that a first launch shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChargeLockerFeatureDialog);
    }

    @Test
    public void chargeLockDialogShowsOnceAndSetsTheChoice() {
        launcher();
        Dialog first = ShadowDialog.getLatestDialog();
        // With no stored choice, the first launch shows ChargeLockerFeatureDialog.
        assertTrue(first instanceof ChargeLockerFeatureDialog);
        // Enabling starts the lock screen, stores the setting as on, confirms with a
        // quick_charge_enabled alert and dismisses the offer.
        first.findViewById(R.id.enable_locker_now).performClick();
        assertTrue(Charger.startsTheLockScreen(app));
        assertTrue(Settings.isChargeLockscreenEnabled(app));
        assertEquals(app.getString(R.string.quick_charge_enabled),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(first.isShowing());

        ShadowDialog.reset();
        launcher();
        // ShadowDialog.reset clears the latest-dialog record, so the null here proves the second
        // launch showed no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Shown by hand because the launcher no longer offers it. Choosing later turns the lock
        // screen and the setting back off.
        new ChargeLockerFeatureDialog(launcher()).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.enable_locker_later).performClick();
        assertFalse(Charger.startsTheLockScreen(app));
        assertFalse(Settings.isChargeLockscreenEnabled(app));
    }

    /**
     * Only the INTERNET request matters to the picker, which lists apps that ask for it.
     * nonLocalizedLabel supplies the name it shows and sorts by.
     */
    private void install(String packageName, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = internet ? new String[] {Manifest.permission.INTERNET} : new String[0];
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void whitelistPickerPreselectsTogglesAndSaves() throws Exception {
        install("com.example.zmail", "Zmail", true);
        install("com.example.atlas", "Atlas", true);
        install("com.example.clock", "Clock", false);
        // Zmail is saved in advance so the picker must show it checked.
        Utils.saveWhiteList(app, Arrays.asList("com.example.zmail"));
        // A created service is kept so it can be handed the whitelist intent by hand later.
        MyBatteryService service = Robolectric.buildService(MyBatteryService.class).create().get();

        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.installed_apps_listview);
        // The adapter arrives after work done off the test thread, so the main looper is idled up
        // to 200 times, 10 ms apart (about 2 seconds), until an adapter is set.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // populateItems lays out the rows so getChildAt finds real child views.
        shadowOf(list).populateItems();
        // The apps asking for the network, this one too, sorted by name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Atlas", ((TextView) list.getChildAt(0).findViewById(R.id.app_title)).getText().toString());
        assertEquals("Battery Saver", ((TextView) list.getChildAt(1).findViewById(R.id.app_title)).getText().toString());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.app_select)).isChecked());
        // Row 2 is Zmail, which is checked from the saved list, while Atlas in row 0 is not.
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.app_select)).isChecked());

        // Clicking rows 0 and 2 checks Atlas and unchecks Zmail, so the saved list becomes just
        // com.example.atlas.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        // Clears earlier starts, so the next started service is the one sent by the save.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(Arrays.asList("com.example.atlas"), Utils.getAppWhitelist(app));
        assertTrue(activity.isFinishing());
        // The running service is told and holds the saved list.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // whiteList is private, so reflection reads what the service now holds.
        Field whiteList = MyBatteryService.class.getDeclaredField("whiteList");
        whiteList.setAccessible(true);
        assertEquals(Arrays.asList("com.example.atlas"), whiteList.get(service));
    }

    @Test
    public void logViewerShowsSendsAndClearsTheLog() {
        File log = new File(Utils.logName);
        log.getParentFile().mkdirs();
        // The old log is deleted so the file holds only the 40 lines written here.
        log.delete();
        // Forty lines make the text taller than its scroll view, which the scroll check needs.
        for (int i = 0; i < 40; i++) {
            Utils.log2file("screen off saved " + i);
        }
        LogViewer activity = Robolectric.buildActivity(LogViewer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(R.id.textView1);
        // Each line is written as a prefix, a colon, the message and a newline, so the last line
        // ends ":screen off saved 39\n".
        assertTrue(text.getText().toString().endsWith(":screen off saved 39\n"));
        // Opened at the end of the log.
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.scrollView1);
        assertTrue(text.getHeight() > scroll.getHeight());
        // Scrolled to the very end: scrollY equals the text height minus the view height.
        assertEquals(text.getHeight() - scroll.getHeight(), scroll.getScrollY());

        activity.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));

        activity.findViewById(R.id.btn_clear).performClick();
        assertEquals("", text.getText().toString());
        // Clear both empties the shown text and deletes the log file.
        assertFalse(log.exists());
    }

    @Test
    public void tutorialPagesAndIndicatorFollowThePage() throws Exception {
        TutorielsActivity activity = Robolectric.buildActivity(TutorielsActivity.class).setup().get();
        HorizontalPagedLayout pages = (HorizontalPagedLayout) activity.findViewById(R.id.page_layout);
        // Six pages, whose third shows tutorial_title3.
        assertEquals(6, pages.getChildCount());
        assertEquals(app.getString(R.string.tutorial_title3),
                ((TextView) pages.getChildAt(2).findViewById(R.id.textViewTitle)).getText().toString());
        // current is private, so reflection reads the indicator's page.
        Field current = PageIndicator.class.getDeclaredField("current");
        current.setAccessible(true);
        PageIndicator indicator = (PageIndicator) activity.findViewById(R.id.page_indicator);
        assertEquals(0, current.get(indicator));
        pages.snapToPage(2);
        assertEquals(2, current.get(indicator));
        pages.snapToPage(9);
        // snapToPage(9) is past the end, and the indicator stops at 5, the last index of six
        // pages.
        assertEquals(5, current.get(indicator));
        activity.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackOffersTheMarketOrAnEmail() {
        BatterySaverActivity activity = launcher();
        Utils.sendFeedback(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the market page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        Utils.sendFeedback(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The negative button writes an ACTION_SENDTO mail whose body reports dataprefer, which
        // defaults to true.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Data preferred: true"));
    }

    @Test
    public void helperAndUsageScreensOpen() throws Exception {
        WhiteListHelper helper = Robolectric.buildActivity(WhiteListHelper.class).setup().get();
        // The helper screen sets a content view.
        assertTrue(shadowOf(helper).getContentView() != null);
        // Without the hidden battery service the usage screen still opens.
        assertFalse(Robolectric.buildActivity(BatteryUsage.class).setup().get().isFinishing());
    }

    @Test
    public void adRemoverMatchesOnlyTheSameSignature() {
        PackageInfo addon = new PackageInfo();
        addon.packageName = "mobi.rennovik.batterysaveradremover";
        addon.signatures = new Signature[] {new Signature("abcd")};
        shadowOf(app.getPackageManager()).installPackage(addon);
        // With null, the check is made against the add-on mobi.rennovik.batterysaveradremover
        // installed above, as the assertions show.
        AdRemover remover = new AdRemover(app, null);
        // The app itself has no signature here, so nothing matches.
        assertFalse(remover.shouldRemoveAD());
        // getInternalMutablePackageInfo changes the installed record in place, so the same remover
        // sees the new signature on its next call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("abcd")};
        assertTrue(remover.shouldRemoveAD());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("ef01")};
        // A different signature, ef01, no longer matches.
        assertFalse(remover.shouldRemoveAD());
        // A package that is not installed gives false rather than an exception.
        assertFalse(new AdRemover(app, "com.example.missing").shouldRemoveAD());
    }
}
