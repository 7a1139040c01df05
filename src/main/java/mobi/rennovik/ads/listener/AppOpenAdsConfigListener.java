package mobi.rennovik.ads.listener;

import android.content.Context;

import mobi.rennovik.ads.config.AdsConfigListener;
import mobi.rennovik.ads.core.AdsCore;

/**
 * Do something after ads config is loaded, like displaying an ads.
 *
 */
public class AppOpenAdsConfigListener implements AdsConfigListener {

    private Context mApplicationContext;
    private String mAdsPosName;
    /**
     * Remembers whether cached config already triggered a display, so remote config does not show
     * a second interstitial.
     */
    private boolean mHasCached = false;

    /**
     * Use default ads position name.
     * @param appContext Application context.
     */
    public AppOpenAdsConfigListener(Context appContext){
        mApplicationContext = appContext;
        mAdsPosName = "app_open_interstitial";
    }

    /**
     * Use provided ads position name.
     * @param appContext Application context.
     * @param positionName ads position name.
     */
    public AppOpenAdsConfigListener(Context appContext, String positionName){
        mApplicationContext = appContext;
        mAdsPosName = positionName;
    }

    @Override
    public void cacheDataConfigured(boolean hasCachedContent) {
        // Must be set before remoteDataConfigured runs, or both callbacks could display.
        mHasCached = hasCachedContent;

        if (hasCachedContent){
            AdsCore.displayInterstitial(mApplicationContext, mAdsPosName);
        }
    }

    @Override
    public void remoteDataConfigured(boolean hasContent) {
        if (hasContent){
            // When cached config existed, the interstitial was already shown from it and the fresh
            // config only updates data.
            if (!mHasCached){
                AdsCore.displayInterstitial(mApplicationContext, mAdsPosName);
                configDataFirstReceived();
            }
        }
    }

    /**
     * Called when remote ads config arrives and no cached config was available.
     */
    public void configDataFirstReceived(){
    }

}
