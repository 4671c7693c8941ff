package com.melvifen.view;

import android.content.DialogInterface;

/**
 * Deletes the child identified by the stored string, whatever button was pressed, then closes the
 * dialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * child name
	 */
	private final String name;

	/**
	 * @param childFragment ChildFragment
	 * @param childName Name
	 */
	ConfirmClickListener(ChildFragment childFragment, String childName) {
		fragment = childFragment;
		name = childName;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ChildFragment.deleteChild(fragment, name);
		dialog.dismiss();
	}

}
