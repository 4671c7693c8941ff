/*
 * Runnable that refreshes the fragment's child list, then resets the hosting MainActivity's
 * pending action to NOACTION. The fragment must be attached to a MainActivity, or the cast fails.
 */
package com.melvifen.view;

import com.melvifen.parent.MainActivity;
import com.melvifen.util.ChildUpdateAction;

final class NoActionTask implements Runnable {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param fragmentt Fragment
	 */
	NoActionTask(ChildFragment fragmentt) {
		fragment = fragmentt;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		fragment.refreshList();
		final MainActivity act;
		act = ((MainActivity) fragment.getActivity());
		act.setPendingAction(ChildUpdateAction.NOACTION);
	}

}
