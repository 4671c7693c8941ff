/*
 * Chrome client for the privacy policy web view; it takes no action on load progress updates.
 */
package com.melvifen.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PrivacyChromeClient extends WebChromeClient {
	PrivacyChromeClient(PrivacyPolicyActivity activity) {

	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
	}
}
