package com.melvifen.view;

/**
 * Task to update list items remaining time and progress on view.
 */
final class AdapterRefreshTask implements Runnable {
	private LockListFragment fragment;

	AdapterRefreshTask(LockListFragment lockListFragment) {
		this.fragment = lockListFragment;
	}

	@Override
	public final void run() {
		// Null until refreshList has seen a non-empty list; after that, rows redraw with the
		// updated intervals.
		if (this.fragment.adapter != null)
			this.fragment.adapter.notifyDataSetChanged();
	}
}
