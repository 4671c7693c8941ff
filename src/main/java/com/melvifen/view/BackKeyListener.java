/*
 * Lets the Back key step back through the alert WebView's page history before the press reaches
 * the activity.
 */
package com.melvifen.view;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

final class BackKeyListener implements View.OnKeyListener
{

	BackKeyListener(AppAlertDetailFragment fragment)
	{
		
	}

    // handle the back key on the webview
    @Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Only the key-down event is handled; the matching key-up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            WebView webView = (WebView) view;
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                        // Returning true consumes the press. With no history left, the break leads
                        // to false and the activity gets the Back key.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
