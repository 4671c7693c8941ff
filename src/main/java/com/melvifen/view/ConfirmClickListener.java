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
	 * id of the child to delete
	 */
	private final String childId;

	/**
	 * @param childFragment ChildFragment
	 * @param childName Name
	 */
	ConfirmClickListener(ChildFragment childFragment, String childId) {
		fragment = childFragment;
		this.childId = childId;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ChildFragment.deleteChild(fragment, childId);
		dialog.dismiss();
	}

}
