/*
 * Settings screen. onCreate sets fonts, restores the sound toggle from its preference, starts the
 * ad view, styles the title and attaches row listeners. EditProfileListener and
 * FeedbackEmailListener call back into openEditProfile and sendFeedbackEmail. SoundToggleListener
 * reads and flips soundButton directly. Pause, resume and destroy are forwarded to the ad view,
 * and both the home button and logout close the screen.
 */
package com.melvifen.parent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.melvifen.view.PrivacyPolicyActivity;

public class SettingActivity extends BaseActivity {
	private Context context;
	private TextView privacyLink;
	private AdmobAdView adView;
	/**
	 * Package-visible so SoundToggleListener can read and flip its selected state.
	 */
	ImageButton soundButton;

	public final void openEditProfile() {
		Intent intent = new Intent(context, EditParentProfileActivity.class);
		startActivity(intent);

	}

	/**
	 * Builds a mailto URI with the encoded feedback address and an empty subject and body. If no
	 * activity can handle it, the ActivityNotFoundException is caught and nothing happens.
	 */
	public final void sendFeedbackEmail() {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"
					+ Uri.encode(getString(R.string.feedback_email)) + "?subject="
					+ Uri.encode("") + "&body=" + Uri.encode("")));
			startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));
		} catch (ActivityNotFoundException e) {
		}
	}

	public final void openPrivacyPolicy() {
		Intent intent = new Intent(context, PrivacyPolicyActivity.class);
		startActivity(intent);

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_screen);
		context = this;

		privacyLink = (TextView) findViewById(R.id.eula);
		privacyLink.setTypeface(CustomFonts.getTypefaceArial());
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setTypeface(CustomFonts.getTypefaceArial());
		TextView vl = (TextView) findViewById(R.id.vl);
		vl.setTypeface(CustomFonts.getTypefaceArial());

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		soundButton = (ImageButton) findViewById(R.id.sound_button);
		// The button's selected state is the inverse of the preference: a true preference shows
		// the button unselected.
		boolean selected = MelvifenApp
				.getBooleanPref("enable.notification.sound");
		soundButton.setSelected(!selected);
		soundButton.setOnClickListener(new SoundToggleListener(this));
		// Taps on the eula text go to openEditProfile through EditProfileListener.
		privacyLink.setOnClickListener(new EditProfileListener(this));
		adView = (AdmobAdView) findViewById(R.id.adLayout);
		// The ad view is given this activity; onPause, onResume and onDestroy below forward the
		// lifecycle to it.
		adView.initAdView((Activity) context, "YOUR_ADMOB_AD_UNIT_ID");
		// The span covers the whole title, from 0 to its length, with the font and the action-bar
		// color.
		SpannableString s = new SpannableString("Settings");
		s.setSpan(new TypefaceSpan("GibsonLight-Regular.ttf"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.action_bar_font)), 0,
				s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);

		// Rows by id: editChildLayout opens the profile editor, changePasswordLayout sends the
		// feedback email, and privacyPolicy gets PrivacyPolicyClickListener.
		RelativeLayout editProfile = (RelativeLayout) findViewById(R.id.editChildLayout);
		RelativeLayout feedback = (RelativeLayout) findViewById(R.id.changePasswordLayout);
		RelativeLayout privacy = (RelativeLayout) findViewById(R.id.privacyPolicy);
		editProfile.setOnClickListener(new EditProfileListener(this));
		feedback.setOnClickListener(new FeedbackEmailListener(this));
		privacy.setOnClickListener(new PrivacyPolicyClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null-guarded in case onCreate did not reach the ad view lookup.
		if (adView != null) {
			adView.onDestroy();
		}
	}

	@Override
	public void onLogout() {
		// The base logout handling runs first, then this screen closes; any exception from finish
		// is ignored.
		super.onLogout();
		try {
			finish();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes the screen, then still falls through to the superclass handler.
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.onResume();
		}
	}

}
