/*
 * Handles a choice in a child's options dialog: item 0 starts the photo flow, and item 1 asks to
 * confirm deleting the stored child by its id. The fragment's request dialog is dismissed after
 * any choice, including indexes other than 0 and 1.
 */
package com.melvifen.view;

import android.content.DialogInterface;

import com.melvifen.beans.ChildBean;

final class ChildOptionsListener implements DialogInterface.OnClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * child bean
	 */
	private final ChildBean child;

	/**
	 * @param childFragment Fragment
	 * @param childBean ChildBean
	 */
	ChildOptionsListener(ChildFragment childFragment, ChildBean childBean) {
		fragment = childFragment;
		child = childBean;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			fragment.onPhotoClicked();
		} else if (which == 1) {
			ChildFragment.showDeleteConfirmDialog(fragment, child.getId());
		}
		fragment.requestDialog.dismiss();
	}

}
