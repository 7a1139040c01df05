/*
 * Wraps Facebook Audience Network ad calls so that each call builds an ad, attaches a listener and
 * starts loading it, using the Facebook ad id from the given config. Both methods wrap the
 * caller's listener in one that checks for null before forwarding each event, so callers may pass
 * null. The banner path returns its view to the caller, who keeps it. The interstitial path
 * returns nothing and is driven entirely by its own callbacks: it is shown once loaded and
 * destroyed after dismissal or an error.
 */
package mobi.rennovik.ads.facebook;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import mobi.rennovik.ads.config.AdsConfigModel;

/**
 * All methods are a wrapper of facebook audience network sdk api calls.
 */
public class FacebookAdsCore {

    static final String TAG = "FacebookAdsCore";

    public static AdView showBanner(Context context, AdsConfigModel adsConfigModel,
            ViewGroup adsBox, final AdListener adListener){

        final AdView adView = new AdView(context, adsConfigModel.getFacebookAdsId(), AdSize.BANNER_HEIGHT_50);

        // The view goes into the container before loading starts, so the 50dp banner fills its
        // slot in place as soon as the load succeeds.
        adsBox.addView(adView);

        // Only error, loaded and clicked events are forwarded; other callbacks of the wrapped
        // listener are not overridden here.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adListener != null)
                adListener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (adListener != null)
                adListener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (adListener != null)
                adListener.onAdClicked(ad);
            }
        });

        adView.loadAd();

        return adView;
    }

    public static void showInterstitial(Context context, AdsConfigModel adsConfigModel,
            final InterstitialAdListener adListener){
        final InterstitialAd interstitialAd = new InterstitialAd(context, adsConfigModel.getFacebookAdsId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (adListener != null)
                adListener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (adListener != null)
                adListener.onInterstitialDismissed(ad);
                // The ad is destroyed once it is dismissed, so each call shows at most one
                // interstitial and its instance is never reused.
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Facebook ads load error");
                if (adListener != null)
                adListener.onError(ad, adError);
                // On a load error the ad is also destroyed, so nothing stays held after a failed
                // request.
                interstitialAd.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (adListener != null)
                adListener.onAdLoaded(ad);
                // The ad is shown right after the caller is told it has loaded, so callers never
                // call show themselves.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (adListener != null)
                adListener.onAdClicked(ad);
            }
        });
        // Nothing is returned; the caller can follow the outcome only through the listener.
        interstitialAd.loadAd();
    }

}
