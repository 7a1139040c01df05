package mobi.rennovik.batterysaver;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Whether the phone shares its connection through its wifi hotspot.
 */
public class TetherUtils {

	public static boolean isTethering(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			// Any exception from the call counts as not tethering.
			return wifiManager != null && wifiManager.isWifiApEnabled();
		} catch (Exception e) {
			return false;
		}
	}
}
