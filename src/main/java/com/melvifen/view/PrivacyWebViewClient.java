/*
 * Web view client for the privacy policy screen; page events go to the default handling, and a
 * load error shows the activity's message dialog.
 */
package com.melvifen.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrivacyWebViewClient extends WebViewClient {
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	PrivacyWebViewClient(PrivacyPolicyActivity activityObj) {
		activity = activityObj;
	}

	private PrivacyPolicyActivity activity;

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		try {
			PrivacyPolicyActivity.showMessageDialog(activity);
			// Loading empty HTML replaces the failed page's content; any exception in this handler
			// is ignored.
			activity.webView.loadData("", "text/html", "utf-8");
		} catch (Exception e) {
		}
	}

}
