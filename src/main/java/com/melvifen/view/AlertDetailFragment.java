/*
 * Shows one alert. onCreateView binds the views, and onResume rebuilds an AlertBean from the
 * fragment arguments each time the fragment resumes. setContents then fills the name, message,
 * date and time, child image, HTML text and app icon from that bean. The action button's
 * StopNotificationClickListener sends a stop-notification request for the alert's child and hands
 * the reply back to this fragment, whose onSuccess goes back through the host MainActivity when
 * the action matches. The ad view's lifecycle follows the fragment's resume, pause and destroy.
 */
package com.melvifen.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.beans.AlertBean;
import com.melvifen.util.ParentHelper;

import org.json.JSONArray;

public final class AlertDetailFragment extends Fragment implements
        ServerResponseListener {

    private TextView nameView;
    private TextView messageView;
    private TextView detailsView;
    private TextView messageHtmlView;
    private TextView dateLabel;
    private TextView timeLabel;
    private TextView dateView;
    private TextView timeView;
    private ImageView iconView;
    private ImageView appIconView;
    private ImageButton actionButton;

    private AdmobAdView adView;

    /**
     * Null until onResume finds arguments. setContents reads it, and StopNotificationClickListener
     * reads it for the child id it sends to the server.
     */
    AlertBean alert;

    /**
     * Assigned by StopNotificationClickListener, which replaces it with a new request on every
     * click.
     */
    ServerRequest webTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so layout params on the XML root are not resolved against the
        // container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.alert_detail, null, false);
        nameView = (TextView) view.findViewById(R.id.user_name);
        messageView = (TextView) view.findViewById(R.id.message);
        detailsView = (TextView) view.findViewById(R.id.tvalertdetails);
        messageHtmlView = (TextView) view.findViewById(R.id.tvalertdetailshtml);
        dateLabel = (TextView) view.findViewById(R.id.date_label);
        timeLabel = (TextView) view.findViewById(R.id.time_label);
        dateView = (TextView) view.findViewById(R.id.date);
        timeView = (TextView) view.findViewById(R.id.time);
        view.findViewById(R.id.rlDeleteAlerts);
        iconView = (ImageView) view.findViewById(R.id.icon);
        appIconView = (ImageView) view.findViewById(R.id.app_icon);
        adView = (AdmobAdView) view.findViewById(R.id.admob_ad);
        actionButton = (ImageButton) view.findViewById(R.id.action_button);
        // clickListener is a field initializer, so it already exists when this runs; it reads
        // alert at click time, not now.
        actionButton.setOnClickListener(clickListener);
        adView.initAdView(getActivity(), "ALERT_DETAIL_AD_UNIT_ID");

        JSONArray jsonArray = new JSONArray();

        // All eight text views get the same typeface from CustomFonts.
        nameView.setTypeface(CustomFonts.getTypefaceArial());
        detailsView.setTypeface(CustomFonts.getTypefaceArial());
        dateLabel.setTypeface(CustomFonts.getTypefaceArial());
        timeLabel.setTypeface(CustomFonts.getTypefaceArial());
        dateView.setTypeface(CustomFonts.getTypefaceArial());
        timeView.setTypeface(CustomFonts.getTypefaceArial());
        messageView.setTypeface(CustomFonts.getTypefaceArial());
        messageHtmlView.setTypeface(CustomFonts.getTypefaceArial());

        return view;
    }
   
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView is null when onCreateView never ran, so every lifecycle forward checks it first.
        if (adView != null) {
            adView.onDestroy();
        }
    }
    

    @Override
	public void onError(RequestConfig config, ServerResponse errorResponse) {
    	try {
    		// A null error part throws here and the empty catch drops it, so the user sees no
    		// message.
    		BaseActivity.showCustomToast(errorResponse.error.body);
		} catch (Exception e) {
		}
		
	}

	@Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.onResume();
        }
        
        // Read on every resume, so alert is rebuilt from the arguments each time and nothing from
        // an earlier pass survives.
        Bundle bundle = getArguments();
        if (bundle != null) {
        	alert = new AlertBean();
			// When a guarded key is absent, the bean keeps its own default for that field.
			if(bundle.containsKey("alert_id")) 
    			alert.setAlertId(bundle.getString("alert_id"));
    		
			if(bundle.containsKey("mark_read")) 
				alert.setAlertIsReaded(bundle.getString("mark_read"));
			
    		if(bundle.containsKey("alert_msg")) 
    			alert.setAlertMsgDetails(bundle.getString("alert_msg"));
    		
    		if(bundle.containsKey("alert_title")) 
    			alert.setAlertMsgShort(bundle.getString("alert_title"));
    		
    		if(bundle.containsKey("added_date")) 
    			alert.setAlertTime(bundle.getString("added_date"));
    		
    		if(bundle.containsKey("alert_type")) 
    			alert.setAlertType(bundle.getString("alert_type"));
    		
    		if(bundle.containsKey("child_id")) 
    			alert.setId(bundle.getString("child_id"));
    		
    		// The first_name value becomes the full name shown in nameView.
    		if(bundle.containsKey("first_name")) 
    			alert.setFullName(bundle.getString("first_name"));
    		
    		if(bundle.containsKey("image")) 
    			alert.setImageUrlFull(bundle.getString("image"));
    		
    		if(bundle.containsKey("lock_status")) 
    			alert.setLock_status(bundle.getString("lock_status"));

    		// These six keys have no containsKey check. Bundle.getString returns null for a
    		// missing key, so those fields become null rather than keeping defaults, and the catch
    		// only logs.
    		try {
    			alert.setAppName(bundle.getString("appName"));
    			alert.setAppPackageName(bundle.getString("appPackageName"));
    			alert.setChildAppIcon(bundle.getString("childAppIcon"));
    			alert.setAppLockStatus(bundle.getString("appLockStatus"));
    			alert.setAlert_msg2(bundle.getString("alert_msg2"));
    			alert.setAlert_activity(bundle.getString("alert_avtivity"));

			} catch (Exception e) {
				e.printStackTrace();
			}

	        // Only reached when arguments exist; without them the views keep their layout text.
	        setContents();
		}

    }

    /**
     * All steps share one try, so the first exception stops the rest. For example, a null alert
     * time makes contains throw, leaving the image, HTML text, details and app icon unset, and
     * only a stack trace is printed.
     */
    private void setContents() {
        try {
        	if(alert != null){
        		
        		String childName = alert.getFullName();
				nameView.setText(childName);
				
                String body = alert.getAlertMsgDetails();
                messageView.setText(alert.getAlertMsgShort());
      
                // A time string containing T goes to formatDate and formatTimeOfDay; any other
                // string goes to formatDisplayDate and formatTime.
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
      
                AQuery aQuery = new AQuery(iconView);
                aQuery.id(iconView).image(alert.getImageUrlFull());
               
				// Html.fromHtml turns the markup into styled spans; a null value skips this and
				// leaves the view as inflated.
				if (alert.getAlert_msg2() != null) {
					String webPageText = alert.getAlert_msg2();
					Spanned spanned = Html.fromHtml(webPageText);
					messageHtmlView.setText(spanned);
				}
                
                if (alert.getAlertMsgDetails() != null) {
                	detailsView.setText(alert.getAlertMsgDetails());
				}
                
                // The icon of the package installed on this device is preferred. If getPackageInfo
                // throws, for example because the package is not installed here, the catch loads
                // the childAppIcon URL through ImageLoader instead. A null PackageInfo leaves
                // appIconView unchanged.
                String packageName = alert.getAppPackageName();
				try {
					final PackageManager pm = getActivity().getPackageManager();
					PackageInfo pi = pm.getPackageInfo(packageName, 0);
					if (pi != null) {
						Drawable icon = pi.applicationInfo.loadIcon(pm);
						if (icon != null) {
							appIconView.setImageDrawable(icon);
						} else {
							ImageLoader.getInstance().displayImage(alert.getChildAppIcon(), appIconView, MelvifenApp.getImageOptions());
						}
					}
				} catch (Exception e) {
					ImageLoader.getInstance().displayImage(alert.getChildAppIcon(), appIconView, MelvifenApp.getImageOptions());
				} 
                               
        	}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Built at construction, before onCreateView attaches it to actionButton.
     */
    private View.OnClickListener clickListener = new StopNotificationClickListener(
            this);

    @Override
    public void onSuccess(RequestConfig config, ServerResponse response) {
    	
        // Only the stop-notification reply is acted on. The cast requires the host to be
        // MainActivity; with any other host the ClassCastException is logged and the fragment
        // stays.
        if (config
                .getAction()
                .equalsIgnoreCase(ParentHelper.getActionName(ServerAction.CHILDSTOPNOTIFICATION))) {

			try {
				((MainActivity) getActivity()).onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

    }

	/**
	 * The three-argument callback has no work here.
	 */
	@Override
	public void onSuccess(RequestConfig config, ServerResponse response,
			int actionId) {
		
	}

}
