/* Stand-in for the Google Mobile Ads SDK: a banner, a plain view showing its ad unit id. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Unlike the real SDK, which throws when the size is set twice, this accepts repeat calls and
     * applies only the height.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        setText("AdMob banner " + adUnitId);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdLoader.load(getContext(), new AdLoader.Result() {
            @Override
            public void loaded(boolean online) {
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

    public void destroy() {
        adListener = null;
    }
}
