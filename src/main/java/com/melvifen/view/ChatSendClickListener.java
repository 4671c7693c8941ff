/*
 * Forwards send-button clicks to ChatFragment.sendMessage for the fragment given at construction.
 */
package com.melvifen.view;

import android.view.View;

final class ChatSendClickListener implements View.OnClickListener {
	
	private ChatFragment activity;
	
	ChatSendClickListener(final ChatFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		ChatFragment.sendMessage(activity);
	}
	
}
