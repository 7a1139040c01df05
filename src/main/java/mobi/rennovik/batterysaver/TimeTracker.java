/*
 * Tracks how long the battery takes to drain or charge and turns that into minutes-per-percent
 * figures. Each call to track credits the time and percent change since the previous reading to
 * the status seen at that reading: battery use, USB charging or AC charging. All counters live in
 * fields, are loaded from default shared preferences when an instance is built, and are written
 * back after each accepted reading. getSpendSpeed and getChargeSpeed then divide the stored
 * totals.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class TimeTracker {
	
	public static final int STATUS_BATTERY_USE=0;
	public static final int STATUS_CHARGING_USB=1;
	public static final int STATUS_CHARGING_AC=2;
	public static final int STATUS_UNKNOWN=-1;
	
	public static final int TYPE_USB=1;
	public static final int TYPE_PWR=2;

	private static final String TAG = "MyBatteryService";
	private static TimeTracker mTimeTracker=null;
	private int lastStatus=STATUS_UNKNOWN;
	private long lastNotifyTime=0;
	private long lastNotifyPercent=0;
	private long batteryUseTime=0;
	private long batteryUse=0;
	private long batteryChargingTime_USB=0;
	private long batteryCharge_USB=0;
	private long batteryChargingTime_PWR=0;
	private long batteryCharge_PWR=0;
	private Context mContext=null;

	public static TimeTracker getInstance(Context context){
		// Returns mTimeTracker when it is set; otherwise it builds a new TimeTracker from the
		// context.
		return (mTimeTracker!=null)?mTimeTracker:new TimeTracker(context);
	}
	
	public TimeTracker(Context context){		
		// Keeps the application context, so the tracker doesn't hold on to the caller.
		mContext=context.getApplicationContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Each preference key matches a key written by saveStatus, and the field's initial value
		// is the default when the key is absent.
		lastStatus=settings.getInt("lastStatus", lastStatus);
		lastNotifyTime=settings.getLong("lastNotifyTime", lastNotifyTime);
		lastNotifyPercent=settings.getLong("lastNotifyPercent", lastNotifyPercent);
		batteryUseTime=settings.getLong("batteryUseTime", batteryUseTime);
		batteryUse=settings.getLong("batteryUse", batteryUse);
		batteryCharge_USB=settings.getLong("batteryCharge_USB", batteryCharge_USB);
		batteryChargingTime_USB=settings.getLong("batteryChargingTime_USB", batteryChargingTime_USB);
		batteryCharge_PWR=settings.getLong("batteryCharge_PWR", batteryCharge_PWR);
		batteryChargingTime_PWR=settings.getLong("batteryChargingTime_PWR", batteryChargingTime_PWR);	
	}

	/**
	 * The interval since the last reading is charged to lastStatus, not to the new status. For
	 * example, if lastStatus is 0, the last reading was 82% ten minutes ago and now it is 80%,
	 * then batteryUseTime grows by 600000 and batteryUse by 2. After that, status becomes
	 * lastStatus for the next call.
	 */
	public void track(int status,int level,int scale){
		Log.d(TAG,"track:"+status+" "+level+" "+scale);
		// Readings with a non-positive level or scale are dropped and nothing is saved. Integer
		// division floors the percent, so level 45 of scale 50 gives 90.
		if((level>0)&&(scale>0)){
			int percent=level*100/scale;

			long cur=System.currentTimeMillis();

			long diff=0;
			long diffPercent=0;
			// On the first reading lastNotifyTime is 0, so nothing accumulates. That reading only
			// sets the starting point.
			if(lastNotifyTime>0){
				//not first time
				diff=cur-lastNotifyTime;
				// The absolute value lets the same difference count drained percent while on
				// battery and gained percent while charging.
				diffPercent=Math.abs(percent-lastNotifyPercent);
			}
			
			// With any other lastStatus, such as STATUS_UNKNOWN, no totals change and the last
			// time and percent stay as they were.
			if(lastStatus==STATUS_BATTERY_USE){
				batteryUseTime+=diff;
				batteryUse+=diffPercent;
				lastNotifyPercent=percent;
				lastNotifyTime=cur;
			}
			else if(lastStatus==STATUS_CHARGING_USB){
				batteryChargingTime_USB+=diff;
				batteryCharge_USB+=diffPercent;
				lastNotifyPercent=percent;
				lastNotifyTime=cur;
			}			
			else if(lastStatus==STATUS_CHARGING_AC){
				batteryChargingTime_PWR+=diff;
				batteryCharge_PWR+=diffPercent;
				lastNotifyPercent=percent;
				lastNotifyTime=cur;
			}			
			
			lastStatus=status;
			saveStatus();
		}

	}
	
	private void saveStatus(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit=settings.edit();
		edit.putInt("lastStatus", lastStatus);
		edit.putLong("lastNotifyTime", lastNotifyTime);
		edit.putLong("lastNotifyPercent", lastNotifyPercent);
		edit.putLong("batteryUseTime", batteryUseTime);
		edit.putLong("batteryUse", batteryUse);
		edit.putLong("batteryChargingTime_USB", batteryChargingTime_USB);
		edit.putLong("batteryCharge_USB", batteryCharge_USB);
		edit.putLong("batteryChargingTime_PWR", batteryChargingTime_PWR);
		edit.putLong("batteryCharge_PWR", batteryCharge_PWR);
		edit.commit();
	}
	
	// minutes per percent of battery used, 0 if not enough data
	public long getSpendSpeed(){
		Log.d(TAG,"batteryUse:"+batteryUse+" "+batteryUseTime);
		// Needs more than 5 seconds of data and at least one percent. The result is milliseconds
		// divided by percent times 60000, floored. For example, 3600000 ms over 10 percent gives
		// 6.
		if((batteryUseTime>5000)&&(batteryUse>0))
			return batteryUseTime/(batteryUse*1000*60);
		else
			return 0;
	}
	
	// minutes per percent charged for the given charger type, 0 if not enough data
	public long getChargeSpeed(int type){
		// Any type other than TYPE_USB reads the AC totals.
		if (type==TYPE_USB){
			Log.d(TAG,"batteryCharge:"+batteryCharge_USB+" "+batteryChargingTime_USB);
			if((batteryChargingTime_USB>5000)&&(batteryCharge_USB>0))
				return batteryChargingTime_USB/(batteryCharge_USB*1000*60);
			else
				return 0;
		}
		else{
			Log.d(TAG,"batteryCharge:"+batteryCharge_PWR+" "+batteryChargingTime_PWR);
			if((batteryChargingTime_PWR>5000)&&(batteryCharge_PWR>0))
				return batteryChargingTime_PWR/(batteryCharge_PWR*1000*60);
			else
				return 0;
		}
	}
}
