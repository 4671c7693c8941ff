/*
 * Shows the stored text as a long toast through the application context when run.
 */
package com.melvifen.parent;

import android.widget.Toast;

final class ToastTextRunnable implements Runnable
{
	private final String text;

	ToastTextRunnable(String text)
	{
		this.text = text;
	}

	@Override
	public final void run() 
	{
		Toast.makeText(MelvifenApp.appContext.getApplicationContext(), this.text, Toast.LENGTH_LONG).show();
	}
}
