/*
 * Stand-in for the DU ad SDK (com.duapps.ad), which no registry serves. Not the real SDK: a load
 * answers once on the main thread, loaded when the device has a connected network and an error
 * otherwise; the ad's texts are made from its placement id, and a registered view reports its click.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.NetworkState;

public class DuNativeAd {
    public static final int ERROR_NO_NETWORK = 1000;

    private final Context context;
    private final int placementId;
    private DuAdListener listener;

    public DuNativeAd(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean online = NetworkState.isConnected(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.onAdLoaded(DuNativeAd.this);
                } else {
                    listener.onError(DuNativeAd.this, ERROR_NO_NETWORK);
                }
            }
        });
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(DuNativeAd.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
