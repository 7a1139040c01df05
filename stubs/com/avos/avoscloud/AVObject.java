/* Replacement for LeanCloud's AVObject (see AVOSCloud): one stored row, read by field name. */
package com.avos.avoscloud;

import org.json.JSONObject;

public class AVObject {
    private final String className;
    private final JSONObject fields;

    /**
     * Package-private in this stub; LeanCloud's AVObject has a public constructor taking a class
     * name.
     */
    AVObject(String className, JSONObject fields) {
        this.className = className;
        this.fields = fields;
    }

    public String getClassName() {
        return className;
    }

    public String getString(String key) {
        return fields.isNull(key) ? null : fields.optString(key);
    }

    public int getInt(String key) {
        return fields.optInt(key);
    }

    public long getLong(String key) {
        return fields.optLong(key);
    }

    public boolean getBoolean(String key) {
        return fields.optBoolean(key);
    }
}
