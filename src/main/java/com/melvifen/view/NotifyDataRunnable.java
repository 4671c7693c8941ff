/*
 * Posted by RefreshTimerTask to the UI thread, where it tells the fragment's child adapter that
 * its data changed.
 */
package com.melvifen.view;

final class NotifyDataRunnable implements Runnable {

	/**
	 * RefreshTimerTask
	 */
	private RefreshTimerTask task;

	/**
	 * @param timerTask RefreshTimerTask
	 */
	NotifyDataRunnable(RefreshTimerTask timerTask) {
		task = timerTask;
	}

	@Override
	public final void run() {
		task.fragment.childAdapter.notifyDataSetChanged();
	}

}
