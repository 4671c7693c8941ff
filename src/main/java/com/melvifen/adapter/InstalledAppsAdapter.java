/*
 * Lists users with their avatar, full name and a count of locked applications. getView inflates a
 * row only when no recycled view is given, and caches its child views in a holder stored as the
 * row's tag. It then binds the user at that position. The user bean is also stored on the name
 * view's tag for code reading the tap.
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
import com.melvifen.beans.InstalledAppsUserBean;

import java.util.List;

public final class InstalledAppsAdapter extends ArrayAdapter<InstalledAppsUserBean> {

    private List<InstalledAppsUserBean> users;
    private LayoutInflater inflater;

    public InstalledAppsAdapter(Context ctx, List<InstalledAppsUserBean> users) {
        super(ctx, -1, users);
        this.users = users;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstalledAppViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.m_installed_apps_users_list_item, parent, false);
            viewHolder = new InstalledAppViewHolder();
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.imgAlertAvatar);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvLockName);
            viewHolder.lockedCountText = (TextView) convertView.findViewById(R.id.tvLockedApps);
            viewHolder.nameText.setTypeface(CustomFonts.getTypefaceArial());
            viewHolder.lockedCountText.setTypeface(CustomFonts.getTypefaceArial());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InstalledAppViewHolder) convertView.getTag();
        }
        // Stores the user bean so code reading this tag can tell which user the row shows.
        viewHolder.nameText.setTag(this.users.get(position));
        String lockedCountText = ((InstalledAppsUserBean) this.users.get(position)).getLockedAppCount();
        // The count string must parse as an integer, or parseInt throws. Only counts above 1 use
        // the plural: "3" gives "3 applications locked", while "1" and "0" give "1 application
        // locked" and "0 application locked".
        viewHolder.lockedCountText.setText(Integer.parseInt(lockedCountText) > 1 ? lockedCountText + " applications locked" : lockedCountText + " application locked");
        String first_name = ((InstalledAppsUserBean) this.users.get(position)).getFirst_name();
        String lastname =  "";
        // An empty or null last name is left out, so the name has no trailing space.
        if (!TextUtils.isEmpty(((InstalledAppsUserBean) this.users.get(position)).getLast_name()))
            lastname = ((InstalledAppsUserBean) this.users.get(position)).getLast_name();
        // Without a last name the first name shows alone. "Ana" and "Lee" give "Ana Lee".
        if (!TextUtils.isEmpty(lastname))
            first_name =  first_name + " " + lastname;
        viewHolder.nameText.setText(first_name);
        // A new AQuery per bind loads the user's child image into the avatar.
        AQuery aQuery = new AQuery(viewHolder.avatarImage);
        aQuery.id(viewHolder.avatarImage).image(((InstalledAppsUserBean) this.users.get(position)).getChild_image());
        return convertView;
    }

    class InstalledAppViewHolder {
        ImageView avatarImage;
        TextView lockedCountText;
        TextView nameText;
    }
}
