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

	/** Whether the user ever answered the charge-lock question. */
	public static boolean isChargeLockscreenChoiceMade(Context context) {
		// contains() tells "never answered" apart from "answered no", which getBoolean's false
		// default can't.
		return android.preference.PreferenceManager.getDefaultSharedPreferences(context).contains(CHARGE_LOCKSCREEN);
	}

	public static void setChargeLockscreenEnabled(Context context, boolean enabled) {
		// After this write the choice counts as made, even when enabled is false. commit()
		// finishes the write before returning.
		android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(CHARGE_LOCKSCREEN, enabled).commit();
	}
}
