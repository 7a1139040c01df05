/*
 * Keeps per-ad-group counts of how often a recommendation was shown, clicked and cancelled,
 * persisted in a private SharedPreferences file so they survive restarts. Each event method reads
 * the current count through its getter, adds one and commits the result under a key built as
 * prefix, dash, group id. getAllData walks every stored key, splits the group id back out and
 * gathers the three counters of each group into one JSON object. Callers share a single instance
 * obtained from getInstance.
 */
package com.evletra.ads.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStat {
	private static String TAG = "VersionChecker";

	private static AdStat sAdStat = null;

	/**
	 * Creates the instance lazily; the Context and isTest of the first call are kept, and the
	 * arguments of any later call are ignored.
	 */
	public static AdStat getInstance(Context ctx, boolean isTest) {
		if (sAdStat == null) {
			sAdStat = new AdStat(ctx, isTest);
		}
		return sAdStat;
	}

	private final String sPreferenceKey = "evletra_stat";
	private final String sAdShownTimesKeyPrefix = "ad_shown_times";
	private final String sAdClickedTimesKeyPrefix = "ad_clicked_times";
	private final String sAdCancelledTimesKeyPrefix = "ad_cancelled_times";
	/**
	 * Separator between prefix and group id; getAdgroupIDFromKey splits on it, and the prefixes
	 * themselves use underscores so they contain none.
	 */
	private final String sCut = "-";

	private SharedPreferences mSharedPreferences = null;
	private boolean isTest = false;

	private AdStat(Context ctx, boolean isTest) {
		this.isTest = isTest;
		mSharedPreferences = ctx.getSharedPreferences(sPreferenceKey,
				Context.MODE_PRIVATE);
	}

	private String getAdShownTimesKey(int adgroupId) {
		return sAdShownTimesKeyPrefix + sCut + adgroupId;
	}

	/**
	 * Read, increment, write: a group never seen before reads the default 0 and is stored as 1.
	 * commit() writes synchronously before returning.
	 */
	public void onAdShown(int adgroupId) {
		int times = getAdShownTimes(adgroupId);
		times = times + 1;
		mSharedPreferences.edit()
				.putInt(getAdShownTimesKey(adgroupId), times).commit();
		if (isTest) {
			Log.d(TAG, "on ad shown: " + times);
		}
	}

	public int getAdShownTimes(int adgroupId) {
		int times = mSharedPreferences
				.getInt(getAdShownTimesKey(adgroupId), 0);
		if (isTest) {
			Log.d(TAG, "get ad shown times:  " + times);
		}
		return times;
	}

	private String getAdClickedTimesKey(int adgroupId) {
		return sAdClickedTimesKeyPrefix + sCut + adgroupId;
	}

	public void onAdClicked(int adgroupId) {
		int times = getAdClickedTimes(adgroupId);
		times = times + 1;
		mSharedPreferences.edit()
				.putInt(getAdClickedTimesKey(adgroupId), times).commit();
		if (isTest) {
			Log.d(TAG, "on ad click: " + times);
		}
	}

	public int getAdClickedTimes(int adgroupId) {
		int times = mSharedPreferences.getInt(getAdClickedTimesKey(adgroupId),
				0);
		if (isTest) {
			Log.d(TAG, "get ad clicked times: " + times);
		}
		return times;
	}

	private String getAdCancelledTimesKey(int adgroupId) {
		return sAdCancelledTimesKeyPrefix + sCut + adgroupId;
	}

	public void onAdCancelled(int adgroupId) {
		int times = getAdCancelledTimes(adgroupId);
		times = times + 1;
		mSharedPreferences.edit()
				.putInt(getAdCancelledTimesKey(adgroupId), times).commit();
		if (isTest) {
			Log.d(TAG, "on ad cancelled: " + times);
		}
	}

	public int getAdCancelledTimes(int adgroupId) {
		int times = mSharedPreferences.getInt(getAdCancelledTimesKey(adgroupId), 0);
		if (isTest) {
			Log.d(TAG, "get ad cancelled: " + times);
		}
		return times;
	}

	private String getAdgroupIDFromKey(String key) {
		return key.split(sCut)[1];
	}

	/**
	 * Returns a JSON object keyed by group id whose value is [shown, clicked, cancelled]; for
	 * example ad_shown_times-7=3 and ad_clicked_times-7=1 give {"7":[3,1,0]}. A counter never
	 * recorded stays 0.
	 */
	public String getAllData() {
		Map<String, ?> map = mSharedPreferences
				.getAll();

		Set<String> keySet = map.keySet();

		Map<String, int[]> dataMap = new HashMap<String, int[]>();
		// Every key is logged here whether or not isTest is set.
		for (String key : keySet) {
			Log.d(TAG, "key:" + key);
			String adgroupId = getAdgroupIDFromKey(key);
			int[] data = null;
			if (dataMap.containsKey(adgroupId)) {
				data = dataMap.get(adgroupId);
			} else {
				// Slot order 0 shown, 1 clicked, 2 cancelled is fixed by the branches below and
				// becomes the order of the JSON array.
				data = new int[3];
				dataMap.put(adgroupId, data);
			}

			if (key.startsWith(sAdShownTimesKeyPrefix)) {
				// Values are written with putInt, so the cast to Integer holds for keys this class
				// stored.
				data[0] = (Integer) map.get(key);
			} else if (key.startsWith(sAdClickedTimesKeyPrefix)) {
				data[1] = (Integer) map.get(key);
			} else if (key.startsWith(sAdCancelledTimesKeyPrefix)) {
				data[2] = (Integer) map.get(key);
			}
		}

		String result = "";
		// A JSON failure is swallowed and leaves result as the empty string.
		try {
			JSONObject jo = new JSONObject();
			for (String adgroupId : dataMap.keySet()) {
				int[] num = dataMap.get(adgroupId);
				JSONArray ja = new JSONArray();
				for (int n : num)
					ja.put(n);
				jo.put(adgroupId, ja);
			}
			result = jo.toString();

		} catch (Exception je) {
		}

		return result;
	}
}
