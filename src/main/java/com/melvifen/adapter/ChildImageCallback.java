/*
 * Scales each bitmap that AQuery delivers to ChildAdapter's placeholder size before putting it in
 * the target view. A null bitmap, as from a failed load, leaves the view unchanged.
 */
package com.melvifen.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

final class ChildImageCallback extends BitmapAjaxCallback{
	private ChildAdapter adapter;

	ChildImageCallback(ChildAdapter adapter){
		super();
		this.adapter = adapter;
	}

	@Override
	public final void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		if (bm != null) {
			iv.setImageBitmap(adapter.resizeToPlaceholder(bm));
		}
	}
}
