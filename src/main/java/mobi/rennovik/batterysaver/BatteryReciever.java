/*
 * Forwards system broadcasts to MyBatteryService by starting it with an explicit component intent.
 * Boot starts the service with no action. Screen on and off and power connect and disconnect are
 * passed on under the same action. A battery change is condensed into a percentage plus the raw
 * extras before it is forwarded. A null intent or a null action is dropped.
 */
package mobi.rennovik.batterysaver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

public class BatteryReciever extends BroadcastReceiver {
	private static final String TAG = "BetteryReciever";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			
			if (action != null) {
				Log.d(TAG, action);
			} else {
				return;
			}
			
			// The checks are independent ifs, but one action can match at most one of them.
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				ComponentName comp = new ComponentName(context.getPackageName(), MyBatteryService.class.getName());
		        context.startService(new Intent().setComponent(comp));
			}
	        
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				ComponentName comp = new ComponentName(context.getPackageName(), MyBatteryService.class.getName());
				Intent i = new Intent();
		        i.setComponent(comp);
		        i.setAction(Intent.ACTION_SCREEN_OFF);
		        context.startService(i);
			}
			
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				ComponentName comp = new ComponentName(context.getPackageName(), MyBatteryService.class.getName());
				Intent i = new Intent();
		        i.setComponent(comp);
		        i.setAction(Intent.ACTION_SCREEN_ON);
		        context.startService(i);
			}
			
			if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				Log.d(TAG, "battery change");
				int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// Read as a double so the division below is done in floating point rather than as
				// an integer division.
				double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				double level = -1;
				
				// Without a valid level and scale, level stays -1.
				if (rawlevel >= 0 && scale > 0) {
		            level = rawlevel / scale;
		        }
				// For rawlevel 45 and scale 100, level is 0.45 and percent is 45. With the extras
				// missing, percent is -100.
				int percent =  (int) (100.0f * level);
				Log.d(TAG, "level:" + String.valueOf(percent));

				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 360);
				
				ComponentName comp = new ComponentName(context.getPackageName(), MyBatteryService.class.getName());
				Intent i = new Intent();
				i.setComponent(comp);
				i.setAction(Intent.ACTION_BATTERY_CHANGED);
				// EXTRA_LEVEL carries the computed percentage rather than the raw value, which
				// travels under "rawlevel".
				i.putExtra(BatteryManager.EXTRA_LEVEL, percent);
				i.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
				i.putExtra(BatteryManager.EXTRA_STATUS, status);
				i.putExtra("rawlevel", rawlevel);
				// Scale is put as a double, not as the int it was read as.
				i.putExtra(BatteryManager.EXTRA_SCALE, scale);
				i.putExtra("temp", temp);
				context.startService(i);
			}
			
			if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
				Log.d(TAG, "Power connected.");
				ComponentName comp = new ComponentName(context.getPackageName(), MyBatteryService.class.getName());
				Intent i = new Intent();
				i.setComponent(comp);
				i.setAction(Intent.ACTION_POWER_CONNECTED);
				context.startService(i);
			}
			
			if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				Log.d(TAG, "Power disconnected.");
				ComponentName comp = new ComponentName(context.getPackageName(), MyBatteryService.class.getName());
				Intent i = new Intent();
				i.setComponent(comp);
				i.setAction(Intent.ACTION_POWER_DISCONNECTED);
				context.startService(i);
			}
			

		}
	}
}
