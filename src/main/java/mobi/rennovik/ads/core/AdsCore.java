/*
 * Sets up the AVOSCloud client and the ad configs, then shows banner or interstitial ads for a
 * named position. Each display call looks up the config for the position, checks its type and
 * display interval, and tries the preferred network first. On failure it falls back once to the
 * other network, with the fallback posted to the main thread. Banner views are collected so that
 * destroy can release them.
 */
package mobi.rennovik.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.avos.avoscloud.AVOSCloud;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.ads.admob.AdmobAdsCore;
import mobi.rennovik.ads.config.AdsConfig;
import mobi.rennovik.ads.config.AdsConfigListener;
import mobi.rennovik.ads.config.AdsConfigModel;
import mobi.rennovik.ads.facebook.FacebookAdsCore;
import mobi.rennovik.ads.helper.AdsCommonHelper;
import mobi.rennovik.ads.helper.AdsRecordHelper;

/**
 * 1. 根据广告位请求广告
 * 2. 选择是展示Facebook广告还是Admob广告
 */
public class AdsCore {

	static final String TAG = "AdsCore";

	/**
	 * Holds both AdMob and Facebook banner views, which is why it is typed as Object. initialize
	 * only drops the references, while destroy also calls destroy on each view.
	 */
	private static List<Object> bannerList = new ArrayList<>();

