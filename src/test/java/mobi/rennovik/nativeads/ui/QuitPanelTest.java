/*
 * Exercises the quit flow with ads: QuitActivity shows a panel filled from the QuitPanelAdsSource
 * singleton, and QuitDialog loads an ad into its container. The test registers itself on the Otto
 * bus to count QuitConfirmEvent posts, and it drives delayed work and animations by advancing the
 * main looper clock with run. Ads go into the source before the activity is built because setup()
 * runs the whole launch, and tearDown empties the source so ads do not reach the next test. The
 * dialog tests record listener callbacks in order and check which ad ends up in the container.
 */
package mobi.rennovik.nativeads.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.rennovik.ads.matrix.model.PromoteModel;
import mobi.rennovik.nativeads.ui.event.BusProvider;
import mobi.rennovik.nativeads.ui.event.QuitConfirmEvent;
import mobi.rennovik.nativeads.ui.quit.QuitActivity;
import mobi.rennovik.nativeads.ui.quit.QuitDialog;
import mobi.rennovik.nativeads.ui.quit.QuitPanelAdsSource;

import testsupport.Singletons;

@RunWith(RobolectricTestRunner.class)
public class QuitPanelTest {

    /**
     * Filled by onQuit; each QuitConfirmEvent posted while the test is registered adds one entry.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onQuit(QuitConfirmEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // The source is one instance shared by every test, so ads left in it would change the next
        // test.
        QuitPanelAdsSource.getInstance().clearSource();
    }

    private static void run(long millis) {
        // Advances the main looper's clock, running the delayed tasks and animation frames that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PromoteModel promotion() {
        PromoteModel pm = new PromoteModel();
        pm.title = "Flashlight";
        pm.body = "A bright light";
        pm.callToAction = "Get it";
        pm.linkType = 2;
        // Clicking the ad is expected to open this URL.
        pm.linkUrl = "https://example.com/flashlight";
        return pm;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void promotionPanelShowsAndCancelHidesIt() {
        QuitPanelAdsSource.getInstance().addAllPromoteAds(Collections.singletonList(promotion()));
        // Empty input keeps the ads the source has.
        QuitPanelAdsSource.getInstance().addAllPromoteAds(new ArrayList<PromoteModel>());
        QuitPanelAdsSource.getInstance().addAllPromoteAds(null);
        // setup() runs create, start and resume; the panel is expected to appear only after the
        // looper moves on.
        ActivityController<QuitActivity> controller = Robolectric.buildActivity(QuitActivity.class).setup();
        QuitActivity activity = controller.get();
        // 1200 ms lets the panel's delayed show and its animation finish.
        run(1200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_quit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_ads_card).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_quit_buttons).getVisibility());
        assertEquals("Flashlight", text(activity, R.id.native_ad_title));
        // A promotion has no media view, unlike a native ad.
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_media).getVisibility());

        activity.findViewById(R.id.box_ads_unit).performClick();
        // The click starts an activity whose data is the promotion's link.
        assertEquals("https://example.com/flashlight", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        // The hide is animated, so the activity finishes only after the clock moves on.
        run(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.panel_quit).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdPanelAndQuitPostsTheEvent() {
        Application app = RuntimeEnvironment.getApplication();
        // Both kinds of ad are queued; the title below shows that the native ad wins.
        QuitPanelAdsSource.getInstance().addAllNativeAds(Collections.singletonList(new NativeAd(app, "fb-quit")));
        QuitPanelAdsSource.getInstance().addAllPromoteAds(Collections.singletonList(promotion()));
        BusProvider.getInstance().register(this);
        // try/finally unregisters even when an assertion fails, so the bus keeps no handler from
        // this test.
        try {
            QuitActivity activity = Robolectric.buildActivity(QuitActivity.class).setup().get();
            run(1200);
            // The test expects the native ad's title in this form for its placement id.
            assertEquals("Ad fb-quit", text(activity, R.id.native_ad_title));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_media).getVisibility());
            // The native ad adds one ad-choices view to this box.
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_choice_icon_box)).getChildCount());

            activity.findViewById(R.id.quit_confirm_btn).performClick();
            assertEquals(1, events.size());
            assertTrue(activity.isFinishing());
            // Confirming empties the source of both kinds of ad.
            assertNull(QuitPanelAdsSource.getInstance().getNextNativeAd());
            assertNull(QuitPanelAdsSource.getInstance().getNextPromoteAd());
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }

    @Test
    public void noAdConfirmsAtOnce() {
        // Registered before setup, because with no ad the confirm is posted during launch.
        BusProvider.getInstance().register(this);
        try {
            QuitActivity activity = Robolectric.buildActivity(QuitActivity.class).setup().get();
            // There is no run() call: with nothing to show, the activity confirms and finishes
            // inside setup.
            assertTrue(activity.isFinishing());
            assertEquals(1, events.size());
        } finally {
            BusProvider.getInstance().unregister(this);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeConfirmsAtOnce() {
        QuitPanelAdsSource.getInstance().addAllPromoteAds(Collections.singletonList(promotion()));
        // With the landscape qualifier the panel is skipped even though a promotion is queued.
        QuitActivity activity = Robolectric.buildActivity(QuitActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hideIsIgnoredWhileTheCardFliesIn() {
        QuitPanelAdsSource.getInstance().addAllPromoteAds(Collections.singletonList(promotion()));
        // Frames follow the clock while paused, so the fly-in is still under way at 300 ms.
        ShadowChoreographer.setPaused(true);
        QuitActivity activity = Robolectric.buildActivity(QuitActivity.class).setup().get();
        run(300);
        activity.findViewById(R.id.quit_cancel_btn).performClick();
        // Unpaused, any animation started runs to its end: a hide would finish the activity.
        ShadowChoreographer.setPaused(false);
        run(2000);
        // The first cancel came during the fly-in and was dropped, so nothing finished the
        // activity.
        assertFalse(activity.isFinishing());
        // After the fly-in, a cancel hides the panel and finishes the activity.
        activity.findViewById(R.id.quit_cancel_btn).performClick();
        run(2000);
        assertTrue(activity.isFinishing());
    }

    /** The activity that showed the last dialog. */
    private Activity dialogOwner;

