/*
 * Image load callback that crops each downloaded bitmap into a circle sized by the normal image
 * max width dimension before showing it.
 */
package com.melvifen.view;

import com.melvifen.parent.R;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class RoundedBitmapCallback extends BitmapAjaxCallback {
	private ChatFragment owner;
	RoundedBitmapCallback(ChatFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void callback(final String url, final ImageView iv, final Bitmap bm, final AjaxStatus status) {
		// getDimension returns pixels as a float; the cast truncates it to whole pixels.
		iv.setImageBitmap(ChatFragment.circleCrop(bm, (int) owner.getResources().getDimension(R.dimen.normal_image_max_view_width)));
	}
}
