/*
 * Lists chat contacts. Each row shows the contact's photo, full name, last message text, and the
 * time of day taken from the server time. Rows are recycled through a view holder kept in the
 * view's tag. The new-message badge is hidden when a row is first built and is not changed
 * afterwards.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.androidquery.AQuery;
import com.melvifen.parent.R;
import com.melvifen.beans.ChatBeans;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;

public final class ContactAdapter extends ArrayAdapter<ChatBeans> {
	 
	private ArrayList<ChatBeans> contacts;
	private LayoutInflater inflater;

	final class ContactViewHolder {
		ImageView photo;
		ImageView badge;
		TextView nameText;
		TextView chatText;
		TextView timeText;
	}

	public ContactAdapter(Context context, ArrayList<ChatBeans> contacts) {
		// The -1 layout id is never inflated, because getView inflates contact_row itself.
		super(context, -1, contacts);
		this.contacts = contacts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_row, parent, false);
			holder = new ContactViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.c_image);
			holder.badge = (ImageView) convertView.findViewById(R.id.c_new_message);
			holder.badge.setVisibility(View.GONE);
			holder.nameText = (TextView) convertView.findViewById(R.id.c_name);
			holder.chatText = (TextView) convertView.findViewById(R.id.c_message);
			holder.timeText = (TextView) convertView.findViewById(R.id.c_time);
			holder.nameText.setTypeface(CustomFonts.getTypefaceArial());
			holder.chatText.setTypeface(CustomFonts.getTypefaceArial());
			holder.timeText.setTypeface(CustomFonts.getTypefaceArial());
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		// Whoever gets the name view can reach the row's contact record through this tag.
		holder.nameText.setTag(contacts.get(position));
		String name = contacts.get(position).getName();
		String lastname = contacts.get(position).getLastname();
		String fullname = "";
		// A name is shown only together with a last name. For example, first name "Sam" with an
		// empty last name gives an empty label, not "Sam".
		if(!TextUtils.isEmpty(lastname)){
			fullname = name + " " + lastname;
		} else {
			fullname = "";
		}
		holder.nameText.setText(fullname);
		holder.chatText.setText(contacts.get(position).getChatText());
		AQuery aq = new AQuery(holder.photo);
		// AQuery loads the contact photo by its URL into this row's image view.
		aq.id(holder.photo).image(contacts.get(position).getImageUrlFull());
		String time = contacts.get(position).getServer_time();
		// A time that cannot be formatted shows none, not the recycled view's previous time.
		try {
			holder.timeText.setText(ParentHelper.formatTimeOfDay(time));
		} catch(Exception e){
			holder.timeText.setText("");
		}
		return convertView;
	}
}
