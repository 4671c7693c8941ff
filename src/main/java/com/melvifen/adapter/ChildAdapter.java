/*
 * Shows children as cells. A real child gets a photo loaded by URL, a name strip and a selection
 * mark. A record flagged as the empty child becomes an add-new-child cell with the add icon.
 * Downloaded photos and the add icon are both scaled to the pixel size of the childphotobg
 * drawable by resizeToPlaceholder. Because cells are recycled, each branch resets the background,
 * mark and strip colour that the other kind may have left.
 */
package com.melvifen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.androidquery.AQuery;
import com.melvifen.parent.R;
import com.melvifen.beans.ChildBean;

import java.util.ArrayList;

public final class ChildAdapter extends BaseAdapter{
	
	private ArrayList<ChildBean> children;
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener clickListener;
	private int screenHeight = 0;
	private int screenWidth = 0;

	final class ChildViewHolder {
		ImageView photo;
		TextView nameText;
		ImageView selectedMark;
	}
	
	public ChildAdapter(Context context, ArrayList<ChildBean> children, View.OnClickListener clickListener) {
		this.context = context;
		this.children = children;
		inflater = LayoutInflater.from(this.context);
		this.clickListener = clickListener;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The context must be an Activity; any other context throws ClassCastException here.
		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.screenHeight = displayMetrics.heightPixels;
		this.screenWidth = displayMetrics.widthPixels;
	}
	/**
	 * Resizes the image to the placeholder's size.
	 * 
	 * @param photo
	 *            Image to be manipulated.
	 * @return Manipulated image.
	 */
	public final Bitmap resizeToPlaceholder(final Bitmap photo) {

		// The placeholder is decoded on each call only to read its pixel size, which becomes the
		// target width and height.
		Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.childphotobg);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		// Aspect ratio is not kept: the photo is stretched to exactly the placeholder's width and
		// height, with filtering turned on.
		return Bitmap.createScaledBitmap(photo, placeholder.getWidth(), placeholder.getHeight(), true);

	}

	@Override
	public final int getCount() {
		return children.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder ;
		View view = convertView;
		if (view == null) {
			holder = new ChildViewHolder();
			view = inflater.inflate(R.layout.child_row, parent, false);
			holder.photo = (ImageView) view.findViewById(R.id.image);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.selectedMark = (ImageView) view.findViewById(R.id.mark);
			holder.selectedMark.setVisibility(View.GONE);
			holder.nameText.setTypeface(CustomFonts.getTypefaceArial());
			view.setTag(holder);
		} else {
			holder = (ChildViewHolder) view.getTag();
		}
		// These tags tie the name view to its child record and the photo view to the row position
		// as a string.
		holder.nameText.setTag(children.get(position));
		holder.photo.setTag(String.valueOf(position));
		if(!children.get(position).isEmptyChld()){
			// A cell that showed the add entry gets the row's own background back.
			view.setBackgroundResource(R.color.screen);
			if (children.get(position).isSelected()) { 
				holder.selectedMark.setVisibility(View.VISIBLE);
				// The strip is a translucent black: alpha DD for a selected child, which is
				// darker, and alpha 80 for an unselected one.
				holder.nameText.setBackgroundColor(Color.parseColor("#DD000000"));
			} else {
				holder.selectedMark.setVisibility(View.GONE);
				holder.nameText.setBackgroundColor(Color.parseColor("#80000000"));
			}
			if(clickListener != null){
				// The mark carries its child, so the shared click listener can tell which child
				// was tapped.
				holder.selectedMark.setTag(children.get(position));
				holder.selectedMark.setOnClickListener(clickListener);
			}
			AQuery aq = new AQuery(holder.photo);
			aq.id(R.id.image).image(children.get(position).getImageUrlFull(), true, true);
			// This form hands the downloaded bitmap to ChildImageCallback, which scales it to the
			// placeholder before showing it. The two true flags turn on AQuery's memory and file
			// caches.
			aq.id(R.id.image).image(children.get(position).getImageUrlFull(), true, true, 0, 0, new ChildImageCallback(this));
			final String name = children.get(position).getName() + " " + children.get(position).getLastname();
			holder.nameText.setText(name);
		} else {
			view.setBackgroundResource(R.drawable.childphotobg);
			// A cell that showed a selected child loses its mark and name strip.
			holder.selectedMark.setVisibility(View.GONE);
			holder.nameText.setBackgroundColor(Color.TRANSPARENT);
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.add);
			Bitmap iconresize = resizeToPlaceholder(icon);
			// The add icon goes through the same scaling, so it matches the size of the downloaded
			// photos.
			holder.photo.setImageBitmap(iconresize);
			holder.nameText.setText("Add new child");
		}
		
		return view;
	}
}
