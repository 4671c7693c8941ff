/*
 * Runnable that asks the chat fragment to refresh its chat list.
 */
package com.melvifen.view;

final class ReloadRunnable implements Runnable {
	ReloadRunnable(ChatFragment fragment) {
		this.owner = fragment;
	}

	private ChatFragment owner;

	@Override
	public final void run() {
		owner.refreshChatList();
	}
}
