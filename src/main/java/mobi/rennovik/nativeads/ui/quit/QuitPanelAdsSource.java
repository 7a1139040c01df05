/*
 * Keeps a process-wide pool of Facebook native ads and promote models for the quit panel. Callers
 * fill the pool with the addAll methods, and QuitActivity draws one random entry of each when it
 * opens. The panel controller empties the pool through clearSource when it posts the quit event.
 */
package mobi.rennovik.nativeads.ui.quit;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.rennovik.ads.matrix.model.PromoteModel;

/**
 * <p>
 * This class contains ads displayed in quit panel
 * </p>
 */
public class QuitPanelAdsSource
{

    private static final QuitPanelAdsSource instance = new QuitPanelAdsSource();

    private List<NativeAd> mNativeAds;
    private List<PromoteModel> mPromoteModels;

    private QuitPanelAdsSource()
    {
        mNativeAds = new ArrayList<>();
        mPromoteModels = new ArrayList<>();
    }

    public static QuitPanelAdsSource getInstance()
    {
        return instance;
    }

    /**
     * Replaces the pool with the given ads; a null or empty list is ignored, so the previous ads
     * stay available.
     */
    public void addAllNativeAds(List<NativeAd> nativeAds)
    {
        if (nativeAds != null && !nativeAds.isEmpty())
        {
            mNativeAds.clear();
            mNativeAds.addAll(nativeAds);
        }
    }

    public void addAllPromoteAds(List<PromoteModel> promoteModels)
    {
        if (promoteModels != null && !promoteModels.isEmpty())
        {
            mPromoteModels.clear();
            mPromoteModels.addAll(promoteModels);
        }
    }

    public void clearSource()
    {
        mNativeAds.clear();
        mPromoteModels.clear();
    }

    /**
     * Picks a uniformly random entry without removing it, so repeated calls can return the same
     * ad; with three ads, nextInt(3) yields index 0, 1 or 2. Returns null when the pool is empty.
     */
    public NativeAd getNextNativeAd()
    {
        NativeAd nativeAd;
        if (mNativeAds.isEmpty())
        {
            nativeAd = null;
        }
        else
        {
            Random random = new Random();
            int index = random.nextInt(mNativeAds.size());
            nativeAd = mNativeAds.get(index);
        }

        return nativeAd;
    }

    public PromoteModel getNextPromoteAd()
    {
        PromoteModel promoteModel;
        if (mPromoteModels.isEmpty())
        {
            promoteModel = null;
        }
        else
        {
            Random random = new Random();
            int index = random.nextInt(mPromoteModels.size());
            promoteModel = mPromoteModels.get(index);
        }

        return promoteModel;
    }
}
