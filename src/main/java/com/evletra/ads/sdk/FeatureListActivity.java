package com.evletra.ads.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra in a WebView.
 */
public class FeatureListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Redirects stay in this WebView instead of opening another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// The page comes only from the intent's "url" extra.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
