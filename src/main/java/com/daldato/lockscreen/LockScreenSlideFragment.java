/*
 * Builds the lock screen as a two-page pager. On the first resume it kills other apps' background
 * processes and passes their icons and an estimated time gain to the slide view's clean animation.
 * When that animation completes, the slide view's callback lifts the pager's touch lock, and
 * swiping to the empty page finishes the activity. The clock and the battery listener run only
 * between onResume and onPause. A settings pager can be laid over the lock page and is taken off
 * again by hideSettingPager, and the ad card sits in a drawer whose gestures fade, remove or
 * enlarge it.
 */
package com.daldato.lockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.lockscreen.ad.AdDisplayManager;
import com.daldato.lockscreen.device.BatteryInfoTracker;
import com.daldato.lockscreen.fragment.BaseFragment;
import com.daldato.lockscreen.ui.AdLinearLayout;
import com.daldato.lockscreen.ui.DXViewPager;
import com.daldato.lockscreen.ui.HealthChargeSlideView;
import com.daldato.lockscreen.ui.LockScreenDrawerView;
import com.daldato.lockscreen.ui.LockScreenPowerView;
import com.daldato.lockscreen.ui.SlideGestureHandler;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The lock screen page. A DXViewPager holds an empty page and the lock page; sliding to the
 * empty page unlocks. The pager stays touch-locked until the boost animation of the lock page
 * has run.
 */
public class LockScreenSlideFragment extends BaseFragment {
    /**
     * Adapter positions: the pager opens on PAGE_LOCK, and selecting PAGE_EMPTY ends the activity.
     */
    private static final int PAGE_EMPTY = 0;
    private static final int PAGE_LOCK = 1;

