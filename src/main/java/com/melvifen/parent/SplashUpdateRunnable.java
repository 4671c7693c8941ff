package com.melvifen.parent;

/**
 * Wraps goToNextScreen so it can be posted or scheduled as a Runnable.
 */
final class SplashUpdateRunnable implements Runnable
{
	private SplashActivity activity;
	
	SplashUpdateRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{
		this.activity.goToNextScreen();
	}
}
