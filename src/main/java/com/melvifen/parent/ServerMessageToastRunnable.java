/*
 * Shows a long toast with the message that ServerResponse.getResponseMessage extracts from the
 * stored response, using the application context. As a Runnable it can be posted to run on the UI
 * thread.
 */
package com.melvifen.parent;

import android.widget.Toast;

import com.android.servercommunication.ServerResponse;

final class ServerMessageToastRunnable implements Runnable
{
	private final ServerResponse response;
	
	ServerMessageToastRunnable(ServerResponse response)
	{
		this.response = response;
	}
	
	@Override
	public final void run() 
	{
		String printMsg = ServerResponse.getResponseMessage(this.response);	
		
		Toast.makeText(MelvifenApp.appContext.getApplicationContext(), printMsg, Toast.LENGTH_LONG).show();
	}
}
