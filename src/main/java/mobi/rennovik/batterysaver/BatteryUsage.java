package mobi.rennovik.batterysaver;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.app.IBatteryStats;

public class BatteryUsage extends Activity {
	private static final String TAG = "BatteryUsage"; 
	private IBatteryStats mBatteryInfo;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looks up a hidden system service and its internal interface; if the lookup fails, binder
		// is null and there is nothing to read.
		IBinder binder = ServiceManager.getService("batteryinfo");
		Log.d(TAG, "binder:"+binder);
		mBatteryInfo = IBatteryStats.Stub.asInterface(binder);
		if (mBatteryInfo == null) {
			return;
		}
		
		long batteryTime;
		try {
			batteryTime = mBatteryInfo.getAwakeTimeBattery();
			Log.d(TAG, "batteryTime:"+batteryTime);
			
			load();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		
	}
	
    /**
     * Fetches the raw battery statistics and loads them into a parcel; the parcel is never parsed
     * or recycled. getStatistics() is gone from the interface on newer platforms, so it is looked
     * up by name and skipped where it is missing.
     */
    private void load() {
        try {
            final byte[] data = (byte[]) mBatteryInfo.getClass().getMethod("getStatistics").invoke(mBatteryInfo);
            final Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "No battery statistics:", e);
        }
    }
}
