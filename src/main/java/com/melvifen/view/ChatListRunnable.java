/*
 * Runnable that parses a chat server response, replaces the fragment's message list and the
 * per-child history entry, then always asks the fragment to refresh its list on the UI thread.
 */
package com.melvifen.view;

import com.melvifen.parent.MainActivity;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.melvifen.beans.ChatBeans;

import java.util.ArrayList;

final class ChatListRunnable implements Runnable {
	private ChatFragment owner;
	private final ServerResponse response;

	ChatListRunnable(ChatFragment fragment, ServerResponse response) {
		this.owner = fragment;
		this.response = response;
	}

	@Override
	public final void run() {
		ArrayList<ChatBeans> newMessageList = ServerRequest
				.parseChatMessagesWithDates(response.body);
		// A null or empty parse leaves the current messages and cache untouched; only the refresh
		// below still runs.
		if (newMessageList != null && newMessageList.size() > 0) {
			owner.chatMessages.clear();
			owner.chatMessages = newMessageList;
			if (MainActivity.chatHistory.containsKey(owner.currentChild
					.getId())) {
				MainActivity.chatHistory.remove(owner.currentChild.getId());
			}
			MainActivity.chatHistory.put(owner.currentChild.getId(),
					owner.chatMessages);
		}
		owner.refreshChatListOnUiThread();
	}
}
