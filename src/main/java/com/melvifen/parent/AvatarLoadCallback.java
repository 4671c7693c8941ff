/*
 * When AQuery delivers the avatar bitmap, crops it to a circle using the round-border diameter
 * dimension. It shows the result in the activity's photo view rather than the view AQuery passes
 * in. A null bitmap changes nothing.
 */
package com.melvifen.parent;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.melvifen.util.ParentHelper;

final class AvatarLoadCallback extends BitmapAjaxCallback{
	private EditParentProfileActivity activity;
	
	AvatarLoadCallback(EditParentProfileActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void callback(final String url, final ImageView iv, final Bitmap bm, final AjaxStatus status) {
		if (bm != null){
			float border = activity.getResources().getDimension(R.dimen.imageView_round_border_diameter);
			activity.photoView.setImageBitmap(ParentHelper.circleCrop(bm, (int) border));
		}
	}
}
