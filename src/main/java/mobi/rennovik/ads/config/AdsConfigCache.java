/*
 * Stores the config list as one JSON string in shared preferences and reads it back; an absent or
 * empty stored string gives null, not an empty list.
 */
package mobi.rennovik.ads.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import mobi.rennovik.ads.helper.SharePrefHelper;

public class AdsConfigCache {

    public static final String ADS_CONFIG_CACHE_KEY = "ads_config_cache";

    public static void cacheConfig(String json, Context context) {
        SharePrefHelper.getInstance(context).setPref(ADS_CONFIG_CACHE_KEY, json);
    }

    public static List<AdsConfigModel> getCachedConfigModels(Context context) {
        String cachedJson = SharePrefHelper.getInstance(context).getPref(ADS_CONFIG_CACHE_KEY, "");
        return TextUtils.isEmpty(cachedJson) ? null : AdsConfigModel.parseAdsConfigModels(cachedJson);
    }

}
