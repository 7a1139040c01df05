/*
 * Creates, loads and shows AdMob banner and interstitial ads using the AdMob unit id from a config
 * entry. Each method wraps the caller's listener so that a null listener is tolerated, then sends
 * a default ad request. The interstitial shows itself as soon as it finishes loading.
 */
package mobi.rennovik.ads.admob;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import mobi.rennovik.ads.config.AdsConfigModel;

public class AdmobAdsCore {

	static final String TAG = "AdmobAdsCore";

	/**
	 * The smart-banner view is added to adsBox before the request is sent, so it sits in the
	 * container while it loads. The returned view is left for the caller to destroy.
	 */
	public static AdView showBanner(final Context context, AdsConfigModel adsConfigModel, ViewGroup adsBox, final AdListener adListener) {
		final AdView adView = new AdView(context);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adsConfigModel.getAdmobAdsId());
		adsBox.addView(adView);

		// Only the failed, opened and loaded callbacks are forwarded to the caller; other
		// AdListener events are not.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				if (adListener != null) adListener.onAdFailedToLoad(i);
			}

			@Override
			public void onAdOpened() {
				if (adListener != null) adListener.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				if (adListener != null) adListener.onAdLoaded();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		return adView;
	}

	public static void showInterstitial(final Context context, AdsConfigModel adsConfigModel, final AdListener adListener) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);

		interstitialAd.setAdUnitId(adsConfigModel.getAdmobAdsId());
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				Log.e(TAG, "Admob ads load error");
				if (adListener != null) adListener.onAdFailedToLoad(i);
			}

			@Override
			public void onAdLoaded() {
				// The caller gets onAdLoaded before the ad is shown, and the show is skipped if
				// isLoaded reports false.
				if (adListener != null) adListener.onAdLoaded();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdOpened() {
				if (adListener != null) adListener.onAdOpened();
			}


		});

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

}
