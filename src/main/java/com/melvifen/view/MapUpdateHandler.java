package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

/**
 * The Class MapUpdateHandler.
 * 
 * Handles LocateMapFragment.mapHandler.
 */
final class MapUpdateHandler extends Handler {
	
	/** The fragment. */
	private LocateMapFragment fragment;

	/**
	 * Instantiates a new map update handler.
	 *
	 * @param fragment the LocateMapFragment
	 */
	MapUpdateHandler(LocateMapFragment fragment) {
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Runs updateView on this handler's looper, so a worker thread can trigger a map redraw
		// there.
		fragment.updateView();
	}
}
