/*
 * Runs as a long-lived service that keeps an ongoing battery notification current and, while the
 * master switch is on, cuts Wi-Fi, mobile data, 4G and auto-sync after the screen turns off, then
 * switches them back on in short windows. Screen and battery intents reach onStartCommand on the
 * main thread, which refreshes the notification and hands network work to mHandler on a private
 * looper thread. That handler drives an alarm chain: screen off schedules a check, the check
 * schedules a periodic enable, each enable schedules a disable, and each disable schedules the
 * next enable, until screen-on cancels the chain and restores the radio states saved at screen
 * off. Settings, battery level and power state are written on the main thread and read by the
 * handler thread.
 */
package mobi.rennovik.batterysaver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyBatteryService extends Service {

	private Context mContext;
	private static final boolean DBG = false;

	private static final String TAG = "MyBatteryService";

	/**
	 * Night window bounds, used both by isNight and as the day/night times shown in the expanded
	 * notification; the defaults equal those in loadSetting.
	 */
	private int nightStartHour = 0;
	private int nightStartMin = 0;
	private int nightEndHour = 7;
	private int nightEndMin = 30;

	private TimeTracker mTimeTracker;

	/**
	 * Total received bytes read when the screen turns off; SCREEN_OFF subtracts it from a later
	 * reading to get the traffic during the screen-off grace period, then zeroes both counters.
	 */
	private long beforeTotalRxByte = 0;
	private long lastTotalRxByte = 0;

	private Bitmap largeIcon;

	private Notification notification;
	private NotificationManager manager;
	private RemoteViews contentView;

	private RemoteViews bigView;

	/**
	 * Master switch; while false, onStartCommand posts no handler work, so no radio is ever turned
	 * off.
	 */
	private boolean mainControlValue;

	private boolean dayScheduleValue;

	private boolean nightScheduleValue;

	private boolean extremeModeValue;
	private BatteryReciever mBatteryReceiver;

	private boolean sleepAllDay = false;

	private int extremeModeTrigger = 30;

	private static final int SCREEN_OFF = 1;
	private static final int SCREEN_ON = 2;
	private static final int PERIODICAL_DISABLE = 3;
	private static final int PERIODICAL_ENABLE = 4;
	private static final int PRE_SCREEN_OFF = 5;
	private static final int LOCK_THREAD = 6;

	/**
	 * Milliseconds between periodic enables and disables, rebuilt from a minutes setting in
	 * loadSetting, so 15 minutes gives 900000.
	 */
	private int periodInterval = 15 * 60 * 1000;

	/**
	 * Seconds the network is left alone after screen off before the first check; also the divisor
	 * for the traffic average in SCREEN_OFF.
	 */
	private int screenOffNetworkKeepTimeoutSecond = 15;

	private int networkKeepTimeoutMin = 15;
	private boolean enableNotification = true;

	private static final String SCREEN_OFF_CHECK_ACTION = "mobi.rennovik.batterysave.SCREEN_OFF";

	private static final String PERIODICAL_ENABLE_ACTION = "mobi.rennovik.batterysave.PERIODICAL_ENABLE";

	private static final String PERIODICAL_DISABLE_ACTION = "mobi.rennovik.batterysave.PERIODICAL_DISABLE";

	/**
	 * All three periodic PendingIntents use request code 1 but carry different actions, so the
	 * system keeps them apart and each can be cancelled on its own.
	 */
	private PendingIntent screenOffPendingIntent;

	private PendingIntent periodicalEnablePendingIntent;

	/**
	 * Uses request code 2 with the same action as periodicalEnablePendingIntent, so the daily
	 * alarm and the per-cycle enable alarm do not replace or cancel each other.
	 */
	private PendingIntent dailyPeriodicalEnablePendingIntent;

	private PendingIntent periodicalDisablePendingIntent;

	private boolean enableLowNotification = false;
	private boolean enableLowNotificationVibrate = false;
	private String lowNotificationRingtone = null;

	private boolean enableChargingSaving = true;

	private boolean useForeground = false;
	private boolean useExpandableNotify = true;

	/**
	 * Parameter types used to look up startForeground and stopForeground by reflection in
	 * onCreate.
	 */
	@SuppressWarnings("rawtypes")
	private static final Class[] mStartForegroundSignature = new Class[] {
			int.class, Notification.class};
	@SuppressWarnings("rawtypes")
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };

	/**
	 * Must stay declared above mHandler: field initializers run in text order and mHandler needs
	 * this worker's looper when it is built.
	 */
	private Worker myWorker = new Worker("batterysaver");

	private Method mStartForeground;
	private Method mStopForeground;
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];

	/**
	 * Stays -1 until the first battery reading; the extreme-mode checks require a level above 0,
	 * so no reading means no extreme mode.
	 */
	private int latestBatteryLevel = -1;

	private List<String> whiteList;

	/**
	 * Level at the last low-battery check, so the warning fires once per crossing below the
	 * trigger; -1 lets the first reading below the trigger warn.
	 */
	private int latestLowBatteryLevel = -1;
	private boolean powerConnected = false;
	
	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * Counts periodic enables that actually turned networks on since the last screen-off check;
	 * every fourth one gets a five-minute window instead of one minute.
	 */
	private int periodicalCounter = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Raises the priority of the thread calling onCreate, which is the service's main thread,
		// not the handler's worker thread.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		mTimeTracker = TimeTracker.getInstance(this);
		Utils.log2file("BatteryDefender Service started");
		Utils.updateSleepTime(this);
		try {
			// getMethod only finds public methods; if either is missing, both are left null and
			// the compat helpers do nothing.
			mStartForeground = getClass().getMethod("startForeground",
					mStartForegroundSignature);
			mStopForeground = getClass().getMethod("stopForeground",
					mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
		}
		mContext = this;
		// Placeholder so checkEnableNotification has something to post before buildNotification
		// has run once.
		notification = new Notification();

		loadSetting();
		// Cancels only when a daily PendingIntent already exists, so on first creation this does
		// nothing and the next call arms the alarm.
		cancelDailyPeriodicalEnableAlarm();
		loadDailyPeriodicalEnableAlarm(); 
		mBatteryReceiver = new BatteryReciever();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatteryReceiver, filter);

		manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		
		// Partial wake lock held briefly around screen events so the CPU keeps running while phone
		// state is saved and handler work is queued.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		
		initPendingIntent();
	}

	/**
	 * Builds the three PendingIntents that deliver alarm actions back to this service's
	 * onStartCommand; FLAG_UPDATE_CURRENT reuses any existing match.
	 */
	private void initPendingIntent() {
		Intent screenOffIntent = new Intent(this, MyBatteryService.class);
		screenOffIntent.setAction(SCREEN_OFF_CHECK_ACTION);
		screenOffPendingIntent = PendingIntent.getService(this, 1, screenOffIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent enableIntent = new Intent(this, MyBatteryService.class);
		enableIntent.setAction(PERIODICAL_ENABLE_ACTION);
		periodicalEnablePendingIntent = PendingIntent.getService(this, 1, enableIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent disableIntent = new Intent(this, MyBatteryService.class);
		disableIntent.setAction(PERIODICAL_DISABLE_ACTION);
		periodicalDisablePendingIntent = PendingIntent.getService(this, 1, disableIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Arms a repeating RTC alarm that sends PERIODICAL_ENABLE once a day at the night end time,
	 * unless the interval setting is 10000 minutes, which turns the daily alarm off.
	 */
	private void loadDailyPeriodicalEnableAlarm() {
		if (periodInterval == 10000 * 60 * 1000) {
			Log.i("huangTake", "caneclcalendar");
			cancelDailyPeriodicalEnableAlarm();
		} else {
				Intent dailyEnableIntent = new Intent(this, MyBatteryService.class);
				dailyEnableIntent.setAction(PERIODICAL_ENABLE_ACTION);
				dailyPeriodicalEnablePendingIntent = PendingIntent.getService(this, 2, dailyEnableIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.HOUR_OF_DAY, nightEndHour);
				Log.i("huangTake", "nightEndHour:"+nightEndHour+"nightEndMin:"+nightEndMin);
				calendar.set(Calendar.MINUTE, nightEndMin);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// If today's end time has passed, move to tomorrow: at 08:00 with an end of 07:30
				// the first alarm is tomorrow at 07:30, then every 24 hours.
				if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
					calendar.set(Calendar.DAY_OF_YEAR,
							(calendar.get(Calendar.DAY_OF_YEAR) + 1));
				Log.i("huangTake", "calendar");
				}
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// RTC does not wake a sleeping device, so the alarm is delivered at the next wake
				// after its time.
				am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
						24 * 60 * 60 * 1000,
						dailyPeriodicalEnablePendingIntent);
				Log.i("huangTake", "load daily enable netWork alarm");
		}
	}
	
	private void cancelDailyPeriodicalEnableAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if(dailyPeriodicalEnablePendingIntent != null) {
			am.cancel(dailyPeriodicalEnablePendingIntent);
			Log.i("huangTake", "cancel daily enable netWork alarm");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.log2file("Battery Defender Service destroy");
		// unregisterReceiver throws if the receiver is not registered, so failures are ignored to
		// let the rest of the teardown run.
		if (mBatteryReceiver != null) {
			try {
				unregisterReceiver(mBatteryReceiver);
			} catch (Exception e) {
			}
		}
		if (useForeground) {
			stopForegroundCompat();
		}
		// Stops the worker looper; messages still queued for mHandler are dropped.
		myWorker.quit();
		try {
			// release throws when the lock is not held, which happens once a timed acquire has
			// expired, so the exception is ignored.
			mWakeLock.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows, keeps or removes notification 11 from the master switch and the notification setting.
	 * From API 18 on, a running master switch always keeps the service in the foreground with the
	 * full notification; below 18, a disabled notification with the master switch on uses an empty
	 * Notification for the foreground call and then cancels the posted one.
	 */
	public void checkEnableNotification() {

		if (Build.VERSION.SDK_INT >= 18) {
			if (mainControlValue) {
				startForegroundCompat(11, notification);
			} else if (enableNotification) {
				manager.notify(11, notification);
				// Drops foreground status but passes false so the notification just posted stays
				// visible.
				stopForeground(false);
			} else {
				stopForeground(true);
				manager.cancel(11);
			}
		} else {
			if (enableNotification) {
				if (mainControlValue) {
					startForegroundCompat(11, notification);
				} else {
					manager.notify(11, notification);
					stopForeground(false);
				}
			} else {
				if (mainControlValue) {
					startForegroundCompat(11, new Notification());
				} else {
					stopForeground(true);
				}
				manager.cancel(11);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents with no action, including a sticky restart that delivers null, skip straight to
		// the notification check at the end.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();

			// Settings changed: reload them, re-arm the daily alarm for the new night end time,
			// and refresh foreground state; the notification content is not rebuilt here.
			if (action.equals(Intent.ACTION_SYNC)) {
				loadSetting();
				cancelDailyPeriodicalEnableAlarm();
				loadDailyPeriodicalEnableAlarm();
				checkEnableNotification();
				return Service.START_STICKY;

			} else if (action.equals(Utils.NOTIFICATION_CHANGE)) {
				loadSetting();
				if (enableNotification) {
					// only for notification
					Intent batteryIntent = getApplicationContext()
							.registerReceiver(
									null,
									new IntentFilter(
											Intent.ACTION_BATTERY_CHANGED));
					int level = batteryIntent.getIntExtra(
							BatteryManager.EXTRA_LEVEL, -1);
					int plugged = batteryIntent.getIntExtra(
							BatteryManager.EXTRA_PLUGGED, 0);
					int status = batteryIntent.getIntExtra(
							BatteryManager.EXTRA_STATUS, 0);
					int temp = batteryIntent.getIntExtra(
							BatteryManager.EXTRA_TEMPERATURE, 0);
					// In this path rawlevel is read from the same extra as level, so the time
					// estimate uses the percentage-style level.
					int rawlevel = batteryIntent.getIntExtra(
							BatteryManager.EXTRA_LEVEL, -1);
					int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
							-1);

					latestBatteryLevel = level;

					buildNotification(status, plugged, rawlevel, scale, temp, level);
				}
				checkEnableNotification();
				return Service.START_STICKY;

			} else {
				// Screen and alarm actions only do work while the master switch is on; otherwise
				// the alarm chain stops at the next delivered action.
				if (mainControlValue) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {

						Utils.log2file("Status: Screen turns off");

						try {
							ReTrafficStats.initCompatibility();
							beforeTotalRxByte = ReTrafficStats.getTotalRxBytes();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The 25-second timeout covers saving state and setting the check alarm
						// while the device may be going to sleep.
						mWakeLock.acquire(25000);
						savePhoneState(mContext);
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						// Starts the chain: after the grace period, SCREEN_OFF_CHECK_ACTION comes
						// back here and posts SCREEN_OFF to the handler.
						am.set(AlarmManager.RTC, System
								.currentTimeMillis()
								+ screenOffNetworkKeepTimeoutSecond * 1000,
								screenOffPendingIntent);
					}
					if (action.equals(Intent.ACTION_SCREEN_ON)) {
						mWakeLock.acquire(10000);
						Utils.log2file("screen on");
						// Restoring radios is done on the worker thread because DataControl and
						// Controller calls may block.
						mHandler.obtainMessage(SCREEN_ON).sendToTarget();
					}

					if (action.equals(SCREEN_OFF_CHECK_ACTION)) {
						Message msg = mHandler.obtainMessage(SCREEN_OFF);
						mHandler.sendMessage(msg);
					} else if (action.equals(PERIODICAL_ENABLE_ACTION)) {
						Log.d("huangTake",
								"PERIODICAL_ENABLE action");
						Message msg = mHandler.obtainMessage(PERIODICAL_ENABLE);
						mHandler.sendMessage(msg);
					} else if (action.equals(PERIODICAL_DISABLE_ACTION)) {
						Message msg = mHandler
								.obtainMessage(PERIODICAL_DISABLE);
						mHandler.sendMessage(msg);
					}
				}
			}

			// Battery updates are handled whether or not the master switch is on, so the
			// notification and low-battery warning stay current.
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				int rawlevel = intent.getIntExtra("rawlevel", 0);
				int scale = (int) intent.getDoubleExtra(BatteryManager.EXTRA_SCALE, 0);
				int temp = intent.getIntExtra("temp", 0);

				latestBatteryLevel = level;

				if (enableLowNotification) {
					// Example with a trigger of 30: previous 31, now 29 warns; next reading 28
					// does not, since the previous 29 is already below; rising to 30 or more and
					// falling again warns again.
					if (level < extremeModeTrigger
							&& (latestLowBatteryLevel >= extremeModeTrigger || latestLowBatteryLevel == -1)) {
						Intent notificationIntent = new Intent(
								Intent.ACTION_MAIN);
						notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						notificationIntent.setClass(mContext,
								BatterySaverActivity.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						PendingIntent contentIntent = PendingIntent
								.getActivity(mContext, 13, notificationIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						Notification lowBatteryNotification = new Notification();
						lowBatteryNotification.when = System.currentTimeMillis();
						lowBatteryNotification.flags |= Notification.FLAG_AUTO_CANCEL;
						lowBatteryNotification.icon = R.drawable.icon;

						if (enableLowNotificationVibrate) {
							long[] vibrate = { 1000, 1000, 1000 };
							lowBatteryNotification.vibrate = vibrate;
						}

						if (lowNotificationRingtone != null) {
							lowBatteryNotification.sound = Uri.parse(lowNotificationRingtone);
						}

						String content = getString(R.string.low_battery_warning);

						lowBatteryNotification.setLatestEventInfo(mContext,
								getString(R.string.app_name), content,
								contentIntent);
						manager.notify(13, lowBatteryNotification);
						Utils.log2file("low battery warning.");
					}
					// Updated only while warnings are enabled, so turning them on later compares
					// against an old value or -1.
					latestLowBatteryLevel = level;
				}

				buildNotification(status, plugged, rawlevel, scale, temp, level);
			}
		}
		checkEnableNotification();
		return Service.START_STICKY;
	}

	/**
	 * Rebuilds the notification from one battery reading: sets powerConnected, feeds TimeTracker,
	 * picks a title with a time estimate, draws the level into a bitmap, fills the compact and
	 * expanded layouts, and stores the result in notification for checkEnableNotification to post.
	 */
	@SuppressLint("NewApi")
	private void buildNotification(int status, int plugged, int rawlevel,
			int scale, int temp, int level) {

		Log.d(TAG, "status:" + status + " plugged:" + plugged + " rawlevel:"
				+ rawlevel + " scale:" + scale + " temp:" + temp + " level:" + level);

		// powerConnected counts only charging or full status, so a plugged-in battery reporting
		// another status is treated as unplugged by the handler.
		if (status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL) {
			powerConnected = true;
		} else {
			powerConnected = false;
		}

		String title = getString(R.string.app_name);
		long spendSpeed = 0;
		long chargeSpeed = 0;
		// AC charging is tracked as such and any other charging source as USB. FULL is not
		// tracked at all, so estimates keep their last values while the battery is full.
		if (mTimeTracker != null && level <= 100 && rawlevel >= 0 && scale >= 0) {
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
					mTimeTracker.track(TimeTracker.STATUS_CHARGING_AC, rawlevel, scale);
				} else {
					mTimeTracker.track(TimeTracker.STATUS_CHARGING_USB, rawlevel, scale);
				}
			} else if (status != BatteryManager.BATTERY_STATUS_FULL) {
				mTimeTracker.track(TimeTracker.STATUS_BATTERY_USE, rawlevel, scale);
			}

			spendSpeed = mTimeTracker.getSpendSpeed();
			chargeSpeed = mTimeTracker
					.getChargeSpeed(plugged == BatteryManager.BATTERY_PLUGGED_AC ? TimeTracker.TYPE_PWR : TimeTracker.TYPE_USB);

			Log.d(TAG, "spendSpeed:" + spendSpeed + " chargeSpeed:"
					+ chargeSpeed);

			// Remaining time is units left times cost per unit: rawlevel 50 with spendSpeed 120
			// passes 6000 to formatTime.
			if (!powerConnected && spendSpeed > 0) {
				title = getString(R.string.empty_in)
						+ ' '
						+ Utils.formatTime(mContext,
								(int) (rawlevel * spendSpeed));
			} else if (status == BatteryManager.BATTERY_STATUS_CHARGING
					&& chargeSpeed > 0) {
				// Time to full uses the units still missing: scale 100, rawlevel 40 and
				// chargeSpeed 90 give 60 * 90 = 5400.
				title = getString(R.string.full_in)
						+ ' '
						+ Utils.formatTime(mContext,
								(int) ((scale - rawlevel) * chargeSpeed));
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				title = getString(R.string.full);
			}
		}

		Utils.log2file("batterylevel:" + level + " powerConnect:"
				+ powerConnected + " spend:" + spendSpeed + " charge:"
				+ chargeSpeed);

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		notificationIntent.setClass(mContext, BatterySaverActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 11,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder nfBuilder = new NotificationCompat.Builder(
				mContext);
		nfBuilder.setContentIntent(contentIntent).setAutoCancel(false)
				.setOngoing(true);

		// Zero tells drawTextToBitmap to draw no charging badge; charging adds an AC or USB badge.
		int indicatorId = 0;
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				indicatorId = R.drawable.notifi_charge_ac;
			} else {
				indicatorId = R.drawable.notifi_charge_usb;
			}
		}

		// Background chosen by range, each lower bound inclusive: level 35 uses notifi_pic_20,
		// level 100 or more uses notifi_pic_100.
		if (level < 10) {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_1, indicatorId);
		} else if (level < 20) {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_10, indicatorId);
		} else if (level < 40) {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_20, indicatorId);
		} else if (level < 60) {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_40, indicatorId);
		} else if (level < 80) {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_60, indicatorId);
		} else if (level < 100) {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_80, indicatorId);
		} else {
			largeIcon = Utils.drawTextToBitmap(this, String.valueOf(level),
					R.drawable.notifi_pic_100, indicatorId);
		}

		contentView = new RemoteViews(getPackageName(), R.layout.notification);
		// bigView is only created and filled when the expandable setting is on, so every later use
		// of it is guarded by the same flag.
		if (useExpandableNotify) {
			bigView = new RemoteViews(getPackageName(),
					R.layout.notification_detail);

		}

		contentView.setImageViewBitmap(R.id.icon, largeIcon);

		if (useExpandableNotify) {

			bigView.setImageViewBitmap(R.id.icon, largeIcon);
			if (dayScheduleValue) {
				bigView.setImageViewResource(R.id.icon1,
						R.drawable.notifiextend_ic_day);
				// The day slot shows night end to night start, the span outside the night window;
				// the night slot below shows the reverse.
				bigView.setTextViewText(R.id.desc1,
						timeFormat(nightEndHour, nightEndMin));
				bigView.setTextViewText(R.id.desc11,
						timeFormat(nightStartHour, nightStartMin));
			} else {
				bigView.setImageViewResource(R.id.icon1,
						R.drawable.notifiextend_ic_day_off);
				bigView.setTextViewText(R.id.desc1, getString(R.string.disabled));
				// ARGB white at alpha 0x33 greys out the text of a disabled schedule.
				bigView.setTextColor(R.id.desc1, 0x33ffffff);
				bigView.setViewVisibility(R.id.desc11, View.GONE);
				bigView.setViewVisibility(R.id.slash1, View.GONE);
			}
			if (nightScheduleValue) {
				bigView.setImageViewResource(R.id.icon2,
						R.drawable.notifiextend_ic_night);
				bigView.setTextViewText(R.id.desc2,
						timeFormat(nightStartHour, nightStartMin));
				bigView.setTextViewText(R.id.desc21,
						timeFormat(nightEndHour, nightEndMin));

			} else {
				bigView.setImageViewResource(R.id.icon2,
						R.drawable.notifiextend_ic_night_off);
				bigView.setTextViewText(R.id.desc2, getString(R.string.disabled));
				bigView.setTextColor(R.id.desc2, 0x33ffffff);
				bigView.setViewVisibility(R.id.desc21, View.GONE);
				bigView.setViewVisibility(R.id.slash2, View.GONE);
			}

			if (extremeModeValue) {
				bigView.setImageViewResource(R.id.icon3,
						R.drawable.notifiextend_ic_lowbattery);
				bigView.setTextViewText(R.id.desc3, "<" + extremeModeTrigger
						+ "%");
				Log.d(TAG, "exterme true");
			} else {
				bigView.setImageViewResource(R.id.icon3,
						R.drawable.notifiextend_ic_lowbattery_off);
				bigView.setTextViewText(R.id.desc3, getString(R.string.disabled));
				bigView.setTextColor(R.id.desc3, 0x33ffffff);
				Log.d(TAG, "exterme false");
			}
		}

		// This depends on the level drawables having consecutive resource ids starting at
		// ic_notifi_1, so that a level maps to ic_notifi_1 + level.
		nfBuilder.setSmallIcon(R.drawable.ic_notifi_1 + level);

		String content = "";
		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
				content = getString(R.string.ac_charging) + " |";
			} else {
				content = getString(R.string.usb_charging) + " |";
			}
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			// A full battery always reads as full, overriding any estimate chosen above.
			title = getString(R.string.full);
			break;
		default:
			if (extremeModeValue && level > 0 && level < extremeModeTrigger) {
			}
			break;
		}

		// The master switch state is appended after the charging source, joined by a space, or
		// stands alone when not charging.
		if (mainControlValue) {
			if (content.length() > 0) {
				content += " " + getString(R.string.defender_on);
			} else {
				content = getString(R.string.defender_on);
			}
		} else {
			if (content.length() > 0) {
				content += " " + getString(R.string.defender_off);
			} else {
				content = getString(R.string.defender_off);
			}
		}

		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, content);
		contentView.setTextViewText(R.id.temp, getTempString(temp));
		contentView.setTextViewText(R.id.time, getTimeString());

		if (useExpandableNotify) {
			bigView.setTextViewText(R.id.title, title);
			bigView.setTextViewText(R.id.text, content);
			bigView.setTextViewText(R.id.temp, getTempString(temp));
		}

		nfBuilder.setContent(contentView);

		// contentView is also set directly on the built notification, and bigContentView only
		// exists from API 16, hence the version check.
		notification = nfBuilder.getNotification();
		notification.contentView = contentView;

		if (Build.VERSION.SDK_INT > 15) {
			if (useExpandableNotify) {
				notification.bigContentView = bigView;
			}
		}
	}

	/**
	 * Formats a 24-hour time as 12-hour: 13:05 gives " 1:05 pm", 0:00 gives "12:00 am" and 12:30
	 * gives "12:30 pm"; the hour is space-padded to two columns.
	 */
	private String timeFormat(int hour, int min) {
		String apd;
		if (hour < 12) {
			apd = " am";
		} else {
			hour -= 12;
			apd = " pm";
		}
		// Noon and midnight read 12, not 0.
		if (hour == 0) {
			hour = 12;
		}
		return String.format("%1$2d:%2$02d%3$s", hour, min, apd);
	}

	private String getTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		return sdf.format(new Date());
	}

	/**
	 * Battery temperature arrives in tenths of a degree Celsius, and all maths is integer: 315
	 * gives 31 degrees C, then 31 * 9 / 5 + 32 = 87 degrees F.
	 */
	private String getTempString(int tenthsCelsius) {
		int celsius = tenthsCelsius / 10;
		int fahrenheit = (celsius * 9) / 5 + 32;
		boolean useFahrenheit = SettingUtils.getBooleanFromSetting(this,
				"setting_temp_type", false);

		return useFahrenheit ? String.valueOf(fahrenheit) + '\u2109' : String.valueOf(celsius)
				+ '\u2103';
	}

	private boolean isSleepTime() {
		Time t = new Time();
		t.set(System.currentTimeMillis());
		return isNight(t);
	}

	/**
	 * Minutes compare strictly, so the start minute itself and the end minute are outside the
	 * window: with 23:00 to 07:30, 23:00 is day, 23:01 and 07:29 are night, 07:30 is day. A start
	 * hour after the end hour wraps past midnight, so either side counts; equal hours make no time
	 * count as night, whatever the minutes.
	 */
	private boolean isNight(Time t) {

		Log.d(TAG, "nightStartHour:" + nightStartHour + " nightEndHour:"
				+ nightEndHour);

		if (nightStartHour > nightEndHour) {
			return ((t.hour % 24 > nightStartHour) || ((t.hour % 24 == nightStartHour) && t.minute > nightStartMin))
					|| ((t.hour % 24 < nightEndHour) || ((t.hour % 24 == nightEndHour) && t.minute < nightEndMin));
		} else if (nightStartHour == nightEndHour) {
			return false;
		} else if (nightStartHour < nightEndHour) {
			return ((t.hour % 24 > nightStartHour) || ((t.hour % 24 == nightStartHour) && t.minute > nightStartMin))
					&& ((t.hour % 24 < nightEndHour) || ((t.hour % 24 == nightEndHour) && t.minute < nightEndMin));

		}

		return false;
	}

	/**
	 * Records what SCREEN_ON and PERIODICAL_ENABLE may turn back on. The data flag is copied from
	 * the data-preference setting rather than the live data state, so data is restored whenever
	 * that preference is on.
	 */
	private void savePhoneState(Context context) {
		saveWifiState(context);
		boolean dataPrefer = SettingUtils.getBooleanFromSetting(context,
				"dataprefer",
				true);
		if (dataPrefer) {
			SettingUtils.saveInteger(context, "datastate", 1);
		} else {
			SettingUtils.saveInteger(context, "datastate", 0);
		}
		SettingUtils.saveInteger(context, "4gstate", DataControl.is4Genabled(context) ? 1
				: 0);
		Utils.log2file("Preferred data network status:"
				+ (dataPrefer ? "true" : "false"));
		Log.d(TAG, "Preferred data network status:"
				+ (dataPrefer ? "true" : "false"));
		saveSyncState(context);
	}

	private void saveWifiState(Context context) {

		int wifi = Controller.getWifiState(context) ? 1 : 0;
		Utils.log2file("save wifi state:" + wifi);
		SettingUtils.saveInteger(context, "wifistate", wifi);
	}

	private void saveDataState(Context context) {
		int data = DataControl.isDataEnabled(mContext) ? 1 : 0;
		Utils.log2file("Status:Save data network state:"
				+ (data == 1 ? "true" : "false"));
		SettingUtils.saveInteger(context, "datastate", data);
	}

	private void saveSyncState(Context context) {
		int sync = ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
		Utils.log2file("Status:Save sync network state:"
				+ (sync == 1 ? "true" : "false"));
		SettingUtils.saveInteger(context, "syncstate", sync);
	}

	/**
	 * The load helpers turn saved 0/1 flags back into booleans; a key never saved reads as 0, so
	 * nothing is re-enabled until savePhoneState has run.
	 */
	private boolean loadWifiState(Context context) {
		int wifi = SettingUtils.getIntFromSetting(context,
				"wifistate", 0);
		return wifi == 1 ? true : false;
	}

	private boolean loadDataState(Context context) {
		int data = SettingUtils.getIntFromSetting(context,
				"datastate", 0);
		Log.d(TAG, "data is :" + data);
		return data == 1 ? true : false;
	}

	private boolean load4GState(Context context) {
		int state4G = SettingUtils.getIntFromSetting(context,
				"4gstate", 0);
		return state4G == 1 ? true : false;
	}

	private boolean loadSyncState(Context context) {
		int sync = SettingUtils.getIntFromSetting(context,
				"syncstate", 0);
		return sync == 1 ? true : false;
	}

	/**
	 * Reads every setting into fields; called on creation and on ACTION_SYNC and
	 * NOTIFICATION_CHANGE.
	 */
	private void loadSetting() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		mainControlValue = settings.getBoolean("maincontrol", false);
		dayScheduleValue = settings.getBoolean("dayschedule", true);
		nightScheduleValue = settings.getBoolean("nightschedule", true);
		extremeModeValue = settings.getBoolean("extrememode", false);

		nightStartHour = settings.getInt("nightstarthour", 0);
		nightStartMin = settings.getInt("nightstartmin", 0);
		nightEndHour = settings.getInt("nightendhour", 7);
		nightEndMin = settings.getInt("nightendmin", 30);
		// Always reset to false, so the all-day branch in PERIODICAL_ENABLE is never taken from
		// settings.
		sleepAllDay = false;
		extremeModeTrigger = settings.getInt("extremelevel", 30);
		enableNotification = settings.getBoolean("setting_notification", true);
		enableLowNotification = settings.getBoolean(
				"setting_low_battery_notification", false);
		enableLowNotificationVibrate = settings.getBoolean(
				"setting_low_battery_notify_vibrate", false);
		lowNotificationRingtone = settings.getString(
				"setting_low_battery_notify_ringtone", null);
		enableChargingSaving = settings.getBoolean(
				"setting_charging_enable_save_mode", true);
		useForeground = settings.getBoolean("setting_force_foreground", false);
		useExpandableNotify = settings.getBoolean("setting_expandable_notify",
				true);

		// The three numbers are stored as strings; a bad value throws and leaves it and any later
		// ones at their previous values.
		try {
			networkKeepTimeoutMin = Integer.valueOf(settings.getString(
					"setting_keep_network_timeout", "15"));
			periodInterval = Integer.valueOf(settings.getString(
					"setting_period_interval", "15")) * 1000 * 60;
			screenOffNetworkKeepTimeoutSecond = Integer.valueOf(settings
					.getString("setting_screenoff_keep_network_timeout", "15"));
		} catch (Exception e) {

		}
		whiteList = Utils.getAppWhitelist(this);
	}

	/**
	 * Keeps a running mean of the screen-off traffic rate: with count 2 and mean 4.0, a new 10
	 * gives (8 + 10) / 3 = 6.0 and count 3.
	 */
	private void changeSetting(float avgPerSecondKB) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = settings.edit();

		int screenOffCount = settings.getInt("screen_off_count", 0);

		if (screenOffCount == 0) {
			edit.putFloat("avg_per_second_kb", avgPerSecondKB);
		} else {
			float beforeAvgSecondBytes = settings.getFloat(
					"avg_per_second_kb", 0);
			edit.putFloat("avg_per_second_kb",
					(beforeAvgSecondBytes * screenOffCount + avgPerSecondKB)
							/ (screenOffCount + 1)

			);
		}
		edit.putInt("screen_off_count", screenOffCount + 1);
		edit.commit();
	}

	/**
	 * Calls startForeground through reflection; does nothing when the lookup failed, and any
	 * invocation error is swallowed.
	 */
	void startForegroundCompat(int id, Notification notification) {
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			try {
				mStartForeground.invoke(this, mStartForegroundArgs);
			} catch (Exception e) {
			}
			return;
		}
	}

	void stopForegroundCompat() {
		if (mStopForeground != null) {
			mStopForegroundArgs[0] = Boolean.TRUE;
			try {
				mStopForeground.invoke(this, mStopForegroundArgs);
			} catch (Exception e) {
			}
			return;
		}
	}

	/**
	 * Runs on the worker thread, so the five-second sleeps below block network work only, not the
	 * main thread or broadcast delivery.
	 */
	private Handler mHandler = new Handler(myWorker.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Screen on ends the chain: queued messages and all three cycle alarms are dropped
			// before restoring the saved radio and sync states.
			case SCREEN_ON: {
				// unschedule alarm
				mHandler.removeMessages(SCREEN_OFF);
				mHandler.removeMessages(PERIODICAL_ENABLE);
				mHandler.removeMessages(PERIODICAL_DISABLE);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.cancel(screenOffPendingIntent);
				am.cancel(periodicalEnablePendingIntent);
				am.cancel(periodicalDisablePendingIntent);

				if (loadDataState(mContext)) {
					DataControl.enableDataNetwork(mContext);
				}
				if (loadWifiState(mContext)) {
					Controller.enableWifi(mContext);
				}
				if (load4GState(mContext)) {
					DataControl.enable4G(mContext);
				}

				if (loadSyncState(mContext)) {
					ContentResolver.setMasterSyncAutomatically(true);
				}
			}
				break;
			case PERIODICAL_DISABLE: {
				Utils.log2file("periodical disableNetwork");
				// Radios are cut unless charging while charging-time saving is off; either way the
				// next enable is scheduled so the cycle keeps going.
				if (!powerConnected || enableChargingSaving) {
					// Sync and Wi-Fi go off first, then after five seconds 4G and mobile data.
					ContentResolver.setMasterSyncAutomatically(false);
					Controller.disableWifi(mContext);

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DataControl.disable4G(MyBatteryService.this.mContext);
					DataControl
							.disableDataNetwork(MyBatteryService.this.mContext);

					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC, System
							.currentTimeMillis()
							+ periodInterval,
							periodicalEnablePendingIntent);
				} else {
					Utils.log2file("power connect, no PERIODICAL DISABLE");
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC, System
							.currentTimeMillis()
							+ periodInterval,
							periodicalEnablePendingIntent);
				}

			}
				break;
			case PERIODICAL_ENABLE: {
				Log.i("huangTake", "PERIODICAL_ENABLE:");
				Utils.log2file("periodical enableNetwork");

				// The counter rises only when networks are actually enabled; a skipped night or
				// extreme-mode window leaves it, so right after a screen-off check (counter 0) the
				// disable comes in five minutes.
				if (!powerConnected || enableChargingSaving) {
					Time t = new Time();
					t.set(System.currentTimeMillis());
					if (sleepAllDay) {

					} else {
						// Night and extreme battery keep the radios off, but sync is still
						// restored below and the disable alarm still set.
						if (nightScheduleValue && isNight(t)) {
							Utils.log2file("in night schedule");
						} else if (extremeModeValue && latestBatteryLevel > 0
								&& latestBatteryLevel < extremeModeTrigger) {
							Utils.log2file("in extreme schedule");
						} else {
							if (loadDataState(mContext)) {
								DataControl.enableDataNetwork(mContext);
							}

							if (loadWifiState(mContext)) {
								Controller.enableWifi(mContext);
								}
							if (load4GState(mContext)) {
								DataControl.enable4G(mContext);
							}
							Log.i("huangTake", "PERIODICAL_ENABLE:连接网络");
							periodicalCounter++;
						}
					}
					if (loadSyncState(mContext)) {
						ContentResolver.setMasterSyncAutomatically(true);
					}

					// Counter 1, 2, 3 give one-minute windows and 4 gives a five-minute one,
					// repeating.
					if (periodicalCounter % 4 == 0) {
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC, System
								.currentTimeMillis()
								+ 1000 * 60 * 5,
								periodicalDisablePendingIntent);
					} else {
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC, System
								.currentTimeMillis()
								+ 1000 * 60,
								periodicalDisablePendingIntent);
					}



				} else {
					Utils.log2file("power connect, no PERIODICAL ENABLE");
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC, System
							.currentTimeMillis()
							+ periodInterval,
							periodicalDisablePendingIntent);
				}
			}
				break;
			// Acquires the wake lock with no timeout; only onDestroy releases it.
			case LOCK_THREAD: {
				mWakeLock.acquire();
			}
				break;
			case SCREEN_OFF: {

				// During a call nothing is scheduled, so the chain stops until the next screen-off
				// or alarm action.
				if (isPhoneCalling()) {
					// do not check
				} else if (TetherUtils.isTethering(mContext)) {
					// While tethering, the check repeats on the handler every 15 minutes instead
					// of through an alarm; screen on removes it.
					mHandler.sendEmptyMessageDelayed(SCREEN_OFF, 1000 * 60 * 15);
				} else {

					try {
						ReTrafficStats.initCompatibility();
						lastTotalRxByte = ReTrafficStats.getTotalRxBytes();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Kilobytes per second over the grace period, with integer division first:
					// 30720 bytes over 15 seconds is 30 KB / 15 = 2.
					float averagePerSecondBytes = Math
							.abs(lastTotalRxByte - beforeTotalRxByte) / 1024
							/ screenOffNetworkKeepTimeoutSecond;

					changeSetting(averagePerSecondBytes);
					lastTotalRxByte = 0;
					beforeTotalRxByte = 0;
					// Starts a new screen-off cycle, so the first periodic enable gets a
					// one-minute window.
					periodicalCounter = 0;
					// A running whitelisted app leaves the network on and just delays the first
					// enable by the keep-network timeout.
					if (Utils.isAppRunning(MyBatteryService.this, whiteList)) {
						Utils.log2file("App running, keep network for "
								+ networkKeepTimeoutMin + "mins");
						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC, System
								.currentTimeMillis()
								+ networkKeepTimeoutMin * 1000 * 60,
								periodicalEnablePendingIntent);
					} else {

						boolean doUpdate = false;

						// Charging with charging-time saving off leaves doUpdate false, so radios
						// stay on but the enable alarm is still set.
						if (!enableChargingSaving && powerConnected) {

						} else {
							// Day and night schedules cover opposite halves of the day, and
							// extreme mode applies only when the matching schedule is off.
							if (isSleepTime() && nightScheduleValue) {
								doUpdate = true;
							} else if (!isSleepTime() && dayScheduleValue) {
								doUpdate = true;
							} else if (extremeModeValue && latestBatteryLevel > 0
									&& latestBatteryLevel < extremeModeTrigger) {
								doUpdate = true;
							}
						}

						if (doUpdate) {
							Utils.log2file("Disable data network.");
							ContentResolver.setMasterSyncAutomatically(false);
							Controller.disableWifi(mContext);
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							DataControl.disable4G(mContext);
							DataControl.disableDataNetwork(mContext);

						}

						AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						am.set(AlarmManager.RTC, System
								.currentTimeMillis()
								+ periodInterval,
								periodicalEnablePendingIntent);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True while ringing or off-hook.
	 */
	boolean isPhoneCalling() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * Owns a thread running a Looper for mHandler; the constructor returns only after run() has
	 * prepared the looper, so getLooper never returns null to its caller.
	 */
	private class Worker implements Runnable {
		private final Object mLock = new Object();
		private Looper mLooper;

		/**
		 * Creates a worker thread with the given name. The thread then runs a
		 * {@link android.os.Looper}.
		 * 
		 * @param name
		 *            A name for the new thread
		 */
		Worker(String name) {
			Thread t = new Thread(null, this, name);
			t.setPriority(Thread.NORM_PRIORITY);
			t.start();
			synchronized (mLock) {
				// Loops on the condition so a spurious wakeup or interrupt cannot let the
				// constructor return before mLooper is set.
				while (mLooper == null) {
					try {
						mLock.wait();
					} catch (InterruptedException ex) {
					}
				}
			}
		}

		public Looper getLooper() {
			return mLooper;
		}

		public void run() {
			synchronized (mLock) {
				Looper.prepare();
				mLooper = Looper.myLooper();
				// Set and signal inside the same lock the constructor waits on, so the
				// notification cannot be missed.
				mLock.notifyAll();
			}
			Looper.loop();
		}

		public void quit() {
			mLooper.quit();
		}
	}

}