    /**
     * Builds an owner activity, opens a QuitDialog on it with the given Facebook placement and a
     * fixed AdMob id, and records listener callbacks in order.
     */
    private QuitDialog showDialog(boolean online, String fbPid, final List<String> calls) {
        Application app = RuntimeEnvironment.getApplication();
        if (!online) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the device look offline.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        dialogOwner = Robolectric.buildActivity(Activity.class).setup().get();
        QuitDialog dialog = new QuitDialog(dialogOwner, fbPid, "admob-dialog");
        dialog.setQuitDialogListener(new QuitDialog.QuitDialogListener() {
            @Override
            public void onQuit() {
                calls.add("quit");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        // 1100 ms gives the dialog's ad loading time to settle before the checks.
        run(1100);
        return dialog;
    }

    @Test
    public void quitDialogPrefersFacebookAndExitFinishes() {
        List<String> calls = new ArrayList<>();
        QuitDialog dialog = showDialog(true, "fb-dialog", calls);
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.ad_container);
        // One child: only the Facebook ad view, not both ads.
        assertEquals(1, container.getChildCount());
        assertEquals("Ad fb-dialog", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        dialog.findViewById(R.id.exit_button).performClick();
        assertEquals(Collections.singletonList("quit"), calls);
        // Exit also finishes the owning activity and dismisses the dialog.
        assertTrue(dialogOwner.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quitDialogShowsAdmobWithoutFacebookAd() {
        // An empty Facebook placement leaves AdMob as the ad shown.
        QuitDialog dialog = showDialog(true, "", new ArrayList<String>());
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.ad_container);
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void quitDialogWithNeitherAdKeepsItsContentAndCancelDismisses() {
        List<String> calls = new ArrayList<>();
        QuitDialog dialog = showDialog(false, "fb-dialog", calls);
        // Offline, no ad view is added and the container stays empty.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.ad_container)).getChildCount());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertEquals(Collections.singletonList("cancel"), calls);
        // getLatestDialog is this dialog, and cancel has dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void forgetSingletons() {
        Singletons.reset();
    }
}
