/*
 * Any click on the view it is set on calls the activity's openChangePassword.
 */
package com.melvifen.parent;

import android.view.View;

final class SaveClickListener implements View.OnClickListener{
	private EditParentProfileActivity activity;
	SaveClickListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.openChangePassword();
	}

}
