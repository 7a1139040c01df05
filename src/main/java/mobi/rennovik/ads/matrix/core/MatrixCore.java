package mobi.rennovik.ads.matrix.core;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.rennovik.ads.matrix.cache.MatrixCache;
import mobi.rennovik.ads.matrix.helper.MatrixHelper;
import mobi.rennovik.ads.helper.SharePrefHelper;
import mobi.rennovik.ads.matrix.model.PromoteModel;

public class MatrixCore {

    private static final String MATRIX_LAST_REQ_TIME = "matrix_last_req_time";

    private static final long REQUEST_INTERVAL = 1000L * 60L * 60L * 24L; //24 hours.

    private static List<PromoteModel> mPromoteModels = new ArrayList<>();
    
    private static final String TAG = "MatrixCore";

    /**
     * Initialize Matrix module.
     * @param context Application context.
     */
    public static void initMatrix(final Context context){
        // Cached promotes are loaded first, so something can be shown before or without the
        // network.
        List<PromoteModel> cachedPromotes = MatrixCache.getCachedPromoteModels(context);

        addAllPromoteModels(context, cachedPromotes);

        // An empty list after filtering installed apps always triggers a request, ignoring the 24
        // hour interval.
        if (!mPromoteModels.isEmpty()){
            //only when the data needs to update, requests data from server. Then saves
            //requested data to cache, so when there is a network exception, it can get data from cache.
            long lastReqTime = SharePrefHelper.getInstance(context).getPref(MATRIX_LAST_REQ_TIME, 0L);

            // A missing timestamp reads as 0 and counts as never synced.
            boolean configIsNull = lastReqTime <= 0;
            // For example, a sync 25 hours ago gives 90,000,000 ms, above the 86,400,000 ms
            // interval, so a request is made.
            long timeSinceLastSync = System.currentTimeMillis() - lastReqTime;

            if (configIsNull || timeSinceLastSync > REQUEST_INTERVAL) {
                requestMatrixData(context);
            }
        } else {
        	requestMatrixData(context);
        }
    }

    /**
     * Synchronize MatrixData through LeanCloud which is a third-party service used to store data.
     * @param context Application context.
     */
    private static void requestMatrixData(final Context context) {
        AVQuery<AVObject> query = new AVQuery<>("Promotion");

        // Runs in the background; the callback reads and writes mPromoteModels, which is not
        // synchronized.
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    List<PromoteModel> newPromoteModels = PromoteModel.parsePromoteModels(avObjects);

                    // An empty or failed result leaves the current list, the cache and the request
                    // time unchanged, so the next init retries.
                    if (newPromoteModels != null && !newPromoteModels.isEmpty()) {

                        addAllPromoteModels(context, newPromoteModels);

                        MatrixCache.cachePromoteModels(context, newPromoteModels);

                        SharePrefHelper.getInstance(context).setPref(MATRIX_LAST_REQ_TIME,
                                System.currentTimeMillis());
                    }
                } else {
                    Log.e(TAG, "Matrix sync failed");
                }
            }
        });
    }

    /**
     * Replaces the list with only promotes whose apps are not installed; the cache still keeps all
     * of them.
     */
    private static void addAllPromoteModels(Context context, List<PromoteModel> promoteModels){
        mPromoteModels.clear();

        for (PromoteModel pm : promoteModels){
            if (!MatrixHelper.isAppInstalled(context, pm.packageName)){
                mPromoteModels.add(pm);
            }
        }
    }
    
    /**
     * Get a promote model for display.
     * <br>The promote model with the highest positive priority is chosen; if none has one,
     * a random promote model is returned.
     * @return a promote model, or null when there is none.
     */
    public static PromoteModel getNextPromoteModel(){
    	PromoteModel pm = null;
    	
    	if (!mPromoteModels.isEmpty()){
    		for (PromoteModel promoteModel : mPromoteModels){
    			// Only positive priorities compete; on ties the first one in list order wins.
    			if (promoteModel.priority > 0){
    				if (pm != null && pm.priority < promoteModel.priority){
    					pm = promoteModel;
					}else if (pm == null) {
						pm = promoteModel;
					}
				}
			}
    		
    		// With no positive priority, each promote is equally likely to be chosen.
    		if (pm == null){
    			Random random = new Random();
    			int index = random.nextInt(mPromoteModels.size());
    			
    			pm = mPromoteModels.get(index);
    		}
    	}
    	
    	return pm;
    }

    /**
     * Returns the live list, which the next sync clears and refills.
     */
    public static List<PromoteModel> getPromoteModels(){
        return mPromoteModels;
    }
    
}
