/*
 * Backs a list of alerts with two row layouts, picked per alert by getItemViewType: delete and
 * app-usage alerts use the offline layout, and all other alerts use the online layout. getView
 * inflates a row only when no recycled view is given, caching its child views in an
 * AlertViewHolder stored as the row's tag. It then binds the alert's name, short message, relative
 * time and avatar. Online rows also get a read-status icon and a delete button that appears only
 * for a selected alert. That button is wired to the shared click listener passed to the
 * constructor.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.androidquery.AQuery;
import com.melvifen.parent.R;
import com.melvifen.beans.AlertBean;
import com.melvifen.beans.TagObject;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;

public final class AlertAdapter extends ArrayAdapter<AlertBean> {

    /**
     * Shared listener given to the delete button of each selected online row; when null, no
     * listener is attached.
     */
    private View.OnClickListener clickListener;
    /**
     * The same list handed to the superclass; every position getView binds is read from it.
     */
    private ArrayList<AlertBean> alerts;
    private LayoutInflater inflater;

    public AlertAdapter(Context ctx, ArrayList<AlertBean> alerts, View.OnClickListener clickListener) {
        super(ctx, -1, alerts);
        this.alerts = alerts;
        this.inflater = LayoutInflater.from(ctx);
        this.clickListener = clickListener;
    }

    /**
     * Returns 0 when either flag equals "1" ignoring case, and 1 otherwise; for example a delete
     * flag of "1" gives 0, and both flags "0" give 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.alerts.get(position).getIsAlertTypeDelete().equalsIgnoreCase("1") || this.alerts.get(position).getIsAlertTypeAppUsage().equalsIgnoreCase("1"))
            return 0;
        return 1;
    }

    /**
     * Two types make the list hand back only a recycled view of the same layout, so a type-1 row
     * always has its delete button bound.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertViewHolder viewHolder;
        String name;
        String lastname = "";
        if (convertView == null) {
            viewHolder = new AlertViewHolder();
            // Only the online layout's delete button is looked up, so deleteButton stays null in
            // holders of type-0 rows.
            if (getItemViewType(position) == 1) {
                convertView = this.inflater.inflate(R.layout.m_online_alert_list_item, parent, false);
                viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.imgBtnDeleteAlert);
                // Hidden until getView finds the alert selected.
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                convertView = this.inflater.inflate(R.layout.m_offline_alert_list_item, parent, false);
            }
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.imgAlertAvatar);
            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.imgAlertStatus);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_alert_name);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_alert_message);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tvAlertDate);
            viewHolder.nameText.setTypeface(CustomFonts.getTypefaceArial());
            viewHolder.messageText.setTypeface(CustomFonts.getTypefaceArial());
            viewHolder.timeText.setTypeface(CustomFonts.getTypefaceArial());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlertViewHolder) convertView.getTag();
        }
        String first_name = this.alerts.get(position).getName();
        if (!TextUtils.isEmpty(this.alerts.get(position).getLastname()))
            lastname = this.alerts.get(position).getLastname();
        // Without a last name the first name shows alone. For example "Ana" and "Lee" give
        // "Ana Lee", while "Ana" with no last name gives "Ana".
        name = first_name;
        if (!TextUtils.isEmpty(lastname))
            name = first_name + " " + lastname;
        viewHolder.nameText.setText(name);
        // The name view carries both the alert and its position, so code reading that tag knows
        // which row was used.
        TagObject tagObject = new TagObject(this.alerts.get(position), position);
        viewHolder.messageText.setText(this.alerts.get(position).getAlertMsgShort());
        viewHolder.nameText.setTag(tagObject);
        // Only online rows get status and delete handling, which also keeps the null delete button
        // of offline rows untouched.
        if (getItemViewType(position) == 1) {
            // A read flag of exactly "0" picks glo_i_link; any other value picks
            // glo_link_selected.
            if (this.alerts.get(position).getAlertIsReaded().equals("0")) {
                viewHolder.statusImage.setBackgroundResource(R.drawable.glo_i_link);
            } else {
                viewHolder.statusImage.setBackgroundResource(R.drawable.glo_link_selected);
            }
            // Both branches set visibility because a recycled row may still show the button from
            // the alert it held before.
            if (this.alerts.get(position).isSelected()) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                // The alert rides on the button's tag so the one shared listener can tell which
                // alert to delete.
                viewHolder.deleteButton.setTag(this.alerts.get(position));
                viewHolder.deleteButton.bringToFront();
                if (this.clickListener != null)
                    viewHolder.deleteButton.setOnClickListener(this.clickListener);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
        }
        // Times containing "T" go to getRelativeDate, and all others to getRelativeLocalDate.
        if (this.alerts.get(position).getAlertTime().contains("T")) {
            viewHolder.timeText.setText(ParentHelper.getRelativeDate(this.alerts.get(position).getAlertTime()));
        } else {
            viewHolder.timeText.setText(ParentHelper.getRelativeLocalDate(this.alerts.get(position).getAlertTime()));
        }
        // A new AQuery is made per bind and loads the alert's full image URL into the avatar.
        AQuery aQuery = new AQuery(viewHolder.avatarImage);
        aQuery.id(viewHolder.avatarImage).image(this.alerts.get(position).getImageUrlFull());
        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    class AlertViewHolder {
        ImageView avatarImage;
        ImageButton deleteButton;
        TextView messageText;
        TextView nameText;
        TextView timeText;
        ImageView statusImage;
    }
}
