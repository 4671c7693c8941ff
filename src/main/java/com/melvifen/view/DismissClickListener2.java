package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissClickListener2 implements OnClickListener {
	private ChildLockFragment owner;
	
	DismissClickListener2(ChildLockFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.confirmDialog.dismiss();
	}
}
