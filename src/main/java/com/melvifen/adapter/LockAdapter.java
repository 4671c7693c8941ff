/*
 * Lists locks per person, with avatar, full name, lock state and remaining time. getView inflates
 * a row only when no recycled view is given, and caches its child views in a LockViewHolder stored
 * as the row's tag. It then binds the LockBean at that position. The lock state picks both the
 * icon and the colour and text of the status label.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.melvifen.beans.LockBean;

import java.util.ArrayList;

public final class LockAdapter extends ArrayAdapter<LockBean> {

    /**
     * The same list given to the superclass; getView reads every position from it.
     */
    private ArrayList<LockBean> locks;
    private LayoutInflater inflater;

    public LockAdapter(Context ctx, ArrayList<LockBean> locks) {
        super(ctx, -1, locks);
        this.locks = locks;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LockViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.m_lock_list_item, parent, false);
            viewHolder = new LockViewHolder();
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.imgAlertAvatar);
            viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.imgLockIcon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvLockName);
            viewHolder.lockStatusText = (TextView) convertView.findViewById(R.id.tvLockStatus);
            viewHolder.timeRemainingText = (TextView) convertView.findViewById(R.id.tvLockTime);
            viewHolder.nameText.setTypeface(CustomFonts.getTypefaceArial());
            viewHolder.lockStatusText.setTypeface(CustomFonts.getTypefaceArial());
            viewHolder.timeRemainingText.setTypeface(CustomFonts.getTypefaceArial());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LockViewHolder) convertView.getTag();
        }
        // The lock bean rides on the name view's tag so code reading the tap knows which entry it
        // was.
        viewHolder.nameText.setTag(this.locks.get(position));
        // Both branches set the icon, colour and text, so a recycled row never keeps the state of
        // the lock it showed before. A locked entry gets the lock icon and "Locked", and any other
        // gets the unlock icon and "Unlocked", each with its own colour.
        if (this.locks.get(position).isLocked()) {
            viewHolder.lockIcon.setBackgroundResource(R.drawable.privacy_lock);
            viewHolder.lockStatusText.setTextColor(Color.parseColor("#EE3E55"));
            viewHolder.lockStatusText.setText("Locked");
        } else {
            viewHolder.lockIcon.setBackgroundResource(R.drawable.privacy_unlock);
            viewHolder.lockStatusText.setTextColor(Color.parseColor("#1FDA9A"));
            viewHolder.lockStatusText.setText("Unlocked");
        }
        // The remaining time string is shown exactly as the bean returns it.
        viewHolder.timeRemainingText.setText(this.locks.get(position).getTimeRemaining());
        String first_name = this.locks.get(position).getName();
        String lastname = "";
        // An empty or null last name is skipped, so a lone first name gets no trailing space.
        if (!TextUtils.isEmpty(this.locks.get(position).getLastname()))
            lastname = this.locks.get(position).getLastname();
        // Without a last name the first name shows alone. "Ana" and "Lee" give "Ana Lee".
        if (!TextUtils.isEmpty(lastname))
            first_name =  first_name + " " + lastname;
        viewHolder.nameText.setText(first_name);
        // A new AQuery per bind loads the lock's full image URL into the avatar.
        AQuery aQuery = new AQuery(viewHolder.avatarImage);
        aQuery.id(viewHolder.avatarImage).image(this.locks.get(position).getImageUrlFull());
        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById.
     */
    class LockViewHolder {
        ImageView avatarImage;
        ImageView lockIcon;
        TextView lockStatusText;
        TextView nameText;
        TextView timeRemainingText;
    }
}
