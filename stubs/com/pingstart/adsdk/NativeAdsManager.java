/*
 * Stand-in for the PingStart ad SDK (com.pingstart.adsdk), which no registry serves. Not the real
 * SDK: a load answers once on the main thread, with the requested number of ad titles made from the
 * placement ids when the device has a connected network, and an error otherwise.
 */
package com.pingstart.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkState;

public class NativeAdsManager {

    public interface AdsListener {
        void onAdsLoaded(List<String> adTitles);

        void onAdsError(String message);
    }

    private final Context context;
    private final int adCount;
    private final String placementIds;
    private AdsListener listener;
    private boolean destroyed;

    public NativeAdsManager(Context context, int type, int placeGender, int adCount,
            String placementIds, String fbPlacementIds) {
        this.context = context;
        this.adCount = adCount;
        this.placementIds = placementIds;
    }

    public void setListener(AdsListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean online = NetworkState.isConnected(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                if (online) {
                    List<String> titles = new ArrayList<>();
                    for (int i = 0; i < adCount; i++) {
                        titles.add("Ad " + (i + 1) + " " + placementIds);
                    }
                    listener.onAdsLoaded(titles);
                } else {
                    listener.onAdsError("no network");
                }
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
