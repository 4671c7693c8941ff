/*
 * A Handler that, on any message, tells the fragment's alert adapter to redraw when the shared
 * MainActivity.alertBeans list is non-empty; it ignores any exception, including a null adapter.
 */
package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

import com.melvifen.parent.MainActivity;

final class AlertListHandler extends Handler
{
	private AlertListFragment alertFragment;

	AlertListHandler(AlertListFragment alertFragment)
	{
		this.alertFragment=alertFragment;
	}
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		try 
		{
			if(MainActivity.alertBeans!=null && MainActivity.alertBeans.size() > 0)
				alertFragment.alertAdapter.notifyDataSetChanged();
		} catch (Exception exc) 
		{

		}
	}

}
