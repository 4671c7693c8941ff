/*
 * Builds a title-less three-button dialog whose container is sized to the intrinsic pixel size of
 * the three_button_dialog drawable. One shared ThreeButtonClickListener is attached to all three
 * buttons and forwards presses to buttonListener, which callers set through setButtonListener.
 * Because the listener reads that field at click time, setting it after show still works.
 */
package com.melvifen.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.melvifen.parent.R;

/**
 * A dialog with three buttons that reports the pressed button (0, 1 or 2).
 */

public final class ThreeButtonDialog extends Dialog {

    private RelativeLayout container;
    private Button firstButton;
    private Button secondButton; 
    private Button thirdButton; 
    private TextView titleView;
    private int screenWidth;
    
    /**
     * Package-private so ThreeButtonClickListener can read it at click time; while it is null,
     * clicks do nothing.
     */
    DialogInterface.OnClickListener buttonListener; 

    public void setButtonListener(DialogInterface.OnClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}


	/**
	 * The context must be an Activity, since the cast to Activity throws ClassCastException
	 * otherwise.
	 */
	public ThreeButtonDialog(Context context) {
        super(context, R.style.RatingDialogTheme);
        // DisplayMetrics object to store the screen information
		DisplayMetrics dm = new DisplayMetrics();
		// Using WindowManager to access screen information
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Initialize the screen width and height variables.
		int screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

   
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle icicle) {
        // Requested before setContentView, because Android requires window features to be set
        // before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.three_button_dailog);
        
        container = (RelativeLayout)findViewById(R.id.rlThreeButtonContainer);
     	titleView = (TextView)findViewById(R.id.tvDialogTitle);
     	
     	
     	Resources res = getContext().getResources();
     	Drawable drawableImage = res.getDrawable(R.drawable.three_button_dialog);
     	// Intrinsic sizes are in pixels for the current density. A drawable without one returns
     	// -1, which LayoutParams treats as MATCH_PARENT.
     	int imageHeight = drawableImage.getIntrinsicHeight();
     	int imageWidth = drawableImage.getIntrinsicWidth();
     	

     	int mainWidth = screenWidth;

     	RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
     	container.setLayoutParams(containerParams);
     	
        // An outside tap dismisses the dialog without calling buttonListener.
        setCanceledOnTouchOutside(true);
    	
        firstButton = (Button) findViewById(R.id.btnFirst);
        secondButton = (Button) findViewById(R.id.btnSecond);
        thirdButton = (Button) findViewById(R.id.btnThird); 
        // One listener serves all three buttons and tells them apart by view id.
        // buttonClickListener is a field initializer, so it exists before onCreate.
        thirdButton.setOnClickListener(buttonClickListener);
        firstButton.setOnClickListener(buttonClickListener);
        secondButton.setOnClickListener(buttonClickListener);
        
        titleView.setTypeface(CustomFonts.getTypefaceArial());
        firstButton.setTypeface(CustomFonts.getTypefaceArial());
        secondButton.setTypeface(CustomFonts.getTypefaceArial());
        thirdButton.setTypeface(CustomFonts.getTypefaceArial());
        
    }

    /*
     * Forwards button clicks to the button listener
     */
    private View.OnClickListener buttonClickListener = new ThreeButtonClickListener(
            this);

    @Override
    public void show() {
        super.show();
    }

	
}
