/*
 * Custom dialog showing a title and a message, with an OK button whose click is handed to an
 * optional DialogInterface.OnClickListener. The constructor stores the texts, and they are put
 * into the views only in onCreate, which the platform runs when the dialog is first shown. The
 * listener can be set at any time, because DialogButtonListener reads it at click time. The button
 * itself does not dismiss the dialog; closing is left to that listener.
 */
package com.melvifen.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.melvifen.parent.R;

public final class MessageDialog extends Dialog {

	/**
	 * The layout instance.
	 */
	private RelativeLayout layout;

	/**
	 * The title text view.
	 */
	private TextView titleView;

	/**
	 * The note text view.
	 */
	private TextView extraView;

	/**
	 * The message text view.
	 */
	private TextView messageView;

	/**
	 * The title String.
	 */
	private String title;

	/**
	 * The specified message String.
	 */
	private String message;

	/**
	 * The click listener, we set on the dialog.
	 */
	DialogInterface.OnClickListener clickListener;

	/**
	 * The 'Ok' Button.
	 */
	private Button okButton;

	/**
	 * @param context
	 *            Context
	 * @param title
	 *            Title
	 * @param message
	 *            Message
	 */
	public MessageDialog(Context context, String title, String message) {
		super(context, R.style.Theme_CustomDialog);
		this.message = message;
		this.title = title;
		// The context must be an Activity, or this cast throws ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
	}

	/**
	 * Sets the click listener.
	 * 
	 * @param onclickListener
	 *            the onclickListener
	 */
	public void setClickListener(DialogInterface.OnClickListener onclickListener) {
		this.clickListener = onclickListener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#dismiss()
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so this call comes
		// before the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_dialog_new);
		layout = (RelativeLayout) findViewById(R.id.dialogContainer);
		titleView = (TextView) findViewById(R.id.tvTitle);
		messageView = (TextView) findViewById(R.id.tvMessage);
		extraView = (TextView) findViewById(R.id.tvNote);
		messageView.setText(message);
		titleView.setText(title);
		// The container is sized to the intrinsic width and height of the payment_comlete
		// drawable, so the dialog takes that image's size.
		Drawable d = getContext().getResources().getDrawable(
				R.drawable.payment_comlete);
		int height = d.getIntrinsicHeight();
		int width = d.getIntrinsicWidth();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		layout.setLayoutParams(params);
		// Touching outside cancels the dialog without calling clickListener.
		setCanceledOnTouchOutside(true);
		okButton = (Button) findViewById(R.id.dialogOk);
		okButton.setOnClickListener(new DialogButtonListener(this));

		// The three text views and the button all use the Arial typeface from CustomFonts.
		titleView.setTypeface(CustomFonts.getTypefaceArial());
		messageView.setTypeface(CustomFonts.getTypefaceArial());
		extraView.setTypeface(CustomFonts.getTypefaceArial());
		okButton.setTypeface(CustomFonts.getTypefaceArial());
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();
	}

}
