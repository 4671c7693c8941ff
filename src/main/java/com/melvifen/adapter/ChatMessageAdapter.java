/*
 * Renders chat history as four kinds of row, chosen by each record's view type. Type 0 is a date
 * header, type 1 is a message in one layout, type 3 is a blank row kept invisible, and any other
 * value is a message in the own-message layout. getView builds a row for its type only when no
 * recycled view is given. It then fills a header with a formatted date, or a message row with its
 * text and time.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.melvifen.parent.R;
import com.melvifen.beans.ChatBeans;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;

public final class ChatMessageAdapter extends BaseAdapter {
	private ArrayList<ChatBeans> chats;
	private LayoutInflater inflater;

	final class ChatViewHolder {
		TextView timeOnly;
		TextView chatText;
		TextView timeLeft;
		TextView timeRight;
	}

	public ChatMessageAdapter(Context context, ArrayList<ChatBeans> childStatus) {
		this.chats = childStatus;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return chats.size();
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
    public final int getItemViewType(int position) {
        // The value must lie in 0..3 because getViewTypeCount reports 4 types. The list view
        // recycles views per type, so a row gets back a view built for its own type and the holder
        // cast below matches.
        return chats.get(position).getChatViewType();//get the index of the view type as per the behavior.  
    }  
	
	@Override    
    public final int getViewTypeCount() {//Views count    
        return 4;    
    } 

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;

		if (convertView == null) {
			holder = new ChatViewHolder();
            if (getItemViewType(position) == 0)
            {
            	convertView = inflater.inflate(R.layout.chat_message_row_date, parent, false);
            	holder.timeOnly = (TextView) convertView.findViewById(R.id.txt_time_only);
    			holder.timeOnly.setTypeface(CustomFonts.getTypefaceArial());
            } else if (getItemViewType(position) == 1) {
            	convertView = inflater.inflate(R.layout.chat_message_row, parent, false);
            	holder.timeLeft = (TextView) convertView.findViewById(R.id.txt_time_left);
            	holder.chatText = (TextView) convertView.findViewById(R.id.chat_message);
            	convertView.findViewById(R.id.chat_row);
            	holder.timeRight = (TextView) convertView.findViewById(R.id.txt_time_right);
            	holder.timeLeft.setTypeface(CustomFonts.getTypefaceArial());
            	holder.timeRight.setTypeface(CustomFonts.getTypefaceArial());
            	holder.chatText.setTypeface(CustomFonts.getTypefaceArial());
            } else if (getItemViewType(position) == 3) {
            	convertView = inflater.inflate(R.layout.chat_message_blank_row, parent, false);
            } else {
            	convertView = inflater.inflate(R.layout.chat_message_mine_row, parent, false);
            	holder.timeLeft = (TextView) convertView.findViewById(R.id.txt_time_left);
            	holder.chatText = (TextView) convertView.findViewById(R.id.chat_message);
            	convertView.findViewById(R.id.chat_row);
            	holder.timeRight = (TextView) convertView.findViewById(R.id.txt_time_right);
            	holder.timeLeft.setTypeface(CustomFonts.getTypefaceArial());
            	holder.timeRight.setTypeface(CustomFonts.getTypefaceArial());
            	holder.chatText.setTypeface(CustomFonts.getTypefaceArial());
            }
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		if(getItemViewType(position) == 0){
			String time = "";
			// A server time is preferred; when it is empty, the local chat time is formatted for
			// display instead.
			if (!TextUtils.isEmpty(chats.get(position).getServer_time())) {
				time = ParentHelper.formatDate(chats.get(position).getServer_time());
			} else {
				time = ParentHelper.formatDisplayDate(chats.get(position).getChatTime());
			}
			holder.timeOnly.setText(time);
		} else if(getItemViewType(position) == 3) {
			// INVISIBLE keeps the blank row's space in the list while showing nothing.
			convertView.setVisibility(View.INVISIBLE);
		} else {
			// Both labels get the same time, and the length check below decides which one is
			// visible.
			String time = ParentHelper.formatTimeOfDay(chats.get(position).getServer_time());
			holder.timeLeft.setText(time);
			holder.timeRight.setText(time);
			holder.chatText.setText(chats.get(position).getChatText());
			// pick which time label is shown depending on the message length
			try {
				// Text longer than 15 characters shows the time on the right, otherwise on the
				// left. For example, a 20-character message hides the left label, and a
				// 10-character one hides the right label.
				if (holder.chatText.getText().toString().length() > 15) {
					holder.timeLeft.setVisibility(View.GONE);
					holder.timeRight.setVisibility(View.VISIBLE);
				} else {
					holder.timeLeft.setVisibility(View.VISIBLE);
					holder.timeRight.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
