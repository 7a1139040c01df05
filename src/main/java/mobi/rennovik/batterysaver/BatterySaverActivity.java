package mobi.rennovik.batterysaver;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import java.util.Arrays;
import java.util.List;

/**
 * The launcher screen: starts MyBatteryService and shows the settings it reads. Each change is
 * sent to the service, as NOTIFICATION_CHANGE for the notification settings and as SYNC for the
 * others. Its entries open the whitelist, the log, the tutorial, feedback and the charge-lock
 * choice, which also shows by itself until a choice is made.
 */
public class BatterySaverActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These keys reach the service as NOTIFICATION_CHANGE, and any other key as ACTION_SYNC.
	 */
	static final List<String> NOTIFICATION_KEYS = Arrays.asList("setting_notification",
			"setting_expandable_notify", "setting_force_foreground", "setting_temp_type");

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// This runs on every creation. Starting a running service only delivers another start.
		startService(new Intent().setComponent(new ComponentName(this, MyBatteryService.class)));
		// The dialog shows by itself until a choice is saved. The "charge_lock" entry shows it at
		// any time.
		if (!Settings.isChargeLockscreenChoiceMade(this)) {
			new ChargeLockerFeatureDialog(this).show();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Returning true keeps the default handling from running for these two keys.
		if ("feedback".equals(preference.getKey())) {
			Utils.sendFeedback(this);
			return true;
		} else if ("charge_lock".equals(preference.getKey())) {
			new ChargeLockerFeatureDialog(this).show();
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only while the screen is in front. Changes made while paused
		// are not sent to the service.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The intent is explicit, so the action only chooses what the service does.
		Intent intent = new Intent(this, MyBatteryService.class);
		intent.setAction(NOTIFICATION_KEYS.contains(key) ? Utils.NOTIFICATION_CHANGE
				: Intent.ACTION_SYNC);
		startService(intent);
	}
}
