/*
 * Shows the privacy policy web page under an action bar titled Privacy Policy. onCreate styles the
 * title, sets up the WebView with JavaScript and a wide viewport, and loads the page; the up
 * button finishes the activity. showMessageDialog builds its dialog from the context field, which
 * onCreate sets.
 */
package com.melvifen.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.webkit.WebView;

import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.R;

public class PrivacyPolicyActivity extends BaseActivity {
	WebView webView;
	Context context;

	// Shows a message dialog with a single OK button.
	static void showMessageDialog(PrivacyPolicyActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setMessage(activity.getString(R.string.privacy_dialog_message));
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so showMessageDialog has a context; it stays null before onCreate.
		context = this;
		setContentView(R.layout.privacy_policy);

		SpannableString s = new SpannableString("Privacy Policy");
		// Both spans cover the whole title, from 0 to its length.
		s.setSpan(new TypefaceSpan("GibsonLight-Regular.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.white_color)), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		getSupportActionBar().setTitle(s);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		webView = (WebView)findViewById(R.id.webView);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);

		// Cache and history are cleared before loading, so the back history starts empty.
		webView.clearCache(true);
		webView.clearHistory();
		
		webView.setWebChromeClient(new PrivacyChromeClient(PrivacyPolicyActivity.this));
		webView.setWebViewClient(new PrivacyWebViewClient(PrivacyPolicyActivity.this));
		webView.loadUrl("https://www.appmaker.example/privacy.html");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Take appropriate action for each action item click
		switch (item.getItemId()) {
		// Up finishes the activity; the item is still passed to super.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
