/*
 * Shows one alert, rebuilt from the fragment arguments on every resume. It shows the child's name
 * and photo, the message in a WebView with JavaScript off, the date and time, a read marker and a
 * second HTML message. For website alerts it adds a tappable link and an optional button. The
 * button's listener posts appLockArray to the server, and onSuccess then swaps the button for a
 * status line. When the alert arrives unread, resume also sends a mark-read request. The helper
 * listeners get this fragment and read its package-visible fields alert, actionButton,
 * progressBar, appLockArray and pendingTask.
 */
package com.melvifen.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.androidquery.AQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.beans.AlertBean;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppAlertDetailFragment extends Fragment implements ServerResponseListener {

	private TextView nameView;
	private TextView shortTitleView;
	private TextView headerView;
	private TextView subheaderView;
	private TextView footerView;
	private TextView dateView;
	private TextView timeView;
	private TextView websiteLinkView;
	private AdmobAdView adView;

	private WebView webView;
	private TextView messageView;
	private ImageView childPhotoView;
	private ImageView readStatusView;
	
	private ImageView appIconView;
	private RelativeLayout websiteLayout;

	/**
	 * Rebuilt on each resume that has arguments. The click listener, the link span and onSuccess
	 * all read it, so it stays null until the first such resume.
	 */
	AlertBean alert;
	ImageButton actionButton;
	ProgressBar progressBar;
	private TextView statusView;
	/**
	 * Holds whichever request was started last, mark-read or status change; each new request
	 * overwrites the reference.
	 */
	ServerRequest pendingTask;

	/**
	 * Created with the field initialisers and holding this fragment; it is attached to
	 * actionButton once the view exists.
	 */
	private View.OnClickListener clickListener = new ChangeAppStatusListener(this);
	/**
	 * Request body for the status change: empty, or the single entry built in onResume for a
	 * website alert whose app lock status is "1".
	 */
	JSONArray appLockArray;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout parameters are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.alert_fragment_detail_layout,
				null, false);
		nameView = (TextView) view.findViewById(R.id.alert_child_name);

		webView = (WebView) view.findViewById(R.id.insta_webview);

		progressBar = (ProgressBar) view
				.findViewById(R.id.insta_progress_control);
		statusView = (TextView) view.findViewById(R.id.insta_control_status);
		headerView = (TextView) view.findViewById(R.id.insta_text_header);
		subheaderView = (TextView) view
				.findViewById(R.id.insta_text_sub_heading);
		footerView = (TextView) view.findViewById(R.id.insta_text_footer);
		dateView = (TextView) view.findViewById(R.id.insta_alert_c_d);
		timeView = (TextView) view.findViewById(R.id.insta_txt_time);
		shortTitleView = (TextView) view
				.findViewById(R.id.alert_child_body_text);
		readStatusView = (ImageView) view.findViewById(R.id.alert_img_read);
		childPhotoView = (ImageView) view
				.findViewById(R.id.alert_child_profile_image);
		adView = (AdmobAdView) view.findViewById(R.id.adView);

		messageView = (TextView) view.findViewById(R.id.insta_alert_details);

		websiteLinkView = (TextView) view.findViewById(R.id.txt_insta_weblink);

		appIconView = (ImageView) view.findViewById(R.id.txt_insta_appIcon);
		
		websiteLayout = (RelativeLayout) view
				.findViewById(R.id.layout_insta_website);
		actionButton = (ImageButton) view.findViewById(R.id.insta_app_allow);

		actionButton.setOnClickListener(clickListener);

		adView.initAdView(getActivity(), "ca-app-pub-0000000000000000/0000000000");

		// Stays hidden until the action button is tapped, when the listener shows it for the
		// request's duration.
		progressBar.setVisibility(View.GONE);
		// Emptied here, when the view is created, and on each resume that fills it.
		appLockArray = new JSONArray();

		// Only these eight views get the Arial face; the link and status views keep the layout's
		// typeface.
		nameView.setTypeface(CustomFonts.getTypefaceArial());
		headerView.setTypeface(CustomFonts.getTypefaceArial());
		subheaderView.setTypeface(CustomFonts.getTypefaceArial());
		footerView.setTypeface(CustomFonts.getTypefaceArial());
		dateView.setTypeface(CustomFonts.getTypefaceArial());
		timeView.setTypeface(CustomFonts.getTypefaceArial());
		shortTitleView.setTypeface(CustomFonts.getTypefaceArial());
		messageView.setTypeface(CustomFonts.getTypefaceArial());

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView is assigned only in onCreateView, so the lifecycle methods check it before
		// forwarding.
		if (adView != null) {
			adView.onDestroy();
		}
	}

	@Override
	public void onError(RequestConfig requestConfig, ServerResponse response) {
		// Any failure while reading the error body, such as a missing error object, is dropped and
		// no toast appears.
		try {
			BaseActivity.showCustomToast(response.error.body);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.onResume();
		}

		// Without arguments nothing is rendered and no request is sent.
		Bundle bArguments = getArguments();
		if (bArguments != null) {

			// A fresh bean each time, so a key missing now cannot keep a value from an earlier
			// pass.
			alert = new AlertBean();
			if (bArguments.containsKey("alert_id")) {
				alert.setAlertId(bArguments.getString("alert_id"));
			}
			if (bArguments.containsKey("mark_read")) {
				alert.setAlertIsReaded(bArguments.getString("mark_read"));
			}
			if (bArguments.containsKey("alert_msg")) {
				// The key is known to exist here, so the "" default applies only when the stored
				// value is null.
				alert.setAlertMsgDetails(bArguments.getString("alert_msg", ""));
			}
			if (bArguments.containsKey("alert_title")) {
				alert.setAlertMsgShort(bArguments.getString("alert_title"));
			}
			if (bArguments.containsKey("added_date")) {
				alert.setAlertTime(bArguments.getString("added_date"));
			}
			if (bArguments.containsKey("alert_type")) {
				alert.setAlertType(bArguments.getString("alert_type"));
			}
			if (bArguments.containsKey("child_id")) {
				alert.setId(bArguments.getString("child_id"));
			}
			if (bArguments.containsKey("first_name")) {
				alert.setFullName(bArguments.getString("first_name"));
			}
			if (bArguments.containsKey("image")) {
				alert.setImageUrlFull(bArguments.getString("image"));
			}
			if (bArguments.containsKey("lock_status")) {
				alert.setLock_status(bArguments.getString("lock_status"));
			}

			try {

				// These keys are read without containsKey. Bundle.getString returns null for a
				// missing key, so any of these fields but the activity text may be null.
				alert.setAppName(bArguments.getString("appName"));
				alert.setAppPackageName(bArguments.getString("appPackageName"));
				alert.setChildAppIcon(bArguments.getString("childAppIcon"));
				alert.setAppLockStatus(bArguments.getString("appLockStatus"));
				alert.setAlert_msg2(bArguments.getString("alert_msg2"));
				alert.setAlert_activity(bArguments.getString("alert_avtivity", ""));

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				if (alert != null) {
					String name = alert.getFullName();
					nameView.setText(name);
					// The activity text is cut out of the message because it is shown on its own
					// as the website link below. Both read as "" when the alert has none.
					String message = alert.getAlertMsgDetails().replace(
							alert.getAlert_activity(), "");

					WebView messageWebView = webView;
					try {
						WebSettings settings = messageWebView.getSettings();
						// Page scripts do not run, so the loaded message is static markup.
						settings.setJavaScriptEnabled(false);
						// A colour of 0 is fully transparent ARGB, letting the layout background
						// show behind the message.
						settings.setDefaultFontSize(15);
						messageWebView.setBackgroundColor(0);
						// Link handling goes to AlertWebViewClient, and the Back key first pops
						// the WebView's own history.
						messageWebView.setWebChromeClient(new JsAlertChromeClient(this));
						messageWebView.setWebViewClient(new AlertWebViewClient(this));
						messageWebView.setOnKeyListener(new BackKeyListener(this));
						messageWebView.loadData(message, "text/html", "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					shortTitleView.setText(alert.getAlertMsgShort());
					// A value containing "T", the date-time separator in ISO 8601 timestamps, goes
					// through formatDate and formatTimeOfDay; any other value goes through
					// formatDisplayDate and formatTime.
					if (alert.getAlertTime().contains("T")) {
						dateView.setText(ParentHelper.formatDate(alert
								.getAlertTime()));
						timeView.setText(ParentHelper.formatTimeOfDay(alert
								.getAlertTime()));
					} else {
						dateView.setText(ParentHelper.formatDisplayDate(alert
								.getAlertTime()));
						timeView.setText(ParentHelper.formatTime(alert
								.getAlertTime()));
					}

					// AQuery fetches the photo from the URL and sets it on the view.
					new AQuery(childPhotoView).id(childPhotoView).image(alert.getImageUrlFull());

					// Only the exact text "0" counts as unread; any other value shows the read
					// icon.
					if (alert.getAlertIsReaded().equals("0")) {
						readStatusView.setBackgroundResource(R.drawable.unread);
					} else {
						readStatusView.setBackgroundResource(R.drawable.read);
					}

					// Set only when the argument was present; otherwise the view keeps its layout
					// text.
					if (alert.getAlert_msg2() != null) {
						String message2 = alert.getAlert_msg2();
						messageView.setText(Html.fromHtml(alert.getAlert_msg2()));
					}
					// The check is case-sensitive apart from the first letter, so a message
					// reading only "WEBSITE" takes the else branch.
					if (alert.getAlertMsgDetails().contains("Website")
							|| alert.getAlertMsgDetails().contains("website")) {

						// The span runs from 0 to the text length, so the whole activity string is
						// one link; an 11-character text spans 0 to 11.
						SpannableString ss = new SpannableString(
								alert.getAlert_activity());
						ClickableSpan linkClicker = new WebsiteLinkSpan(this);
						ss.setSpan(linkClicker, 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						websiteLinkView.setText(ss);
						websiteLinkView.setMovementMethod(LinkMovementMethod
								.getInstance());
						websiteLinkView.setVisibility(View.VISIBLE);

						// Lock status "1" reveals the layout with the action button and prepares
						// the body it will send.
						if (alert.getAppLockStatus() != null&& alert.getAppLockStatus().equalsIgnoreCase("1")) {
							websiteLayout.setVisibility(View.VISIBLE);
							try {
								// Replaced rather than appended to, so the body holds exactly one
								// entry.
								appLockArray = new JSONArray();
								// entry sent along with the app status change request
								JSONObject dataObj = new JSONObject();
								dataObj.put("appPackageName",alert.getAppPackageName());
								// Asks the server to set lockstatus "0" for this package once the
								// button is tapped; each resume builds the one entry anew.
								dataObj.put("lockstatus", "0");
								appLockArray.put(dataObj);

							} catch (Exception e) {
								
							}
						} else {
							websiteLayout.setVisibility(View.GONE);
						}

					} else {
						websiteLinkView.setVisibility(View.GONE);
						websiteLayout.setVisibility(View.GONE);
					}

					// Prefers the icon of the package as installed on this device. If the package
					// is not found, the lookup throws, and if loadIcon returns null, the icon
					// comes from the childAppIcon URL instead.
					String aPackage = alert.getAppPackageName();
		    		try {
		    			
		        		PackageManager pm = getActivity().getPackageManager();
		        		PackageInfo info = pm.getPackageInfo(aPackage, 0);
		        		if(info != null){
		        			Drawable icon = info.applicationInfo.loadIcon(pm);		        		
		        			if(icon != null){
		        				appIconView.setImageDrawable(icon);
		        			}else{
		        				
		        				ImageLoader.getInstance().displayImage(alert.getChildAppIcon(), appIconView,MelvifenApp.getImageOptions());
		        			}
		        		}
		    		} catch (Exception e) {
		    			ImageLoader.getInstance().displayImage(alert.getChildAppIcon(), appIconView,MelvifenApp.getImageOptions());
		    		}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent on each resume while the argument still reads "0"; the arguments themselves are
			// never updated here.
			if (alert.getAlertIsReaded().equals("0")) {
				List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
				// Session and parent identifiers come from the app's stored preferences.
				requestParams.add(new BasicNameValuePair("sessionId",
						MelvifenApp
								.getStringPref("com.soldebex.sessionid")));
				requestParams.add(new BasicNameValuePair("loginuserid",
						MelvifenApp
								.getStringPref("com.melvifen.parentid")));
				requestParams.add(new BasicNameValuePair("alert_id", alert
						.getAlertId()));

				// create request configuration
				RequestConfig requestConfig = new RequestConfig();

				requestConfig
						.setUrl(ParentHelper
								.buildActionUrl(ServerAction.MAKEALERTREAD));

				requestConfig.setContext(getActivity());

				requestConfig.setRequestType(ServerAction.MAKEALERTREAD);

				requestConfig.setParams(ParentHelper.buildRequestParams(requestParams));

				requestConfig.setAction(ParentHelper
						.getActionName(ServerAction.MAKEALERTREAD));
				pendingTask = new ServerRequest(getActivity(), requestConfig,
						this);
				// The response goes to this fragment. onSuccess ignores every action but the
				// status change, so a successful mark-read changes nothing on screen, while an
				// error shows a toast.
				pendingTask.execute();

			}

		}

	}

	/**
	 * This overload has an empty body, so responses delivered through it have no effect.
	 */
	@Override
    public void onSuccess(RequestConfig requestConfig, ServerResponse response, int retryCount) {
    }

    @Override
    public void onSuccess(RequestConfig requestConfig, ServerResponse response) {

        // Only replies to the status change request are handled; the mark-read reply falls
        // through.
        if (requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.CHANGECHILDAPPSTATUSBYPARENT))) {

            // A response code of "1" means success: the button and spinner are hidden and the
            // status line names the app.
            if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
                BaseActivity.showResponceToast(response);
                actionButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                statusView.setText(getString(R.string.insta_alert_control_status_a, alert.getAppName()));
                statusView.setVisibility(View.VISIBLE);
            } else if (!ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
                actionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }
        }
    }


}
