/*
 * Builds and sends impression pings for recommended apps. formatImpressionUrl gathers the package
 * name, locale, Android ID, Wi-Fi MAC, SIM operator, API level and network type and appends them
 * with the unit, group and hash as query parameters. sendRecommendImpression then requests that
 * URL on a new thread through visitUrl, whose client carries the browser-style user agent from
 * getUserAgent. The MAC, SIM and network lookups are each wrapped so a failure leaves its default
 * instead of aborting the URL.
 */
package com.evletra.ads.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DataCollector {
	public static String formatImpressionUrl(Context ctx, int unitid, int adgroupid,
			String hash) {
		StringBuilder strUrl = new StringBuilder();

		ContentResolver resolver = ctx.getContentResolver();
		// String concatenation turns a null ID into the text "null" rather than failing; the same
		// holds for mac below.
		String android_id = "" + Secure.getString(resolver, Secure.ANDROID_ID);
		String mac = "";
		try {
			WifiManager manager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			mac += manager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
		}
		String sim = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				sim = tm.getSimOperator();
			}
		} catch (Exception e) {
		}
		// 0 when mobile is connected or connecting, 1 only when Wi-Fi is and mobile is not; it
		// also stays 0 when neither is up or when a lookup throws, such as a null NetworkInfo on a
		// device without that radio.
		int ntype = 0;
		try {
			ConnectivityManager conMan = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
				ntype = 0;
			} else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
				ntype = 1;
			}
		} catch (Exception e) {
		}

		// Only the MAC is passed through Uri.encode; the other values are appended as they are.
		strUrl.append("http://s.adserver.example/fs.php");

		// package name
		String pname = ctx.getPackageName();
		strUrl.append("?pname=").append(pname);

		// lang
		Locale lang = Locale.getDefault();
		strUrl.append("&lang=").append(lang);

		// android id
		strUrl.append("&aid=").append(android_id);

		// android mac
		strUrl.append("&mac=").append(Uri.encode(mac));

		// android sim
		strUrl.append("&sim=").append(sim);

		// api
		int api_version = getSDKVersionNumber();
		strUrl.append("&api=").append(api_version);

		// ntype
		strUrl.append("&ntype=").append(ntype);

		// type
		strUrl.append("&type=").append("2");

		// adgroup
		strUrl.append("&g[]=").append(adgroupid);

		// unit
		strUrl.append("&u[]=").append(unitid);

		// hash
		strUrl.append("&h[]=").append(hash);

		return strUrl.toString();
	}

	/**
	 * Runs the request off the calling thread so it can be called from the UI thread; nothing
	 * reports success or failure back to the caller.
	 */
	public static void sendRecommendImpression(final String URL) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				visitUrl(URL);
			}
		});
		t.setName("recomm_impr");
		t.start();
	}

	private static void visitUrl(String url) {
		AndroidHttpClient hc = AndroidHttpClient
				.newInstance(getUserAgent());
		HttpGet get = new HttpGet(url);

		try {
			HttpResponse rp = hc.execute(get);
			// The status code is read and discarded; the only effect of the ping is the request
			// reaching the server.
			rp.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the client even when execute throws.
			if (hc != null)
				hc.close();
		}
	}

	/**
	 * Build.VERSION.SDK is a string; a value that does not parse yields 0.
	 */
	private static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	private static String getUserAgent() {
		String lang = "en-us", model = "", version = "0";
		try {
			Locale objLocale = Locale.getDefault();
			lang = objLocale.toString();
			model = android.os.Build.MODEL;
			version = android.os.Build.VERSION.SDK;
		} catch (Exception e) {
		}
		StringBuilder userAgent = new StringBuilder();
		// Produces for example Mozilla/5.0 (Linux; U; Android <release>; en_US; <model>
		// Build/<sdk>) followed by the WebKit part; Locale.toString gives the underscore form, and
		// the defaults en-us and an empty model remain only if the lookups throw.
		userAgent
				.append("Mozilla/5.0 (Linux; U; Android ")
				.append(android.os.Build.VERSION.RELEASE)
				.append("; ")
				.append(lang)
				.append("; ")
				.append(model)
				.append(" Build/")
				.append(android.os.Build.VERSION.SDK)
				.append(") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

		return userAgent.toString();
	}
}