    private DXViewPager pager;
    private HealthChargeSlideView slideView;
    private LockScreenPowerView powerView;
    private LockScreenDrawerView drawer;
    private AdLinearLayout adsArea;
    private ViewGroup settingContainer;
    private LockScreenSettingPager settingPager;
    /**
     * Set on the first onResume, so the boost and its stored gain run once per fragment instance,
     * not on every resume.
     */
    private boolean boosted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new DXViewPager(activity, null);
        pager.setId(R.id.pager);
        // Both pages are inflated once and reused: instantiateItem adds the same view objects each
        // time, and destroyItem only detaches them.
        final View emptyPage = inflater.inflate(R.layout.lock_screen_empty_layout, pager, false);
        final View lockPage = inflater.inflate(R.layout.lock_screen_slide_layout, pager, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                View page = position == PAGE_EMPTY ? emptyPage : lockPage;
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object page) {
                parent.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        pager.setCurrentItem(PAGE_LOCK);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_EMPTY) {
                    activity.finish();
                }
            }
        });
        // Touch stays locked until the slide view reports its clean animation complete; onComplete
        // below lifts the lock.
        pager.setTouchLocked(true);

        slideView = (HealthChargeSlideView) lockPage.findViewById(R.id.health_charge_slide_view);
        // The page doesn't follow the finger itself: the pager's slide unlocks once the boost has run.
        slideView.disableUnlock(true);
        slideView.setCallback(new HealthChargeSlideView.Callback() {
            @Override
            public void onComplete() {
                pager.setTouchLocked(false);
            }
        });
        powerView = (LockScreenPowerView) lockPage.findViewById(R.id.lock_screen_power_view);
        drawer = (LockScreenDrawerView) lockPage.findViewById(R.id.lock_screen_ads_area_drawer);
        adsArea = (AdLinearLayout) lockPage.findViewById(R.id.lock_screen_ads_area);
        adsArea.setInterceptEnabled(true);
        drawer.setListener(new DrawerListener());

        settingContainer = (ViewGroup) lockPage.findViewById(R.id.charge_setting_view);
        lockPage.findViewById(R.id.lockscreen_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPager();
            }
        });

        rootView = pager;
        // The ad request starts as soon as the views exist, and the card is added to adsArea only
        // when loading succeeds.
        AdDisplayManager.getInstance(activity).showAd(adsArea);
        return pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the tracker never holds the slide view of a paused page.
        slideView.startClock();
        BatteryInfoTracker.getInstance(activity).addListener(slideView);
        if (!boosted) {
            boosted = true;
            boost();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        slideView.stopClock();
        BatteryInfoTracker.getInstance(activity).removeListener(slideView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad is held by the shared AdDisplayManager, which outlives this view, so it is
        // released here.
        AdDisplayManager.getInstance(activity).destroy();
    }

    /**
     * Cleans the background apps and shows their icons flying into the clean view. Each app
     * cleaned is counted as giving back one percent of the remaining time.
     */
    private void boost() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = activity.getPackageManager();
        // A LinkedHashSet drops packages listed by several processes and keeps first-seen order,
        // so each package is killed and counted once.
        Set<String> packages = new LinkedHashSet<String>();
        // getRunningAppProcesses may return null; then nothing is cleaned and the gain below is 0.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        // This app's own package is skipped, so it neither kills itself nor counts
                        // toward the gain.
                        if (!pkg.equals(activity.getPackageName())) {
                            packages.add(pkg);
                        }
                    }
                }
            }
        }
        List<Drawable> icons = new ArrayList<Drawable>();
        for (String pkg : packages) {
            try {
                icons.add(pm.getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                // gone meanwhile: nothing to show for it
            }
            // Runs even when the icon lookup failed, so the kill and the count don't depend on
            // finding an icon.
            am.killBackgroundProcesses(pkg);
        }

        long remaining = BatteryTimeEstimator.getRemainingTime(activity);
        // Each package counts as 1 % of the remaining seconds, in milliseconds: 3600 s left and 5
        // packages give 3600 * 1000 * 5 / 100 = 180000 ms. An unknown time, -1, gives 0. The 1000L
        // keeps the product in long arithmetic.
        long gainedMillis = remaining > 0 ? remaining * 1000L * packages.size() / 100 : 0;
        // Rounded down to whole minutes: 180000 ms becomes 3, and anything under 60000 ms becomes
        // 0 and isn't stored.
        int gainedMinutes = (int) (gainedMillis / 60000);
        if (gainedMinutes > 0) {
            ChargeBoostPrefs prefs = ChargeBoostPrefs.getInstance(activity);
            // Adds to the stored total rather than replacing it, so gains from several boosts
            // accumulate.
            prefs.setBoostTime(prefs.getBoostTime() + gainedMinutes);
        }
        // The slide view gets the gain in milliseconds before the animation starts, even when the
        // gain is 0.
        slideView.setTimeLeft(gainedMillis);
        slideView.startCleanAnimation();
        slideView.setDrawables(icons);
    }

    private void showSettingPager() {
        settingPager = new LockScreenSwitchSettingPager(activity);
        settingPager.setCallback(new LockScreenSettingPager.Callback(this));
        // Clears the container first, so repeated clicks on settings never stack two pagers.
        settingContainer.removeAllViews();
        settingContainer.addView(settingPager.getView());
        settingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reached through LockScreenSettingPager.Callback, which is built with this fragment.
     */
    public final void hideSettingPager() {
        settingContainer.removeAllViews();
        settingContainer.setVisibility(View.GONE);
        settingPager = null;
    }

    /**
     * Sliding the card up opens the drawer and moves the power view along; swiping it sideways
     * removes it.
     */
    private final class DrawerListener implements SlideGestureHandler.SlideListener {
        @Override
        public void onSwipeLeft() {
            removeAd();
        }

        @Override
        public void onSwipeRight() {
            removeAd();
        }

        @Override
        public void onSlideProgress(float progress) {
            // The card fades with the sideways slide in either direction: progress 0.25 or -0.25
            // both give alpha 0.75.
            ViewHelper.setAlpha(adsArea, 1.0f - Math.abs(progress));
        }

        @Override
        public void onVerticalSlideStart() {
        }

        @Override
        public void onBottomSlideProgress(float progress) {
            powerView.setPercentFraction(progress);
            // The big image counts as visible only once the bottom slide reaches 1.0;
            // AdDisplayManager.destroy clears the flag again.
            AdDisplayManager.getInstance(activity).setBigImageVisible(progress >= 1.0f);
        }

        @Override
        public void onHorizontalSlideEnd() {
            ViewHelper.setAlpha(adsArea, 1.0f);
        }

        private void removeAd() {
            adsArea.removeAllViews();
            AdDisplayManager.getInstance(activity).destroy();
            // Only an open drawer is laid out again and has the power view's percent animated
            // back.
            if (drawer.isDrawerOpen()) {
                drawer.open();
                drawer.requestLayout();
                powerView.animatePercentReset();
            }
        }
    }
}
