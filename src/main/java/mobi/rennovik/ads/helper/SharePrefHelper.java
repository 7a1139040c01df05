/*
 * Gives one process-wide wrapper over a private preferences file, with string and long reads and
 * writes picked by overload.
 */
package mobi.rennovik.ads.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the ads modules' own shared preferences file.
 */
public class SharePrefHelper {

    private static final String PREF_NAME = "ads_pref";

    private static SharePrefHelper instance;

    private SharedPreferences mPreferences;

    private SharePrefHelper(Context context) {
        // Holds the application context's preferences, so the singleton keeps no activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharePrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharePrefHelper(context);
        }
        return instance;
    }

    public String getPref(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Reading a key saved as a string through this long overload throws ClassCastException, so
     * each key must keep one type.
     */
    public long getPref(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void setPref(String key, String value) {
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        mPreferences.edit().putString(key, value).apply();
    }

    public void setPref(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
