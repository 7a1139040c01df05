/*
 * At process start, reads the placement JSON from shared preferences and hands it to
 * ChargingManager.init. The charge lockscreen is opened afterwards, and only when the saved
 * setting enables it; otherwise it is not touched here.
 */
package mobi.rennovik.batterysaver;

import android.app.Application;
import android.text.TextUtils;

import com.daldato.lockscreen.ChargingManager;

import mobi.rennovik.ads.helper.SharePrefHelper;

public class BatteryDefApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		String placementJson = SharePrefHelper.getInstance(getApplicationContext()).getPref("BAIDU_PLACEMENT_JSON", "{\"native\": [{\"pid\": \"YOUR_PLACEMENT_ID\", \"fbids\": [\"YOUR_FB_PLACEMENT_ID\" ]} ],\"list\": [ {\"pid\": \"YOUR_PLACEMENT_ID\",\"fbids\": \"YOUR_FB_PLACEMENT_ID\" }], \"lockscreen\": [{\"pid\": \"YOUR_PLACEMENT_ID\", \"fbids\": [\"YOUR_FB_PLACEMENT_ID\" ]} ]}");

		// getPref's default covers a missing key, while this check covers a stored value that is
		// empty or null.
		if (TextUtils.isEmpty(placementJson)) {
			placementJson = "{\"native\": [{\"pid\": \"YOUR_PLACEMENT_ID\", \"fbids\": [\"YOUR_FB_PLACEMENT_ID\" ]} ],\"list\": [ {\"pid\": \"YOUR_PLACEMENT_ID\",\"fbids\": \"YOUR_FB_PLACEMENT_ID\" }], \"lockscreen\": [{\"pid\": \"YOUR_PLACEMENT_ID\", \"fbids\": [\"YOUR_FB_PLACEMENT_ID\" ]} ]}";
		}

		ChargingManager.getInstance(this).init(placementJson);

		// Runs after init, so the manager has its placements before it is opened.
		if (Settings.isChargeLockscreenEnabled(getApplicationContext())) {
			ChargingManager.getInstance(this).setOpen(true);
		}
	}
}
