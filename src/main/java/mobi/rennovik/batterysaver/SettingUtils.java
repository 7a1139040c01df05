/*
 * Static helpers over the context's default SharedPreferences: reads return the given default when
 * the key is absent, and saveInteger writes with commit(), so the value is stored synchronously
 * before the call returns.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes values in the app's default shared preferences.
 */
public class SettingUtils {

	public static boolean getBooleanFromSetting(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static int getIntFromSetting(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void saveInteger(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
