/*
 * Hands JavaScript alert dialogs from the WebView to the default WebChromeClient handling; the
 * fragment argument is not kept.
 */
package com.melvifen.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsAlertChromeClient extends WebChromeClient
{
	
	JsAlertChromeClient(AppAlertDetailFragment fragment)
	{
		
	}
	
	// handle the javascript alert
    @Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    	return super.onJsAlert(view, url, message, result);
    }
}
