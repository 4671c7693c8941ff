/*
 * Shows one app-usage alert whose fields arrive in the argument bundle, under the keys
 * AlertListFragment.onItemClick writes. onCreateView only finds the views and sets fonts. onResume
 * rebuilds the alert field from the bundle on each resume and fills the views, loading the image
 * URL with AQuery and the app icon from the local PackageManager, with an image-loader fallback.
 * The OK button's AlertDetailConfirmListener reads alert and sends IWILLBECHECK, and a successful
 * reply for that action navigates back through the activity.
 */
package com.melvifen.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class AppUsageAlertFragment extends Fragment implements ServerResponseListener
{
	private TextView nameView,titleView,detailView,dateView,timeView,messageView,subHeaderView,headerView;
	private ImageView appIconView;
	private ImageView packageIconView;
	private ImageButton backButton;
    private AdmobAdView adView;
    
    /**
     * Rebuilt in onResume and read by AlertDetailConfirmListener for the child id; null before the
     * first resume or when there are no arguments.
     */
    AlertBean alert;
    /**
     * Written by AlertDetailConfirmListener; this fragment only holds the reference.
     */
    ServerRequest serverRequest;
	
    private OnClickListener confirmClickListener=new AlertDetailConfirmListener(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view=inflater.inflate(R.layout.fragment_app_usage_alert_detail, null,false);
		nameView = ((TextView)view.findViewById(R.id.alert_list_name_id));
		titleView= (TextView) view.findViewById(R.id.alert_title_id);
		detailView = ((TextView)view.findViewById(R.id.alert_detail_id));
		messageView = ((TextView)view.findViewById(R.id.message_id));
		headerView = ((TextView)view.findViewById(R.id.header_id));
		subHeaderView = ((TextView)view.findViewById(R.id.sub_header_id));
		dateView = ((TextView)view.findViewById(R.id.date_id));
		timeView = ((TextView)view.findViewById(R.id.time_id));
		packageIconView = (ImageView) view.findViewById(R.id.selection_image_id);
		appIconView = (ImageView) view.findViewById(R.id.alert_icon_id);
	    adView = (AdmobAdView) view.findViewById(R.id.ad_view_list_id);
	    backButton = (ImageButton) view.findViewById(R.id.ok_button_id);
	    // The OK button does not close the screen directly: it sends the IWILLBECHECK request, and
	    // only the success callback navigates back.
	    backButton.setOnClickListener(confirmClickListener);
	    adView.initAdView(getActivity(), "ADMOB_AD_UNIT_ID_ALERT_DETAIL");
		JSONArray attemptsMade= new JSONArray();
		nameView.setTypeface(CustomFonts.getTypefaceArial());
		detailView.setTypeface(CustomFonts.getTypefaceArial());
		headerView.setTypeface(CustomFonts.getTypefaceArial());
		subHeaderView.setTypeface(CustomFonts.getTypefaceArial());
		dateView.setTypeface(CustomFonts.getTypefaceArial());
		timeView.setTypeface(CustomFonts.getTypefaceArial());
		titleView.setTypeface(CustomFonts.getTypefaceArial());
		messageView.setTypeface(CustomFonts.getTypefaceArial());
		return view;
	}	
	/**
	 * Left empty, so this overload ignores its response.
	 */
	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse, int retryCount) 
	{
		
	}

	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse)
	{
		// Only an IWILLBECHECK success leaves the screen, via onBackPressed on the hosting
		// MainActivity; if another activity hosts the fragment, the cast throws and is printed.
		if(requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.IWILLBECHECK)))
		{
			try 
			{
				((MainActivity)getActivity()).onBackPressed();
			} catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}

	@Override
	public void onError(RequestConfig requestConfig, ServerResponse serverResponse)
	{
		// Shows the server's error message as a toast without navigating, so the user stays on the
		// alert.
		try
		{
			BaseActivity.showCustomToast(serverResponse.error.message);
		}
		catch(Exception exc)
		{
			
		}
	}
	

	@Override
	public void onResume() 
	{
		super.onResume();
		if(adView!=null)
			adView.onResume();
		// The bundle is read on every resume, not once, so returning to this fragment rebuilds
		// alert from the same arguments.
		Bundle args = getArguments();
        if(args != null)
        {
        	alert=new AlertBean();
        	// Each key is copied only when present, so a missing key leaves that field as a new
        	// AlertBean holds it.
        	if (args.containsKey("alert_id"))
        	{
        		String id = args.getString("alert_id");
        		alert.setAlertId(id);
        	}
        	if (args.containsKey("mark_read"))
        	{
        		String is_read = args.getString("mark_read");
        		alert.setAlertIsReaded(is_read);
        	}
        	if (args.containsKey("alert_msg"))
        	{
        		String alert_msg = args.getString("alert_msg");
        		alert.setAlertMsgDetails(alert_msg);
        	}
	    	if (args.containsKey("alert_title"))
	    	{
	    		String alert_title = args.getString("alert_title");
	    		alert.setAlertMsgShort(alert_title);
	    	}
	    	if (args.containsKey("added_date"))
	    	{
	    		String addedDate = args.getString("added_date");
	    		alert.setAlertTime(addedDate);
	    	}
	    	if (args.containsKey("alert_type"))
	    	{
	    		String alert_type = args.getString("alert_type");
	    		alert.setAlertType(alert_type);
	    	}
	    	if (args.containsKey("child_id"))
	    	{
	    		// child_id goes into the bean's id, which the confirm listener sends back as
	    		// child_id.
	    		String parentId = args.getString("child_id");
	    		alert.setId(parentId);
	    	}
	    	if (args.containsKey("first_name"))
	    	{
	    		String fullname = args.getString("first_name");
	    		alert.setFullName(fullname);
	    	}
	    	if (args.containsKey("image"))
	    	{
	    		String image_small = args.getString("image");
	    		alert.setImageUrlFull(image_small);
	    	}
	    	if (args.containsKey("lock_status"))
	    	{
	    		String lock_status = args.getString("lock_status");
	    		alert.setLock_status(lock_status);
	    	}
	    	// These six are read without key checks; Bundle.getString returns null for a missing
	    	// key, so absent values become null fields.
	    	try
	    	{
	    		alert.setAppName(args.getString("appName"));
		    	alert.setAppPackageName(args.getString("appPackageName"));
				alert.setChildAppIcon(args.getString("childAppIcon"));
				alert.setAppLockStatus(args.getString("appLockStatus"));
				alert.setAlert_msg2(args.getString("alert_msg2"));
				alert.setAlert_activity(args.getString("alert_avtivity"));
	    	}catch (Exception exc) 
	    	{
				exc.printStackTrace();
			}
	    	
	    	
	    	
	    	try 
			{
				if(alert!=null)
				{
				   	String name=alert.getFullName();
				   			nameView.setText(name);
				   			alert.getAlertMsgDetails();
				   			titleView.setText(alert.getAlertMsgShort());
				   			// Two time formats are handled: a value containing "T" goes through
				   			// formatDate and formatTimeOfDay, and any other through
				   			// formatDisplayDate and formatTime. A null time throws here, and the
				   			// outer catch then skips every view below.
				   			if(alert.getAlertTime().contains("T"))
				   			{
								dateView.setText(ParentHelper.formatDate(alert.getAlertTime()));
								timeView.setText(ParentHelper.formatTimeOfDay(alert.getAlertTime()));
				   			}
				   			else
				   			{
				   				dateView.setText(ParentHelper.formatDisplayDate(alert.getAlertTime()));
								timeView.setText(ParentHelper.formatTime(alert.getAlertTime()));
				   			}
				   			AQuery aQuery = new AQuery(appIconView);
				   			String image = alert.getImageUrlFull();
				   			aQuery.id(appIconView).image(image);
				   			
				   			// The secondary message is rendered as HTML; when it is null, the
				   			// message view keeps the text from its layout.
				   			String msg2 = null;
				   			if(alert.getAlert_msg2()!=null)
				   			{
				   				msg2=alert.getAlert_msg2();
					   			messageView.setText(Html.fromHtml(msg2));
				   			}
				   			if(alert.getAlertMsgDetails()!=null)
				   			{
					   			detailView.setText(alert.getAlertMsgDetails());
				   			}
				   			final String packageNname=alert.getAppPackageName();
				   			// The icon comes from the locally installed package when one is found.
				   			// An uninstalled package makes getPackageInfo throw
				   			// NameNotFoundException, and the catch then loads childAppIcon from
				   			// its URL instead.
				   			try 
				   			{
				   				PackageManager pm=getActivity().getPackageManager();
				   				PackageInfo info=pm.getPackageInfo(packageNname,0);
				   				if(info!=null)
				   				{
				   					Drawable icon=info.applicationInfo.loadIcon(pm);
				   					if(icon!=null)
				   					{
				   						packageIconView.setImageDrawable(icon);
				   						
				   					}
				   					else
				   					{
				   						ImageLoader.getInstance().displayImage(alert.getChildAppIcon(), packageIconView,MelvifenApp.getImageOptions());
				   					}
				   				}
				   					
								
				   			}catch (Exception exc)
				   			{
				   				ImageLoader.getInstance().displayImage(alert.getChildAppIcon(), packageIconView,MelvifenApp.getImageOptions());
				   			}
				   			
					   			
					}
	    		
	    	} catch (Exception e)
			{
				e.printStackTrace();
			}
        }	
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Pairs with initAdView in onCreateView; the ad view is released when the fragment is
		// destroyed.
		if(adView!=null)
			adView.onDestroy();
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		if(adView!=null)
			adView.onPause();
	}
	
}
