/* Stand-in for the Facebook Audience Network SDK: an interstitial, which reports itself displayed when shown. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdLoader.load(context, this, new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adListener != null) adListener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Only calls onInterstitialDisplayed: no screen opens and onInterstitialDismissed never fires,
     * unlike the real SDK.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        if (adListener != null) adListener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
