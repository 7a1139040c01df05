package mobi.rennovik.batterysaver;

import android.content.Context;

/**
 * The app's own settings that are not on the settings screen.
 */
public class Settings {

	private static final String CHARGE_LOCKSCREEN = "charge_lockscreen_enabled";

	public static boolean isChargeLockscreenEnabled(Context context) {
		return SettingUtils.getBooleanFromSetting(context, CHARGE_LOCKSCREEN, false);
	}

	public static void setChargeLockscreenEnabled(Context context, boolean enabled) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(CHARGE_LOCKSCREEN, enabled).commit();
	}
}
