package mobi.rennovik.ads.matrix.cache;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import mobi.rennovik.ads.helper.SharePrefHelper;
import mobi.rennovik.ads.matrix.model.PromoteModel;

/**
 * Stores promotes as one JSON array string under a single preference key.
 */
public class MatrixCache {

	public static final String MATRIX_PROMOTES_CACHE_KEY = "matrix_promotes_cache";
	
	/**
	 * Cache all promotes to preference.
	 * 
	 * @param context Application context.
	 * @param promoteModels Promotes list.
	 */
    public static void cachePromoteModels(Context context, List<PromoteModel> promoteModels){
        String json = PromoteModel.convertToJson(promoteModels);
        // Replaces the whole cached list; nothing is merged.
        SharePrefHelper.getInstance(context).setPref(MATRIX_PROMOTES_CACHE_KEY, json);
    }

    /**
     * Get cached promotes list.
     * 
     * @param context Application context.
     * @return Promotes list.
     */
    public static List<PromoteModel> getCachedPromoteModels(Context context){
        // With no cache the default is an empty JSON array, so parsing yields an empty list rather
        // than failing.
        String jsonStr = SharePrefHelper.getInstance(context).getPref(MATRIX_PROMOTES_CACHE_KEY, new JSONArray().toJSONString());

        return PromoteModel.parseJsonToPromoteModels(jsonStr);
    }
    
}
