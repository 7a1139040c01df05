/*
 * Shows one recommended app, passed in as a parcelable extra, either as a full-screen promotion
 * image or as a titled card with icon, title, description and two buttons. onCreate picks the
 * layout by whether a promotion image path exists, wires accept and dismiss handlers that record a
 * click or cancel in AdStat and then finish, and finally sends an impression and records a view.
 * Accepting opens the tracking URL from formatClickUrl in FeatureListActivity. The decoded bitmap
 * is kept in a field so onDestroy can recycle it.
 */
package com.evletra.ads.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;

import mobi.rennovik.common.sherlock.R;

public class RecommendAppActivity extends SherlockActivity {
	private ImageView closeBtn;
	private ImageView mAppIconImageView;
	private TextView mAppTitleTextView;
	private TextView mAppDescriptionTextView;
	private Button mPositiveButton;
	private Button mNegativeButton;

	private Bitmap mIconBmp = null;
	private RecommendApp mRecommendApp = null;

	private AdStat mAdStat = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With false, AdStat logging stays off unless another caller created the shared instance
		// first with true.
		mAdStat = AdStat.getInstance(RecommendAppActivity.this, false);

		// A missing or unreadable extra closes the screen before any layout is set or anything is
		// counted.
		try {
			mRecommendApp = getIntent().getParcelableExtra("recommend_app");
			if (mRecommendApp == null) {
				finish();
				return;
			}
		} catch (Exception e) {
			finish();
			return;
		}

		final String promotionPath = mRecommendApp.getPromotionImagePath();
		// Built once here and captured by both accept handlers, so its device values reflect the
		// moment the screen opened.
		final String downloadUrl = formatClickUrl(this,
				mRecommendApp.getAdunitId(), mRecommendApp.getAdgroupId(),
				mRecommendApp.getHash(), mRecommendApp.getDownloadPath(),
				mRecommendApp.getSig());
		Log.d("Recommend", "d: " + downloadUrl);

