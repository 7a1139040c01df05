/*
 * Holds the settings for one ad position and converts them to and from AVOSCloud objects and a
 * JSON array, both using the same snake_case field names. The ad type is stored as an integer: 1
 * is Banner, 2 is Interstitial and 3 is Native, and any other value reads back as Banner. A round
 * trip through the cache therefore keeps each of the three types.
 */
package mobi.rennovik.ads.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVObject;

import java.util.ArrayList;
import java.util.List;

public class AdsConfigModel {

	public enum AdsType {Banner, Interstitial, Native}

	AdsType adsType;
	String adsPosName;
	String admobAdsId;
	String facebookAdsId;
	/**
	 * Milliseconds that AdsCore requires between displays at this position; a negative value means
	 * the ad is never shown.
	 */
	long adsDisplayInterval;

	boolean isFbAdPreferred;

	public AdsConfigModel(AdsType adsType) {
		this.adsType = adsType;
	}

	/**
	 * For example, 2 gives Interstitial, while 0 or 7 falls back to Banner.
	 */
	public AdsConfigModel(int typeValue) {
		if (typeValue == 1) {
			this.adsType = AdsType.Banner;
		} else if (typeValue == 2) {
			this.adsType = AdsType.Interstitial;
		} else if (typeValue == 3) {
			this.adsType = AdsType.Native;
		} else {
			this.adsType = AdsType.Banner;
		}
	}

	/**
	 * Never returns null: a null or empty input gives an empty list, which AdsConfig relies on
	 * when it calls isEmpty on the result.
	 */
	public static List<AdsConfigModel> parseAdsConfigModels(List<AVObject> avObjects) {
		List<AdsConfigModel> resultList = new ArrayList<>();
		if (avObjects != null && !avObjects.isEmpty()) {
			for (AVObject avObject : avObjects) {
				AdsConfigModel adsConfigModel = new AdsConfigModel(avObject.getInt("ads_type"));
				adsConfigModel.adsPosName = avObject.getString("ads_pos_name");
				adsConfigModel.admobAdsId = avObject.getString("admob_ads_id");
				adsConfigModel.facebookAdsId = avObject.getString("facebook_ads_id");
				adsConfigModel.adsDisplayInterval = avObject.getLong("ads_display_interval");
				adsConfigModel.isFbAdPreferred = avObject.getBoolean("is_fb_ad_preferred");
				resultList.add(adsConfigModel);
			}
		}
		return resultList;
	}

	/**
	 * Unlike the AVObject variant, a null string returns null. An ads_type missing from the JSON
	 * reads as 0 and keeps the Banner default.
	 */
	public static List<AdsConfigModel> parseAdsConfigModels(String jsonList) {
		if (jsonList == null)
			return null;
		List<AdsConfigModel> resultList = new ArrayList<>();
		JSONArray arrays = JSONArray.parseArray(jsonList);
		for (int i = 0; i < arrays.size(); i++) {
			JSONObject jsonObject = arrays.getJSONObject(i);

			AdsType adsType = AdsType.Banner;
			int typeValue = jsonObject.getIntValue("ads_type");
			if (typeValue == 1) {
				adsType = AdsType.Banner;
			} else if (typeValue == 2) {
				adsType = AdsType.Interstitial;
			} else if (typeValue == 3) {
				adsType = AdsType.Native;
			}

			AdsConfigModel adsConfigModel = new AdsConfigModel(adsType);
			adsConfigModel.adsPosName = jsonObject.getString("ads_pos_name");
			adsConfigModel.admobAdsId = jsonObject.getString("admob_ads_id");
			adsConfigModel.facebookAdsId = jsonObject.getString("facebook_ads_id");
			adsConfigModel.adsDisplayInterval = jsonObject.getLong("ads_display_interval");
			adsConfigModel.isFbAdPreferred = jsonObject.getBoolean("is_fb_ad_preferred");
			resultList.add(adsConfigModel);

		}
		return resultList;
	}

	public String getAdsPosName() {
		return adsPosName;
	}

	/**
	 * Writes the format that the String parser reads; the type is written as 1, 2 or 3, and
	 * ads_type is left out when adsType is null.
	 */
	public static String convertAdsConfigModelToJson(List<AdsConfigModel> adsConfigModels) {
		JSONArray jsonArray = new JSONArray();

		for (AdsConfigModel adsConfigModel : adsConfigModels) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ads_pos_name", adsConfigModel.adsPosName);
			jsonObject.put("admob_ads_id", adsConfigModel.admobAdsId);
			jsonObject.put("facebook_ads_id", adsConfigModel.facebookAdsId);
			jsonObject.put("ads_display_interval", adsConfigModel.adsDisplayInterval);
			jsonObject.put("is_fb_ad_preferred", adsConfigModel.isFbAdPreferred);

			if (adsConfigModel.adsType == AdsType.Banner) {
				jsonObject.put("ads_type", 1);
			} else if (adsConfigModel.adsType == AdsType.Interstitial) {
				jsonObject.put("ads_type", 2);
			} else if (adsConfigModel.adsType == AdsType.Native) {
				jsonObject.put("ads_type", 3);
			}

			jsonArray.add(jsonObject);
		}


		return jsonArray.toJSONString();
	}

	public AdsType getAdsType() {
		return adsType;
	}

	public String getAdmobAdsId() {
		return admobAdsId;
	}

	public String getFacebookAdsId() {
		return facebookAdsId;
	}

	public long getAdsDisplayInterval() {
		return adsDisplayInterval;
	}

	public boolean isFbAdPreferred() {
		// Native ads always report Facebook as preferred, whatever the stored flag says.
		if (adsType == AdsType.Native)
			return true;
		return isFbAdPreferred;
	}

}
