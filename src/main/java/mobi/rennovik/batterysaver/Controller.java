/*
 * Static helpers that read and switch Wi-Fi through WifiManager. Each call fetches the manager
 * from the given context and only logs when it is unavailable. Exceptions from the switching calls
 * are swallowed, so callers get no sign of a failure.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

public class Controller {
	private static final String TAG = "Controller";
	
	public static void disableWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager == null) {
			Log.d(TAG, "couldn't get wifi manager");
		} else {
			try {
				// Switches off only when Wi-Fi is currently on; an already-off radio gets no call.
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
				}
			} catch(Exception e) {
				
			}
		}
	}
	
	public static boolean getWifiState(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			Log.d(TAG, "couldn't get wifi manager");
		} else {
			switch (wifiManager.getWifiState()) {
				// A radio that is still enabling already counts as on.
				case WifiManager.WIFI_STATE_ENABLED:
				case WifiManager.WIFI_STATE_ENABLING:
					return true;
					
				case WifiManager.WIFI_STATE_DISABLED:
				case WifiManager.WIFI_STATE_DISABLING:
				// Disabling, unknown and any other state read as off, and so does a missing
				// manager below.
				case WifiManager.WIFI_STATE_UNKNOWN:
				default:
					return false;
			}
		}
		
		return false;
	}
	public static void enableWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager == null) {
			Log.d(TAG, "couldn't get wifi manager");
		} else {
			try {
				// Called whether or not Wi-Fi is already on.
				wifiManager.setWifiEnabled(true);
			} catch (Exception e) {

			}
		}
	}
}
