/* Stand-in for the Google Mobile Ads SDK: an interstitial, which reports itself opened when shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdLoader.load(context, new AdLoader.Result() {
            @Override
            public void loaded(boolean online) {
                loaded = online;
                if (adListener == null) {
                    return;
                }
                if (online) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only calls onAdOpened: no ad screen opens and onAdClosed never fires, unlike the real SDK.
     */
    public void show() {
        if (loaded && adListener != null) {
            adListener.onAdOpened();
        }
    }
}
