/*
 * Static helpers shared by the app. They format times and durations, draw text onto a badge
 * bitmap, append to a log file on external storage, read and migrate preference values, look up
 * foreground apps against a semicolon-separated whitelist, and open the store page or a feedback
 * email. The whitelist is written by saveWhiteList and read back by getAppWhitelist in the same
 * format. getCurrentVersionName, getMemInfo and getAppWhitelist also feed the feedback email body.
 */
package mobi.rennovik.batterysaver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

	private static final String TAG = "Utils";
	public static final boolean DBG = false;
	/**
	 * Path used by log2file for writing and by sendFeedback as the email attachment.
	 */
	public static final String logName = Environment
			.getExternalStorageDirectory() + "/battery.log";
	public static final Markets market = Markets.google;
	public static final int updateTipVersion = 1;
	public static List<String> testApps = new ArrayList<String>();

	public static final String GoogleAnalyticsID = "UA-XXXXXXXX-X";
	public final static String NOTIFICATION_CHANGE="mobi.rennovik.batterysaver.notificationchange";

	public static String getCurrentVersionName(Context mContext) {

		// Returned unchanged if the package lookup throws.
		String verName = "1.0";
		PackageManager manager = mContext.getPackageManager();
		String packName = mContext.getPackageName();
		try {
			PackageInfo info = manager.getPackageInfo(packName, 0);
			verName = info.versionName;
		} catch (Exception e) {

		}
		return verName;
	}

	public static Bitmap drawTextToBitmap(Context context, String text,
			int backgroundId, int indicatorId) {
		Resources resources = context.getResources();
		float scale = resources.getDisplayMetrics().density;
		float lenScale = 1.0f;
		// Text size is 20 times the display density, cut to 70% for text longer than two
		// characters. At density 2, "100" is drawn at 28 px.
		if (text.length() > 2) {
			lenScale = 0.7f;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(resources, backgroundId);
		Bitmap indicator = null;
		// An indicatorId of 0 or less means no indicator is drawn.
		if (indicatorId > 0)
			indicator = BitmapFactory.decodeResource(resources, indicatorId);

		android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize((int) (20 * scale * lenScale));
		paint.setShadowLayer(2f, 0f, 1f, Color.BLACK);

		Rect bounds = new Rect();
		paint.setTextAlign(Paint.Align.LEFT);
		paint.getTextBounds(text, 0, text.length(), bounds);
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		// The baseline sits half the text height below the centre, which centres the text bounds
		// vertically.
		int y = (bitmap.getHeight() + bounds.height()) / 2;

		canvas.drawText(text, x, y, paint);
		Paint bPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (indicator != null) {
			canvas.drawBitmap(indicator, 0, 0, bPaint);
		}
		return bitmap;
	}

	/**
	 * Appends one date-stamped line to logName. Any I/O error is ignored, so logging never throws
	 * to the caller.
	 */
	public static void log2file(String content) {
		try {
			File f = new File(logName);
			// start a new log once it exceeds 512KB
			if (f.length() > 512 * 1024) {
				f.delete();
			}
			FileOutputStream st = new FileOutputStream(f, true);
			Date mDate = new Date(System.currentTimeMillis());
			DateFormat df = java.text.DateFormat.getDateTimeInstance();
			st.write((df.format(mDate) + ":" + content + "\n").getBytes());
			st.flush();
			st.close();
		} catch (Exception e) {
		}
	}

	/**
	 * t counts half-hour slots from midnight, and a negative t is wrapped by adding 48. For
	 * example, 27 gives hour 13 with an odd slot, so the result is "1:30pm", and 3 gives "1:30am".
	 */
	public static String parseTime(int t) {

		String res;
		if (t < 0)
			t += 48;

		String m;
		if (t % 2 == 1)
			m = "30";
		else
			m = "00";
		int h = t / 2;

		if (t < 26)
			res = h + ":" + m + "am";
		else {
			h -= 12;
			res = h + ":" + m + "pm";
		}
		return res;
	}

	/**
	 * Builds a duration string from localized unit words. 125 gives "2" plus the hours word plus
	 * "5" plus the minutes word, and 60 gives "1" with the singular hour word. Zero or a negative
	 * value shows as one minute.
	 */
	public static String formatTime(Context context, int min) {
		Log.d(TAG, "test:" + min);
		StringBuilder sb = new StringBuilder();
		if (min > 0) {
			if (min > 59) {
				int hour = min / 60;
				sb.append(hour);
				sb.append(" ");
				sb.append(hour > 1 ? context.getString(R.string.hours)
						: context.getString(R.string.hour));
				if (min % 60 > 0) {
					sb.append(" ");
					sb.append(min % 60);
					sb.append(" ");
					sb.append(context.getString(R.string.minutes));
				}
			} else {
				sb.append(min);
				sb.append(" ");
				sb.append(context.getString(R.string.minutes));
			}
		} else {
			sb.append("1");
			sb.append(" ");
			sb.append(context.getString(R.string.minutes));
		}
		return sb.toString();
	}

	protected static boolean getRemoveADIAPStatus(Context c) {
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(c);
		boolean t = setting.getBoolean("removead_iap", false);
		Log.d("IAP", t ? "IAP is true" : "IAP is false");
		return t;
	}

	/**
	 * True only if the stored check time is within the last 24 hours, which is 86400000 ms. A
	 * missing time defaults to 0 and so fails.
	 */
	protected static boolean isIAPCheckValid(Context c) {
		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(c);
		long t = setting.getLong("removead_iap_check_time",
				0);
		return !(System.currentTimeMillis() - t > 1000 * 60 * 60 * 24);
	}

	// converts the old half-hour slot settings into separate hour/minute settings
	public static void updateSleepTime(Context context) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		// Runs only while the old key exists and removes the old keys when done, so the migration
		// happens once. Slot 45 becomes 22:30, and the default end slot 14 becomes 7:00.
		if(setting.contains("newnightstart")){
			int old_nightstart=setting.getInt("newnightstart", 0);
			int old_nightend=setting.getInt("newnightend", 14);
			SharedPreferences.Editor spe=setting.edit();
			spe.putInt("nightstarthour", old_nightstart/2);
			spe.putInt("nightstartmin", old_nightstart%2==0?0:30);
			spe.putInt("nightendhour", old_nightend/2);
			spe.putInt("nightendmin", old_nightend%2==0?0:30);
			spe.remove("newnightstart");
			spe.remove("newnightend");
			spe.commit();
		}
	}
	
	/**
	 * Collects every package hosted by each process whose importance is foreground. A null process
	 * list gives an empty result.
	 */
	public static List<String> getForgroundApp(Context context){
		List<String> pkgNames=new ArrayList<String>();
		
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo r : procList) {
                if(r.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                	for (String p:r.pkgList)
                		pkgNames.add(p);
                }
            }
        }	
		return pkgNames;
	}
	
	/**
	 * True if any filter entry is among the foreground packages. An empty filter gives false.
	 */
	public static boolean isAppRunning(Context context,List<String> filter){
		boolean found=false;
		List<String> runningApps=Utils.getForgroundApp(context);
	
		for (String s:filter){
			if(runningApps.contains(s)){
				found=true;
				break;
			}
		}
		return found;
	}
	
	public static List<String> getAppWhitelist(Context context){
		List<String> apps=new ArrayList<String>();
		SharedPreferences setting=PreferenceManager.getDefaultSharedPreferences(context);
		String appList=setting.getString("setting_app_whitelist", "");
		// Entries are separated by semicolons. Parts of one character or fewer are dropped, which
		// includes the empty part after the trailing separator that saveWhiteList writes.
		if (appList!=null&&appList.length()>1){
			try{
				String[] p=appList.split(";");
				for (String a:p)
					if(a!=null&&a.length()>1)
						apps.add(a);
			} 
			catch (Exception e){}
		}
		return apps;
	}
	
	/**
	 * Writes each entry followed by ";", so [a.b, c.d] is stored as "a.b;c.d;".
	 */
	public static void saveWhiteList(Context context, List<String> whitelist){
		StringBuilder sb=new StringBuilder();
		for (String p:whitelist){
			sb.append(p);
			sb.append(";");
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit=settings.edit();
		edit.putString("setting_app_whitelist", sb.toString());
		edit.commit();
	}
	
	public static void gotoMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market
				.getUpdateLink(packageName)));
		context.startActivity(intent);
	}

	/**
	 * The positive button opens this app's store page. The negative button starts an email whose
	 * subject carries a timestamp and a random number from 0 to 99. Its body holds device, memory,
	 * preference and whitelist details, and logName is attached as a file URI.
	 */
	public static void sendFeedback(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.feedback);
		builder.setMessage(R.string.feedback_confirm);

		builder.setPositiveButton(R.string.feedback_confirm_positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoMarket(context, context.getPackageName());
					}
				});
		builder.setNegativeButton(R.string.feedback_confirm_negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yy-MM-dd HH:mm:ss");

						String timeStr = sdf.format(new Date());
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri
								.parse("mailto:support@batterysaver.example"));
						intent.putExtra(
								Intent.EXTRA_SUBJECT,
								"Battery Defender feedback "
										+ timeStr
										+ "-"
										+ (int) (Math.random() * 100));
						boolean dataPrefer = SettingUtils
								.getBooleanFromSetting(context, "dataprefer", true);

						intent.putExtra(
								Intent.EXTRA_TEXT,
								context.getString(
										R.string.device_info_fmt,
										Utils.getCurrentVersionName(context),
										1,
										Utils.getMemInfo(context),
										Build.MODEL,
										Build.VERSION.RELEASE,
										"unkown",
										Build.DISPLAY,
										dataPrefer,
										getAppWhitelist(context).toString())
										+ "\n");

						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("file://" + logName));
						context.startActivity(intent);
					}
				});
		builder.show();
	}

	public static String getMemInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.getMemoryInfo(mem);
		sb.append(mem.availMem);
		// The total memory figure is added only above API 15, giving the form available/total.
		// Older systems get the available figure alone.
		if (Build.VERSION.SDK_INT > 15) {
			sb.append("/");
			sb.append(mem.totalMem);
		}
		return sb.toString();
	}
	
	public static boolean isPromotionCodeValidated(Context context) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	    String promotionCode = settings.getString("setting_app_of_the_day", "");
        // Trimming and lowercasing first make the match ignore case and surrounding spaces.
        if (promotionCode != null) promotionCode = promotionCode.trim().toLowerCase();
	    return promotionCode != null && promotionCode.equals("appoftheday");
	}
}
