/*
 * Keeps an in-memory map from ad position name to its config, filled first from the local JSON
 * cache and then from an AVOSCloud "AdsConfig" query. getAdsConfigModel finds nothing until
 * initConfigs has run. initConfigs reports the cache result to the listener at once and the remote
 * result later, from the query callback. A remote fetch happens when the cache is empty or the
 * last successful fetch is more than a day old.
 */
package mobi.rennovik.ads.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.HashMap;
import java.util.List;

import mobi.rennovik.ads.helper.SharePrefHelper;

public class AdsConfig {

	static final String TAG = "AdsConfig";
	private static final String CONFIG_LAST_REQ_TIME = "CONFIG_LAST_REQ_TIME";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long REQUEST_INTERVAL = 24 * 60 * 60 * 1000;

	private static HashMap<String, AdsConfigModel> adsConfigMap = new HashMap<>();
	/**
	 * Static, so a query callback that is still pending reports to the listener from the most
	 * recent initConfigs call.
	 */
	private static AdsConfigListener mAdsConfigListener;


	public static void initConfigs(Context context, AdsConfigListener adsConfigListener) {
		mAdsConfigListener = adsConfigListener;
		List<AdsConfigModel> cachedConfigModels = AdsConfigCache.getCachedConfigModels(context);
		setConfigs(cachedConfigModels);
		if (cachedConfigModels == null || cachedConfigModels.isEmpty()) {
			if (mAdsConfigListener != null) {
				mAdsConfigListener.cacheDataConfigured(false);
			}
		} else {
			if (mAdsConfigListener != null) {
				mAdsConfigListener.cacheDataConfigured(true);
			}
		}

		if (cachedConfigModels == null || cachedConfigModels.isEmpty()) {
			requestConfigs(context);
		} else {
			long lastReqTime = SharePrefHelper.getInstance(context).getPref(CONFIG_LAST_REQ_TIME, 0L);
			Log.i(TAG, "Last time " + lastReqTime);
			// A stored time of 0 means no successful fetch has been recorded, because the
			// timestamp is written only after a non-empty remote result.
			if (lastReqTime <= 0 || System.currentTimeMillis() - lastReqTime > REQUEST_INTERVAL) {
				requestConfigs(context);
			}
		}

	}

	/**
	 * A null or empty list leaves the previous map as it is instead of wiping it; when two entries
	 * share a position name, the later one wins.
	 */
	private static void setConfigs(List<AdsConfigModel> adsConfigModels) {
		if (adsConfigModels != null && !adsConfigModels.isEmpty()) {
			adsConfigMap.clear();
			for (AdsConfigModel adsConfigModel : adsConfigModels) {
				adsConfigMap.put(adsConfigModel.adsPosName, adsConfigModel);
			}
		}
	}

	private static void requestConfigs(final Context context) {
		AVQuery<AVObject> avQuery = new AVQuery<>("AdsConfig");
		avQuery.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {
					if (list != null) {
						Log.i(TAG, "av objects size = " + list.size());
					}
					List<AdsConfigModel> adsConfigModels = AdsConfigModel.parseAdsConfigModels(list);
					setConfigs(adsConfigModels);

					if (mAdsConfigListener != null) {
						mAdsConfigListener.remoteDataConfigured(!adsConfigModels.isEmpty());
					}

					// Only a non-empty result refreshes the timestamp and the cache, so a failed
					// or empty fetch is tried again on the next initConfigs.
					if (!adsConfigModels.isEmpty()) {
						SharePrefHelper.getInstance(context).setPref(CONFIG_LAST_REQ_TIME, System.currentTimeMillis());
						String configJSON = AdsConfigModel.convertAdsConfigModelToJson(adsConfigModels);
						AdsConfigCache.cacheConfig(configJSON, context);
					}
				} else {
					Log.e(TAG, "Request config failed.", e);
				}

			}
		});
	}

	public static AdsConfigModel getAdsConfigModel(String adsPosName) {
		return TextUtils.isEmpty(adsPosName) ? null : adsConfigMap.get(adsPosName);
	}

}
