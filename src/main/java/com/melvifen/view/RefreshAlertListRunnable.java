/*
 * Posted with runOnUiThread so that refreshList touches the views on the main thread.
 */
package com.melvifen.view;

final class RefreshAlertListRunnable implements Runnable
{
	private AlertListFragment alertFragment;

	RefreshAlertListRunnable(AlertListFragment fragment)
	{
		this.alertFragment=fragment;
	}
	@Override
	public void run() 
	{
		alertFragment.refreshList();
	}
	
}
