/*
 * Runnable that replaces the shared child list in MainActivity.childBeans with the children parsed
 * from a JSON object, then has the fragment start polling. The list is set first, so polling
 * begins with the new children in place.
 */
package com.melvifen.view;

import com.android.servercommunication.ServerRequest;
import com.melvifen.parent.MainActivity;

import org.json.JSONObject;

final class ApplyJsonTask implements Runnable {

	/**
	 * Json Object
	 */
	private final JSONObject json;

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment
	 *            Fragment
	 * @param jsonObject
	 *            Object
	 */
	ApplyJsonTask(ChildFragment childFragment, JSONObject jsonObject) {
		fragment = childFragment;
		json = jsonObject;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		MainActivity.childBeans = ServerRequest.parseChildren(json);
		fragment.startPolling();
	}

}
