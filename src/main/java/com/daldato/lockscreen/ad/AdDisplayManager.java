/*
 * Keeps at most one native ad at a time in a process-wide singleton. showAd releases any earlier
 * ad and starts a new request, and its listener fills the given ads area only when loading
 * succeeds. destroy releases the ad and resets the big-image flag, which the lock page's drawer
 * sets as it slides.
 */
package com.daldato.lockscreen.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.daldato.lockscreen.ChargingManager;
import com.daldato.lockscreen.ad.extra.LockScreenView;
import com.daldato.lockscreen.ad.extra.StatsReporter;
import com.daldato.lockscreen.device.NetworkUtils;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

/**
 * Loads the lock screen's ad card: one DU native ad for the first "lockscreen" placement, shown
 * as a LockScreenView in the ads area. Its show and click are reported.
 */
public class AdDisplayManager {
    private static AdDisplayManager instance;

    private final Context context;
    private DuNativeAd nativeAd;
    private boolean bigImageVisible;

    private AdDisplayManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdDisplayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdDisplayManager(context);
        }
        return instance;
    }

    /** Whether the card's big image is in view, which is when the drawer is open. */
    public final boolean isBigImageVisible() {
        return bigImageVisible;
    }

    public final void setBigImageVisible(boolean visible) {
        bigImageVisible = visible;
    }

    public final void showAd(final ViewGroup adsArea) {
        final int pid = ChargingManager.getInstance(context).getLockscreenPlacementId();
        // With no lockscreen placement (pid -1) or no network, nothing is requested and any card
        // already shown stays in place.
        if (pid < 0 || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Releases the previous ad before creating the next, so only one is held.
        destroy();
        nativeAd = new DuNativeAd(context, pid);
        nativeAd.setListener(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                // The card is built with the area's own context, not the application context kept
                // here.
                LockScreenView card = new LockScreenView(adsArea.getContext(), ad);
                card.registerView();
                // Replaces whatever the area holds, so a card never sits beside an older one.
                adsArea.removeAllViews();
                adsArea.addView(card);
                StatsReporter.getInstance(context).reportBehavior("show", String.valueOf(pid));
            }

            // Load errors are ignored: the area keeps its contents and nothing is reported.
            @Override
            public void onError(DuNativeAd ad, int errorCode) {
            }

            @Override
            public void onClick(DuNativeAd ad) {
                StatsReporter.getInstance(context).reportBehavior("click", String.valueOf(pid));
            }
        });
        nativeAd.load();
    }

    public final void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // A released ad can't be in view, so the flag is reset along with it.
        bigImageVisible = false;
    }
}
