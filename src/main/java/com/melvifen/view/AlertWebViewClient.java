package com.melvifen.view;

import android.webkit.WebViewClient;

/**
 * Keeps WebViewClient's default page handling for the alert's message. The fragment argument is
 * not stored.
 */
final class AlertWebViewClient extends WebViewClient
{

	AlertWebViewClient(AppAlertDetailFragment fragment)
	{

	}
}