	/**
	 * Bound to the main looper so that fallback ads are created and views changed on the UI
	 * thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void initialize(Context context, String leanId, String leanKey) {
		Log.i(TAG, "initializing...");

		AVOSCloud.initialize(context, leanId, leanKey);

		// Switches the client to the US region of the cloud service before initConfigs sends its
		// config query.
		AVOSCloud.useAVCloudUS();

		bannerList.clear();
		AdsConfig.initConfigs(context, null);
	}

	public static void initialize(Context context, String leanId, String leanKey, AdsConfigListener listener) {
		Log.i(TAG, "initializing......");

		AVOSCloud.initialize(context, leanId, leanKey);
		AVOSCloud.useAVCloudUS();

		bannerList.clear();
		AdsConfig.initConfigs(context, listener);

	}

	public static void destroy() {
		if (!bannerList.isEmpty()) {
			for (Object bannerView : bannerList) {
				if (bannerView != null) {
					if (bannerView instanceof AdView) {
						((AdView) bannerView).destroy();
					} else if (bannerView instanceof com.facebook.ads.AdView) {
						((com.facebook.ads.AdView) bannerView).destroy();
					}
				}
			}
		}
		bannerList.clear();
	}

	public static AdsConfigModel getAdsConfigModel(String adsPosName) {
		return AdsConfig.getAdsConfigModel(adsPosName);
	}

	public static void displayBanner(final Context context, final String adsPosName, final ViewGroup adsBox) {
		final AdsConfigModel adsConfigModel = getAdsConfigModel(adsPosName);
		if (adsConfigModel == null || adsConfigModel.getAdsType() != AdsConfigModel.AdsType.Banner) {
			return;
		}

		long adsDisplayInterval = adsConfigModel.getAdsDisplayInterval();
		long adsLastDisplayTime = AdsRecordHelper.getAdsLastDisplayTime(context, adsPosName);

		if (adsDisplayInterval < 0) {
			Log.i(TAG, "No display banner for pos " + adsPosName);
			return;
		}

		// For example, with an interval of 60000, a last display at 1,000,000 and the time now at
		// 1,050,000, the gap of 50,000 is within the interval, so nothing is shown.
		if (System.currentTimeMillis() - adsLastDisplayTime <= adsDisplayInterval) {
			Log.i(TAG, "Between display interval for banner, ads pos is " + adsPosName);
			return;
		}

		// Facebook is tried first only when it is preferred and has an id. Otherwise AdMob is used
		// if its id is set, and with neither id nothing is shown.
		if (adsConfigModel.isFbAdPreferred() && !TextUtils.isEmpty(adsConfigModel.getFacebookAdsId())) {
			com.facebook.ads.AdView adView = FacebookAdsCore.showBanner(context, adsConfigModel, adsBox, new AdListener() {
				@Override
				public void onError(final Ad ad, AdError adError) {

					// The fallback AdMob banner gets a null listener, so its load does not update
					// the display time and its failure triggers no further attempt.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.e(TAG, "About to load admob ads");
							if (!TextUtils.isEmpty(adsConfigModel.getAdmobAdsId())) {
								ad.destroy();
								adsBox.removeAllViews();
								AdView adView = AdmobAdsCore.showBanner(context, adsConfigModel, adsBox, null);
								bannerList.add(adView);
							}
						}
					});


				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The display time is recorded when the banner loads, which starts the
					// interval for the next call.
					AdsRecordHelper.setAdsLastDisplayTime(context, adsPosName);
				}

				@Override
				public void onAdClicked(Ad ad) {

				}
			});

			bannerList.add(adView);

		} else if (!TextUtils.isEmpty(adsConfigModel.getAdmobAdsId())) {
			AdView adView = AdmobAdsCore.showBanner(context, adsConfigModel, adsBox, new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdFailedToLoad(int i) {

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.e(TAG, "About to load facebook ads");
							if (!TextUtils.isEmpty(adsConfigModel.getFacebookAdsId())) {

								// The failed AdMob view is removed from the box but stays in
								// bannerList, so destroy() still destroys it.
								adsBox.removeAllViews();
								com.facebook.ads.AdView adView = FacebookAdsCore.showBanner(context, adsConfigModel, adsBox, null);
								bannerList.add(adView);
							}
						}
					});

				}

				@Override
				public void onAdLoaded() {
					AdsRecordHelper.setAdsLastDisplayTime(context, adsPosName);
				}
			});
			bannerList.add(adView);
		}
	}


	public static void displayInterstitial(final Context context, final String adsPosName) {

		// Interstitials are skipped entirely whenever AdsCommonHelper.shouldOptimize returns true.
		if (AdsCommonHelper.shouldOptimize(context))
			return;

		final AdsConfigModel adsConfigModel = getAdsConfigModel(adsPosName);
		if (adsConfigModel == null || adsConfigModel.getAdsType() != AdsConfigModel.AdsType.Interstitial) {
			return;
		}

		long adsDisplayInterval = adsConfigModel.getAdsDisplayInterval();
		long adsLastDisplayTime = AdsRecordHelper.getAdsLastDisplayTime(context, adsPosName);

		if (adsDisplayInterval < 0) {
			Log.i(TAG, "No display interstitial for pos " + adsPosName);
			return;
		}

		if (System.currentTimeMillis() - adsLastDisplayTime <= adsDisplayInterval) {
			Log.i(TAG, "Between display interval for interstitial, ads pos is " + adsPosName);
			return;
		}


		if (adsConfigModel.isFbAdPreferred() && !TextUtils.isEmpty(adsConfigModel.getFacebookAdsId())) {

			FacebookAdsCore.showInterstitial(context, adsConfigModel, new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					// For interstitials the time is recorded when the ad is displayed or opened,
					// not when it loads.
					AdsRecordHelper.setAdsLastDisplayTime(context, adsPosName);
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {

				}

				@Override
				public void onError(Ad ad, AdError adError) {

					// The fallback interstitial is shown with a null listener, so it neither
					// records a display time nor falls back again.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.e(TAG, "About to load admob ads");
							if (!TextUtils.isEmpty(adsConfigModel.getAdmobAdsId())) {
								AdmobAdsCore.showInterstitial(context, adsConfigModel, null);
							}
						}
					});

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}
			});

		} else if (!TextUtils.isEmpty(adsConfigModel.getAdmobAdsId())) {

			AdmobAdsCore.showInterstitial(context, adsConfigModel, new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdFailedToLoad(int i) {

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Log.e(TAG, "About to load facebook ads");
							if (!TextUtils.isEmpty(adsConfigModel.getFacebookAdsId())) {
								FacebookAdsCore.showInterstitial(context, adsConfigModel, null);
							}
						}
					});

				}

				@Override
				public void onAdOpened() {
					AdsRecordHelper.setAdsLastDisplayTime(context, adsPosName);
				}
			});

		}
	}
}
