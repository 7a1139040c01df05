/*
 * Records one wall-clock display timestamp per ads position in shared preferences, under the
 * prefix plus the position name.
 */
package mobi.rennovik.ads.helper;

import android.content.Context;

/**
 * Shared preference utility class to record ads info.
 */
public class AdsRecordHelper {

    public static final String LAST_DISPLAY_TIME_PREFIX = "last_display_time_";

    public static long getAdsLastDisplayTime(Context context, String adsPos){
        // When nothing has been recorded, -100 is returned. The time elapsed since then, now minus
        // this value, is therefore larger than any real interval.
        return SharePrefHelper.getInstance(context).getPref(LAST_DISPLAY_TIME_PREFIX + adsPos, -100L);
    }

    public static void setAdsLastDisplayTime(Context context, String adsPos){
        SharePrefHelper.getInstance(context).setPref(LAST_DISPLAY_TIME_PREFIX + adsPos, System.currentTimeMillis());
    }



}
