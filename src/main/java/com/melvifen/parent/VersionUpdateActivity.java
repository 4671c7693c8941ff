/*
 * Shows an update prompt as a centred popup whose width depends on the screen. Its update and
 * cancel buttons share one VersionUpdateClickListener. Each pause records the current time in the
 * preferences under "last.version.check".
 */
package com.melvifen.parent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.CustomFonts;

public class VersionUpdateActivity extends FragmentActivity {

	private int screenHeight = 0;
	private int screenWidth = 0;
	
	private TextView messageView;
	
	private RelativeLayout dialogLayout;
	private Button updateButton;
	private Button cancelButton;

	/**
	 * Set in onCreate; the click listener uses it to show its toast.
	 */
	Context activityContext;
	
	/**
	 * Created along with the activity before onCreate runs; it only reads the activity when a
	 * click arrives.
	 */
	private OnClickListener clickListener = new VersionUpdateClickListener(this);

	/**
	 * When pressed back.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	/**
	 * On create activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		
		activityContext = this;
		
		dialogLayout = (RelativeLayout)findViewById(R.id.updateDialogLayout);
		messageView = (TextView)findViewById(R.id.messageTextView);
		
		//Setting the size of Pop-up layout
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    screenHeight = displaymetrics.heightPixels;
	    screenWidth = displaymetrics.widthPixels;
	    
	    // The popup is sized from the shorter screen side, so it has the same width in portrait
	    // and landscape.
	    if (screenHeight < screenWidth)
	    {
	    	screenWidth = screenHeight;
	    }
	    
	    // For example, a 1080 by 1920 display in either orientation gives a shorter side of 1080
	    // and a popup width of 972 pixels; the cast drops any fraction.
	    int popUpWidth = (int) (screenWidth * 0.90F);
	    RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(popUpWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    dialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogLayout.setLayoutParams(dialogParams);
		
		updateButton = (Button)findViewById(R.id.btnUpdate);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		
		updateButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		
		messageView.setTypeface(CustomFonts.getTypefaceArial());
		updateButton.setTypeface(CustomFonts.getTypefaceArial());
		cancelButton.setTypeface(CustomFonts.getTypefaceArial());
	}
	
	/**
	 * On pause activity.
	 */
	@Override
	protected void onPause() 
	{	
		// Written on every pause, whether the user updated, cancelled or left, using putLongPref's
		// value-then-key order.
		MelvifenApp.putLongPref(System.currentTimeMillis(), "last.version.check");					
		super.onPause();	
	}
}
