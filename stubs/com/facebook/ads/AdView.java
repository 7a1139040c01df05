/* Stand-in for the Facebook Audience Network SDK: a banner, a plain view showing its placement id. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Facebook banner " + placementId);
        setHeight((int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        AdLoader.load(getContext(), this, adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
