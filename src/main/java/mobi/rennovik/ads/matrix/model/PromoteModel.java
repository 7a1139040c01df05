package mobi.rennovik.ads.matrix.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVObject;

import java.util.ArrayList;
import java.util.List;

public class PromoteModel {
	
    /**
     * Plain data holder for one promotion, filled from a LeanCloud object or from the cached JSON.
     * Both paths use the same snake_case keys, so a cached list keeps every field.
     */
    public String title;
    public String body;
    public String callToAction;
    public String iconUrl;
    public String imageUrl;
    public String linkUrl;
    public String packageName;
    /**
     * Read by MatrixHelper: 1 opens the Play Store with a browser fallback, 2 opens a browser, and
     * any other value does nothing.
     */
    public int linkType;
    /**
     * MatrixCore picks the model with the highest positive priority; when no model has a priority
     * above zero, it picks one at random.
     */
    public int priority;

    /**
     * Parse promotes from third party server to promotes list.
     * @param avObjects The promotes from server.
     */
    public static List<PromoteModel> parsePromoteModels(List<AVObject> avObjects){
        // Always returns a list. A null or empty input gives an empty list, never null.
        List<PromoteModel> promoteModels = new ArrayList<>();

        if (avObjects != null && !avObjects.isEmpty()) {
            for (AVObject avObject : avObjects) {
                PromoteModel promoteModel = new PromoteModel();

                // Each field is copied under a fixed key name. A rename on the server side must be
                // matched here and in both JSON methods.
                promoteModel.title = avObject.getString("title");
                promoteModel.body = avObject.getString("body");
                promoteModel.callToAction = avObject.getString("call_to_action");

                promoteModel.iconUrl = avObject.getString("icon_url");
                promoteModel.imageUrl = avObject.getString("image_url");

                promoteModel.linkUrl = avObject.getString("link_url");
                promoteModel.packageName = avObject.getString("package_name");
                promoteModel.linkType = avObject.getInt("link_type");
                promoteModel.priority = avObject.getInt("priority");

                promoteModels.add(promoteModel);
            }
        }

        return promoteModels;
    }

    /**
     * Convert promote model list to json format.
     * <br>The json format is used to save promotes to preferences as cache.
     * @param promoteModels The promotes list.
     */
    public static String convertToJson(List<PromoteModel> promoteModels){
        String json;

        // A null list is written as an empty JSON array. This matches the default that the cache
        // reader uses, so both cases read back as an empty list.
        if (promoteModels == null) {
            json = new JSONArray().toJSONString();
        } else {
            JSONArray array = new JSONArray();
            for (PromoteModel model : promoteModels){
                JSONObject object = new JSONObject();

                object.put("title", model.title);
                object.put("body", model.body);
                object.put("call_to_action", model.callToAction);
                object.put("icon_url", model.iconUrl);
                object.put("image_url", model.imageUrl);
                object.put("link_url", model.linkUrl);
                object.put("package_name", model.packageName);
                // The ints are written as JSON numbers. For example, a priority of 3 is stored as
                // "priority":3 and read back as 3 by getIntValue.
                object.put("link_type", model.linkType);
                object.put("priority", model.priority);

                array.add(object);
            }

            json = array.toJSONString();
        }
        return json;
    }

    /**
     * Parse json string to promote model list.
     * <br>Json format used to save promotes to preferences as cache
     * @param jsonPms Promotes in json format.
     */
    public static List<PromoteModel> parseJsonToPromoteModels(String jsonPms) {
        List<PromoteModel> promoteModels = new ArrayList<>();

        // A null string gives an empty list. A non-null string must hold a JSON array of objects
        // in the format that convertToJson writes.
        if (jsonPms != null){
            JSONArray array = JSONArray.parseArray(jsonPms);

            for (int i = 0; i < array.size(); i++){
                JSONObject object = array.getJSONObject(i);

                PromoteModel promoteModel = new PromoteModel();

                promoteModel.title = object.getString("title");
                promoteModel.body = object.getString("body");
                promoteModel.callToAction = object.getString("call_to_action");
                promoteModel.iconUrl = object.getString("icon_url");
                promoteModel.imageUrl  = object.getString("image_url");
                promoteModel.linkUrl = object.getString("link_url");
                promoteModel.packageName = object.getString("package_name");
                // getIntValue gives 0 for a missing key, so an entry without a link type matches
                // neither 1 nor 2 and is never opened by MatrixHelper.
                promoteModel.linkType = object.getIntValue("link_type");
                // Likewise, a missing priority becomes 0, which excludes that entry from priority
                // selection. It can then be picked only when no entry has a positive priority.
                promoteModel.priority = object.getIntValue("priority");

                promoteModels.add(promoteModel);
            }
        }

        return promoteModels;
    }

}
