/*
 * Submits the profile when the keyboard sends Enter or the Done action. Returning false lets the
 * text view run its default handling as well.
 */
package com.melvifen.parent;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {
	private EditParentProfileActivity activity;

	EditorDoneListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
			activity.submitProfile();
		}
		return false;
	}

}
