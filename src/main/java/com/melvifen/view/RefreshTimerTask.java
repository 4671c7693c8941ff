/*
 * Timer task that clears the fragment's child selection on the timer thread, then posts a
 * NotifyDataRunnable so the list redraws on the UI thread.
 */
package com.melvifen.view;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	/**
	 * Fragment
	 */
	ChildFragment fragment;

	/**
	 * @param childFragment Fragment
	 */
	RefreshTimerTask(ChildFragment childFragment) {
		fragment = childFragment;
	}

	@Override
	public final void run() {
		ChildFragment.clearSelection(fragment);
		fragment.getActivity().runOnUiThread(new NotifyDataRunnable(this));
	}

}
