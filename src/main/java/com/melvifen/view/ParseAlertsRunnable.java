/*
 * Runs on the worker thread started in AlertListFragment.onSuccess. It replaces the shared
 * MainActivity.alertBeans with the list parsed from the response body, then asks the fragment to
 * refresh on the UI thread.
 */
package com.melvifen.view;

import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.melvifen.parent.MainActivity;

final class ParseAlertsRunnable implements Runnable
{
	private final ServerResponse response;
	private AlertListFragment alertFragment;

	ParseAlertsRunnable(AlertListFragment fragment,ServerResponse response)
	{
		this.alertFragment=fragment;
		this.response=response;
	}
	@Override
	public void run() 
	{
		MainActivity.alertBeans=ServerRequest.parseAlerts(response.body);
		alertFragment.refreshListOnUiThread();	
	}
	
}
