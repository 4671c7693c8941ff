/*
 * Shows a non-cancelable progress dialog with the app's loading text; most overrides only forward
 * to ProgressDialog and are final. The constructor is protected and the class is final, so only
 * code in this package can create one.
 */
package com.android.servercommunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.melvifen.parent.R;

public final class LoadingDialog extends ProgressDialog {

	/**
	 * new instance of {@link ProgressDialog}
	 * 
	 */
	protected LoadingDialog(Context context) {
		super(context);
	}

	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runs after super.onCreate, so a message set before the first show is replaced here by
		// the loading text.
		super.setMessage(getContext().getString(R.string.loading_wait));
		setCancelable(false);
	}

	public final void onStart() {
		super.onStart();
	}

	protected final void onStop() {
		super.onStop();
	}

	public final void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	public final void setMessage(CharSequence message) {
		super.setMessage(message);
	}

	public final void setProgress(int value) {
		super.setProgress(value);
	}

	public final boolean isIndeterminate() {
		return super.isIndeterminate();
	}

	public final boolean isShowing() {
		return super.isShowing();
	}
	
	public final void show() {
		try {
			// Any exception from showing is printed and dropped, so the dialog simply does not
			// appear.
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void dismiss() {
		super.dismiss();
	}

}
