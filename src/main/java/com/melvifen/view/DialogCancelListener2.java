package com.melvifen.view;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	private AddChildFragment fragment;

	DialogCancelListener2(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling the dialog takes the same follow-up path as the dismiss button.
		this.fragment.returnToChildList();
	}
}
