/*
 * Wraps TelephonyManager reads and writes in static methods that catch every Exception, including
 * a refused permission, and log it; a failed read reports false. The 4G methods work on the user's
 * allowed network types bitmask and change only its LTE bit.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Mobile data and 4G (LTE) switches, through TelephonyManager. The platform lets only privileged
 * apps change them; elsewhere the change is refused and logged.
 */
public class DataControl {

	private static final String TAG = "DataControl";

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isDataEnabled(Context context) {
		try {
			return telephony(context).isDataEnabled();
		} catch (Exception e) {
			// A failed read reports data as off, so callers can't tell off from unknown.
			Log.w(TAG, "can't read the data state", e);
			return false;
		}
	}

	public static void enableDataNetwork(Context context) {
		setDataEnabled(context, true);
	}

	public static void disableDataNetwork(Context context) {
		setDataEnabled(context, false);
	}

	private static void setDataEnabled(Context context, boolean enabled) {
		try {
			telephony(context).setDataEnabled(enabled);
		} catch (Exception e) {
			Log.w(TAG, "can't change the data state", e);
		}
	}

	/** True when the user's allowed network types include LTE. */
	public static boolean is4Genabled(Context context) {
		try {
			// Any overlap with the LTE bit counts as enabled, whatever other types are allowed.
			return (telephony(context).getAllowedNetworkTypesForReason(
					TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER)
					& TelephonyManager.NETWORK_TYPE_BITMASK_LTE) != 0;
		} catch (Exception e) {
			Log.w(TAG, "can't read the allowed network types", e);
			return false;
		}
	}

	public static void enable4G(Context context) {
		set4GEnabled(context, true);
	}

	public static void disable4G(Context context) {
		set4GEnabled(context, false);
	}

	private static void set4GEnabled(Context context, boolean enabled) {
		try {
			TelephonyManager tm = telephony(context);
			// Read-modify-write: the current mask is read first so every other allowed type keeps
			// its bit.
			long types = tm.getAllowedNetworkTypesForReason(TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER);
			// Sets or clears the LTE bit alone: with LTE and one other type allowed, disabling
			// leaves only the other type's bit.
			types = enabled ? types | TelephonyManager.NETWORK_TYPE_BITMASK_LTE
					: types & ~TelephonyManager.NETWORK_TYPE_BITMASK_LTE;
			tm.setAllowedNetworkTypesForReason(TelephonyManager.ALLOWED_NETWORK_TYPES_REASON_USER, types);
		} catch (Exception e) {
			Log.w(TAG, "can't change the allowed network types", e);
		}
	}
}
