/*
 * Holds one shared NativeAdsManager in a static field. loadPingStartAds builds a new manager,
 * attaches the listener, starts the load and keeps the manager for getNativeAdsManager.
 * destoryPingStartAdsManager destroys it and clears the field.
 */
package mobi.rennovik.ads.matrix.pingstart;

import android.content.Context;

import com.pingstart.adsdk.NativeAdsManager;

public class PingStartCore {

    private static NativeAdsManager mNativeAdsManager;

    //placementIdList-->fb placement id list, which we can get an Fb ad by loadAds();
    public static void loadPingStartAds(Context ctx, int type, int placegender, int adcount,
            String placementIdList, NativeAdsManager.AdsListener adsListener) {
        mNativeAdsManager = new NativeAdsManager(ctx, type, placegender, adcount, placementIdList, placementIdList);
        // The listener is attached before loadAd is called, so it is already in place when results
        // arrive.
        mNativeAdsManager.setListener(adsListener);

        mNativeAdsManager.loadAd();
    }

    public static NativeAdsManager getNativeAdsManager() {
        return mNativeAdsManager;
    }

    public static void destoryPingStartAdsManager() {
        if (mNativeAdsManager != null) {
            mNativeAdsManager.destroy();
            // Clearing the field turns a second destroy call into a no-op, and getNativeAdsManager
            // then returns null.
            mNativeAdsManager = null;
        }
    }
}
