/*
 * Robolectric tests for the ad configuration, display rules, promotion list and native-ad modules.
 * Data is fed by writing JSON arrays to files/avoscloud/<class>.json through store. The tests then
 * drive AdsCore, MatrixCore and PingStartCore and read the outcome through AdsRecordHelper,
 * SharePrefHelper and the recorded listener events. setUp resets the singletons, empties the
 * static adsConfigMap by reflection and clears the promotion list, so each test starts with no
 * loaded config. It also sets a ready SIM with operator 310260 and the US locale, which makes
 * shouldOptimize false. The main looper is idled after each asynchronous call so that posted work
 * has run before the assertions.
 */
package mobi.rennovik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;

import com.pingstart.adsdk.NativeAdsManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mobi.rennovik.ads.config.AdsConfig;
import mobi.rennovik.ads.config.AdsConfigListener;
import mobi.rennovik.ads.config.AdsConfigModel;
import mobi.rennovik.ads.core.AdsCore;
import mobi.rennovik.ads.helper.AdsCommonHelper;
import mobi.rennovik.ads.helper.AdsRecordHelper;
import mobi.rennovik.ads.helper.SharePrefHelper;
import mobi.rennovik.ads.listener.AppOpenAdsConfigListener;
import mobi.rennovik.ads.matrix.core.MatrixCore;
import mobi.rennovik.ads.matrix.helper.MatrixHelper;
import mobi.rennovik.ads.matrix.model.PromoteModel;
import mobi.rennovik.ads.matrix.pingstart.PingStartCore;
import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class AdsModulesTest {

    /**
     * Three placements. home_banner is type 1 with a 60000 ms interval and prefers Facebook.
     * app_open_interstitial is type 2 with interval 0. never is type 1 with interval -1 and has no
     * Facebook id. intervalAndTypeRules shows that -1 keeps a placement from ever displaying and
     * that each display call refuses a placement of the other type.
     */
    private static final String CONFIG_ROWS = "["
            + "{\"ads_pos_name\":\"home_banner\",\"ads_type\":1,\"admob_ads_id\":\"admob-banner\","
            + "\"facebook_ads_id\":\"fb-banner\",\"ads_display_interval\":60000,\"is_fb_ad_preferred\":true},"
            + "{\"ads_pos_name\":\"app_open_interstitial\",\"ads_type\":2,\"admob_ads_id\":\"admob-inter\","
            + "\"facebook_ads_id\":\"fb-inter\",\"ads_display_interval\":0,\"is_fb_ad_preferred\":false},"
            + "{\"ads_pos_name\":\"never\",\"ads_type\":1,\"admob_ads_id\":\"a\",\"ads_display_interval\":-1}]";

    private Application app;
    /**
     * Listener calls in arrival order, as "cache:<bool>" or "remote:<bool>", so a test can check
     * both which callbacks fired and their order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset();
        ((HashMap<?, ?>) getStatic(AdsConfig.class, "adsConfigMap")).clear();
        // getPromoteModels returns the live list, which the tests clear and add to directly.
        MatrixCore.getPromoteModels().clear();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with operator 310260 is the baseline for which shouldOptimizeBranches
        // expects false.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("310260");
        // Locale.setDefault is JVM-wide, so resetting it here undoes the Locale.CHINA that
        // shouldOptimizeBranches leaves behind.
        Locale.setDefault(Locale.US);
    }

    /**
     * Reads a private static field; the receiver is null because the field is static. A renamed
     * field throws NoSuchFieldException here.
     */
    static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private void store(String className, String rows) throws Exception {
        // mkdirs is harmless when the folder exists. FileWriter overwrites, so a later store of
        // "[]" fully replaces the earlier rows.
        File dir = new File(app.getFilesDir(), "avoscloud");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, className + ".json"))) {
            w.write(rows);
        }
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the tests force the offline branches: the cache-only start,
        // the AdMob fallback and the cached promotion list.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void idle() {
        // Work posted to the paused main looper stays queued until this runs, and the assertions
        // after each initialize or display call depend on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdsConfigListener recorder() {
        return new AdsConfigListener() {
            @Override
            public void remoteDataConfigured(boolean success) {
                events.add("remote:" + success);
            }

            @Override
            public void cacheDataConfigured(boolean success) {
                events.add("cache:" + success);
            }
        };
    }

    /**
     * Writes the three rows before initialize, so the first start has remote data but no cache
     * yet.
     */
    private void initialize() throws Exception {
        store("AdsConfig", CONFIG_ROWS);
        AdsCore.initialize(app, "app-id", "app-key", recorder());
        idle();
    }

    @Test
    public void initializeLoadsRemoteConfigThenCachesIt() throws Exception {
        initialize();
        // The first start has no cache, so it reports cache:false and then remote:true, with the
        // cache callback first.
        assertEquals(Arrays.asList("cache:false", "remote:true"), events);
        assertEquals("fb-banner", AdsCore.getAdsConfigModel("home_banner").getFacebookAdsId());

        // A fresh cache is used without asking again; a stale one is asked again, and a failed
        // request keeps what the cache gave.
        events.clear();
        ((HashMap<?, ?>) getStatic(AdsConfig.class, "adsConfigMap")).clear();
        // The file now holds an empty array, yet home_banner is still found below. So this start
        // took its models from the cache written by the first run, and with no remote event it
        // made no request.
        store("AdsConfig", "[]");
        AdsCore.initialize(app, "app-id", "app-key", recorder());
        idle();
        assertEquals(Arrays.asList("cache:true"), events);
        assertNotNull(AdsCore.getAdsConfigModel("home_banner"));

        events.clear();
        // A last request time 25 hours back makes the cache stale, so a request is attempted.
        // Offline it fails without any remote event, and the cached models stay in place.
        SharePrefHelper.getInstance(app).setPref("CONFIG_LAST_REQ_TIME", System.currentTimeMillis() - 25 * 3600 * 1000L);
        offline();
        AdsCore.initialize(app, "app-id", "app-key", recorder());
        idle();
        assertEquals(Arrays.asList("cache:true"), events);
        assertNotNull(AdsCore.getAdsConfigModel("app_open_interstitial"));
    }

    @Test
    public void bannerPrefersFacebookAndFallsBackToAdmobOffline() throws Exception {
        initialize();
        FrameLayout box = new FrameLayout(app);
        AdsCore.displayBanner(app, "home_banner", box);
        idle();
        // home_banner prefers Facebook, so the first banner view added is the Facebook AdView, and
        // the display time is recorded.
        assertTrue(box.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(AdsRecordHelper.getAdsLastDisplayTime(app, "home_banner") > 0);

        // Inside the interval nothing more is shown.
        FrameLayout second = new FrameLayout(app);
        // The interval check happens before any view is added, so no idle is needed to see the
        // empty box.
        AdsCore.displayBanner(app, "home_banner", second);
        assertEquals(0, second.getChildCount());

        // A last display time of 1 lies far outside the 60000 ms interval, so the next call may
        // show again.
        SharePrefHelper.getInstance(app).setPref(AdsRecordHelper.LAST_DISPLAY_TIME_PREFIX + "home_banner", 1L);
        offline();
        FrameLayout third = new FrameLayout(app);
        AdsCore.displayBanner(app, "home_banner", third);
        idle();
        assertEquals(1, third.getChildCount());
        // Offline, the Facebook path is skipped and an AdMob AdView is added in its place.
        assertTrue(third.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The time stays at 1, so this fallback display does not update the last display time.
        assertEquals(1L, AdsRecordHelper.getAdsLastDisplayTime(app, "home_banner"));
        AdsCore.destroy();
    }

    @Test
    public void interstitialIsShownAndRecorded() throws Exception {
        initialize();
        // app_open_interstitial has type 2 and interval 0, so it shows at once and its display
        // time is stored.
        AdsCore.displayInterstitial(app, "app_open_interstitial");
        idle();
        assertTrue(AdsRecordHelper.getAdsLastDisplayTime(app, "app_open_interstitial") > 0);
    }

    @Test
    public void intervalAndTypeRules() throws Exception {
        initialize();
        FrameLayout box = new FrameLayout(app);
        AdsCore.displayBanner(app, "never", box);
        AdsCore.displayBanner(app, "app_open_interstitial", box);
        AdsCore.displayInterstitial(app, "home_banner");
        idle();
        assertEquals(0, box.getChildCount());
        // home_banner was never shown in this test, and getAdsLastDisplayTime returns -100 for it.
        // So displayInterstitial on a banner placement recorded nothing.
        assertEquals(-100L, AdsRecordHelper.getAdsLastDisplayTime(app, "home_banner"));

        // Up to the interval's end the banner is held back (the clock runs on, so the test stays a
        // second before the end); past it, it shows.
        long now = System.currentTimeMillis();
        // now is taken once, so 59000 and 61000 straddle the 60000 ms interval, and the box gets
        // its first child only on the second call.
        SharePrefHelper.getInstance(app).setPref(AdsRecordHelper.LAST_DISPLAY_TIME_PREFIX + "home_banner", now - 59000);
        AdsCore.displayBanner(app, "home_banner", box);
        assertEquals(0, box.getChildCount());
        SharePrefHelper.getInstance(app).setPref(AdsRecordHelper.LAST_DISPLAY_TIME_PREFIX + "home_banner", now - 61000);
        AdsCore.displayBanner(app, "home_banner", box);
        assertEquals(1, box.getChildCount());
    }

    /** The app-open listener, counting its first remote configs in first[0]. */
    private AppOpenAdsConfigListener appOpenListener(final int[] first) {
        // The override only counts. Showing app_open_interstitial is left to the base class, as
        // the display-time checks below show.
        return new AppOpenAdsConfigListener(app) {
            @Override
            public void configDataFirstReceived() {
                first[0]++;
            }
        };
    }

    @Test
    public void appOpenListenerShowsOnceFromFirstRemoteConfig() throws Exception {
        store("AdsConfig", CONFIG_ROWS);
        final int[] first = {0};
        AdsCore.initialize(app, "app-id", "app-key", appOpenListener(first));
        idle();
        // The first remote config fires the callback once and shows the interstitial from that
        // answer.
        assertEquals(1, first[0]);
        assertTrue(AdsRecordHelper.getAdsLastDisplayTime(app, "app_open_interstitial") > 0);

        // With a cache, it shows from the cache and not again from the remote answer.
        SharePrefHelper.getInstance(app).setPref(AdsRecordHelper.LAST_DISPLAY_TIME_PREFIX + "app_open_interstitial", 5L);
        // A request time of 0 makes the cache stale, so a remote answer arrives as well. first[0]
        // staying 1 shows that answer does not fire the callback again. The time moving past 5
        // shows the display came from the cache.
        SharePrefHelper.getInstance(app).setPref("CONFIG_LAST_REQ_TIME", 0L);
        AdsCore.initialize(app, "app-id", "app-key", appOpenListener(first));
        idle();
        assertEquals(1, first[0]);
        assertTrue(AdsRecordHelper.getAdsLastDisplayTime(app, "app_open_interstitial") > 5L);
    }

    @Test
    public void nativePlacementsAlwaysPreferFacebookAndJsonRoundTrips() {
        AdsConfigModel nativeModel = new AdsConfigModel(3);
        // Type 3 is Facebook-preferred even without the flag and type 1 is not, while the unknown
        // type 9 maps to Banner.
        assertTrue(nativeModel.isFbAdPreferred());
        assertFalse(new AdsConfigModel(1).isFbAdPreferred());
        assertEquals(AdsConfigModel.AdsType.Banner, new AdsConfigModel(9).getAdsType());

        List<AdsConfigModel> parsed = AdsConfigModel.parseAdsConfigModels(
                "[{\"ads_pos_name\":\"p\",\"ads_type\":7,\"ads_display_interval\":5,\"is_fb_ad_preferred\":true}]");
        // Type 7 survives a JSON round trip as Banner, and the interval 5, the Facebook flag and
        // the name survive unchanged.
        List<AdsConfigModel> again = AdsConfigModel.parseAdsConfigModels(AdsConfigModel.convertAdsConfigModelToJson(parsed));
        assertEquals(AdsConfigModel.AdsType.Banner, again.get(0).getAdsType());
        assertEquals(5, again.get(0).getAdsDisplayInterval());
        assertTrue(again.get(0).isFbAdPreferred());
        assertEquals("p", again.get(0).getAdsPosName());

        List<PromoteModel> promotes = PromoteModel.parseJsonToPromoteModels("[{\"title\":\"t\",\"link_url\":\"u\"}]");
        List<PromoteModel> back = PromoteModel.parseJsonToPromoteModels(PromoteModel.convertToJson(promotes));
        assertEquals("t", back.get(0).title);
        assertEquals("u", back.get(0).linkUrl);
        // Fields missing from the JSON, here priority and link_type, come back as 0.
        assertEquals(0, back.get(0).priority);
        assertEquals(0, back.get(0).linkType);
    }

    @Test
    public void shouldOptimizeBranches() {
        // With a ready SIM, operator 310260 and the US locale the result is false. Operator 46001
        // makes it true and a null operator false again. An absent SIM makes it true, and so does
        // Locale.CHINA with a ready SIM, while the operator stays null for both of these checks.
        assertFalse(AdsCommonHelper.shouldOptimize(app));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46001");
        assertTrue(AdsCommonHelper.shouldOptimize(app));
        shadowOf(tm).setSimOperator(null);
        assertFalse(AdsCommonHelper.shouldOptimize(app));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertTrue(AdsCommonHelper.shouldOptimize(app));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        Locale.setDefault(Locale.CHINA);
        assertTrue(AdsCommonHelper.shouldOptimize(app));
    }

    @Test
    public void matrixLoadsPromotionsPicksByPriorityAndOpensPlay() throws Exception {
        // Low has priority 1 and link type 1 with a market URL. High has priority 5 and link type
        // 2 with an https URL. Installed uses this app's own package with priority 9.
        store("Promotion", "[{\"title\":\"Low\",\"package_name\":\"com.example.low\",\"priority\":1,"
                + "\"link_type\":1,\"link_url\":\"market://details?id=com.example.low\"},"
                + "{\"title\":\"High\",\"package_name\":\"com.example.high\",\"priority\":5,"
                + "\"link_type\":2,\"link_url\":\"https://example.com/high\"},"
                + "{\"title\":\"Installed\",\"package_name\":\"" + app.getPackageName() + "\",\"priority\":9}]");
        com.avos.avoscloud.AVOSCloud.initialize(app, "app-id", "app-key");
        MatrixCore.initMatrix(app);
        idle();
        // Only 2 of the 3 rows are kept: the one naming an installed package is dropped even
        // though its priority 9 is the highest.
        assertEquals(2, MatrixCore.getPromoteModels().size());
        PromoteModel next = MatrixCore.getNextPromoteModel();
        // The highest positive priority wins, so High (5) is picked over Low (1).
        assertEquals("High", next.title);

        // The cache is read first on the next start, less installed apps.
        MatrixCore.getPromoteModels().clear();
        offline();
        MatrixCore.initMatrix(app);
        idle();
        // Offline, the same 2 promotions come from the cache written by the first load.
        assertEquals(2, MatrixCore.getPromoteModels().size());

        MatrixHelper.handlePromoteAction(app, next);
        Intent browser = shadowOf(app).getNextStartedActivity();
        // Link type 2 opens its https URL as the intent's data.
        assertEquals("https://example.com/high", browser.getDataString());
        MatrixHelper.handlePromoteAction(app, MatrixCore.getPromoteModels().get(0));
        Intent play = shadowOf(app).getNextStartedActivity();
        // get(0) is expected to be the link type 1 entry, whose market URL opens an intent aimed
        // at the com.android.vending package.
        assertEquals("com.android.vending", play.getComponent().getPackageName());
    }

    @Test
    public void priorityPickFallsBackToRandomWithoutPositivePriority() {
        MatrixCore.getPromoteModels().clear();
        // An empty list gives null instead of throwing.
        assertNull(MatrixCore.getNextPromoteModel());
        PromoteModel a = new PromoteModel();
        PromoteModel b = new PromoteModel();
        b.priority = -3;
        MatrixCore.getPromoteModels().addAll(Arrays.asList(a, b));
        PromoteModel picked = MatrixCore.getNextPromoteModel();
        // Neither a (default priority 0) nor b (-3) is positive, so the pick falls back to either
        // member at random.
        assertTrue(picked == a || picked == b);
        PromoteModel c = new PromoteModel();
        c.priority = 2;
        PromoteModel d = new PromoteModel();
        d.priority = 2;
        MatrixCore.getPromoteModels().addAll(Arrays.asList(c, d));
        // c and d tie at priority 2, and c, added first, wins, so ties go to list order.
        assertEquals(c, MatrixCore.getNextPromoteModel());
    }

    @Test
    public void pingStartLoadsAndIsDestroyed() {
        final List<String> loaded = new ArrayList<>();
        // The listener collects titles, or the single word "error" on failure, so the size check
        // below fails on an error as well as on a wrong count.
        PingStartCore.loadPingStartAds(app, 1, 0, 2, "ps-1", new NativeAdsManager.AdsListener() {
            @Override
            public void onAdsLoaded(List<String> adTitles) {
                loaded.addAll(adTitles);
            }

            @Override
            public void onAdsError(String message) {
                loaded.add("error");
            }
        });
        // The manager is captured before destroy because the getter returns null afterwards.
        NativeAdsManager manager = PingStartCore.getNativeAdsManager();
        idle();
        assertEquals(2, loaded.size());
        PingStartCore.destoryPingStartAdsManager();
        assertNull(PingStartCore.getNativeAdsManager());
        // Destroy both drops the static reference and calls destroy on the manager it held.
        assertTrue(manager.isDestroyed());
    }

    @After
    public void forgetSingletons() {
        // Runs after every test, even one whose assertions failed.
        Singletons.reset();
    }
}
