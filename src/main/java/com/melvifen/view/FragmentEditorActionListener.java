/*
 * Editor action listener that sends the chat fragment's message when Enter is pressed or the
 * keyboard reports Done.
 */
package com.melvifen.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class FragmentEditorActionListener implements OnEditorActionListener {
	FragmentEditorActionListener(ChatFragment fragment) {
		this.owner = fragment;
	}

	private ChatFragment owner;

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			ChatFragment.sendMessage(this.owner);
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