		if (promotionPath != null) {

			// requestWindowFeature must run before setContentView, since the platform rejects it
			// once content is added; the zero-colour drawable makes the window background
			// transparent around the image.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			setContentView(R.layout.recommend_big_promotion);
			mAppIconImageView = (ImageView) findViewById(R.id.into_pro);
			closeBtn = (ImageView) findViewById(R.id.close_pro);
			mIconBmp = BitmapFactory.decodeFile(promotionPath);
			if (mIconBmp != null) {
				mAppIconImageView.setImageBitmap(mIconBmp);
			} else {
				// An image that cannot be decoded ends the screen and, by returning, skips the
				// impression and shown count at the end of onCreate.
				finish();
				return;
			}

			mAppIconImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openURLInWebView(downloadUrl);
					mAdStat.onAdClicked(mRecommendApp.getAdgroupId());
					finish();
				}
			});
			// Closing the promotion counts as a cancel, matching the negative button of the card
			// layout.
			closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mAdStat.onAdCancelled(mRecommendApp.getAdgroupId());
					finish();
				}
			});
		} else {
			setContentView(R.layout.recommend_app);

			setTitle(R.string.recommend_app);

			mAppIconImageView = (ImageView) findViewById(R.id.app_icon_imageview);

			mAppTitleTextView = (TextView) findViewById(R.id.app_title_textview);

			mAppDescriptionTextView = (TextView) findViewById(R.id.app_description_textview);

			mPositiveButton = (Button) findViewById(R.id.positive_button);

			mNegativeButton = (Button) findViewById(R.id.negative_button);


			mAppTitleTextView.setText(mRecommendApp.getTitle());
			mAppDescriptionTextView.setText(mRecommendApp.getDescription());

			// Unlike the promotion layout, a missing icon is tolerated: the image view keeps its
			// layout content and the screen still opens.
			mIconBmp = BitmapFactory.decodeFile(mRecommendApp.getIconPath());

			if (mIconBmp != null) {
				mAppIconImageView.setImageBitmap(mIconBmp);
			}

			mPositiveButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					openURLInWebView(downloadUrl);
					mAdStat.onAdClicked(mRecommendApp.getAdgroupId());
					finish();
				}
			});

			mNegativeButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					mAdStat.onAdCancelled(mRecommendApp.getAdgroupId());
					finish();
				}
			});

		}

		// Every screen that is shown sends one impression and increments the shown counter, in both
		// layouts.
		if (mRecommendApp != null) {
			String url = DataCollector.formatImpressionUrl(this,
					mRecommendApp.getAdunitId(), mRecommendApp.getAdgroupId(),
					mRecommendApp.getHash());
			Log.d("Recommend", url);
			DataCollector.sendRecommendImpression(url);
			mAdStat.onAdShown(mRecommendApp.getAdgroupId());
		}
	}

	/**
	 * Uses the same device fields as DataCollector.formatImpressionUrl, but sends them to the
	 * click endpoint with parameter names adgroup, adunit and hash, plus the target url and its
	 * sig.
	 */
	public static String formatClickUrl(Context ctx, int unitid, int adgroupid,
			String hash, String realurl, String sig) {
		StringBuilder strUrl = new StringBuilder();

		ContentResolver resolver = ctx.getContentResolver();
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

		strUrl.append("http://c.adserver.example/rd.php");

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
		int api_version = Integer.valueOf(Build.VERSION.SDK);
		// The API level above is parsed with no fallback, so a non-numeric SDK string throws out
		// of this method and out of onCreate.
		strUrl.append("&api=").append(api_version);

		// ntype
		strUrl.append("&ntype=").append(ntype);

		// type
		strUrl.append("&type=").append("2");

		// adgroup
		strUrl.append("&adgroup=").append(adgroupid);

		// unit
		strUrl.append("&adunit=").append(unitid);

		// hash
		strUrl.append("&hash=").append(hash);

		// realurl is encoded so its own ? and & stay inside the url parameter instead of splitting
		// the outer query.
		strUrl.append("&url=").append(Uri.encode(realurl));

		// sig
		strUrl.append("&sig=").append(sig);

		return strUrl.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// recycle frees the pixel memory at once; the bitmap is not drawn after the activity is
		// destroyed.
		if (mIconBmp != null) {
			mIconBmp.recycle();
		}
	}

	/**
	 * Opens FeatureListActivity with the URL as its "url" extra; how the page is shown is left to
	 * that activity.
	 */
	private void openURLInWebView(String downloadUrl) {
		Intent intent = new Intent(RecommendAppActivity.this,
				FeatureListActivity.class);
		intent.putExtra("url", downloadUrl);
		startActivity(intent);
	}

	/**
	 * Throwable is caught so that a failure such as no installed app handling the scheme does not
	 * crash the activity.
	 */
	private void openURL(String targetUri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUri));
			startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the market: scheme when the store app is installed and a web URL otherwise; the
	 * referrer value is already percent-encoded (%3D, %26) so its pairs stay inside one parameter,
	 * with the host app's package name as the campaign.
	 */
	private void showDetailsInGoogleMarket(String packageName) {
		if (isGoogleMarketInstalled()) {
			openURL("market://details?id="
					+ packageName
					+ "&referrer=utm_source%3Dgoogle%26utm_medium%3Drecommend%26utm_term%3Dpublisher%26utm_campaign%3D"
					+ getPackageName());
		} else {
			openURL("http://market.android.com/details?id="
					+ packageName
					+ "&referrer=utm_source%3Dgoogle%26utm_medium%3Drecommend%26utm_term%3Dpublisher%26utm_campaign%3D"
					+ getPackageName());
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which is mapped to false.
	 */
	private boolean checkAppInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	private boolean isGoogleMarketInstalled() {
		return checkAppInstalled("com.android.vending");
	}

}
