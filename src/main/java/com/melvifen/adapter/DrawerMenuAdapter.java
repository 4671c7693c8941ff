/*
 * Shows the drawer menu items, each as an icon and a label, and highlights at most one row.
 * setSelectedPosition records that row and triggers a redraw. getView then gives the row at that
 * position the selected background and every other row the plain one.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.melvifen.parent.R;
import com.melvifen.beans.DrawarMenuItem;

import java.util.ArrayList;

public final class DrawerMenuAdapter extends ArrayAdapter<DrawarMenuItem> {

    private ArrayList<DrawarMenuItem> items;
    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted, which is also the starting state.
     */
    private int selectedPosition = -1;

    public DrawerMenuAdapter(Context ctx, ArrayList<DrawarMenuItem> items) {
        super(ctx, -1, items);
        this.items = items;
        this.inflater = LayoutInflater.from(ctx);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * The redraw makes getView move the highlight at once; a position past the list's end
     * highlights nothing.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerMenuViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.m_drawer_list_menu_item_layout, parent, false);
            viewHolder = new DrawerMenuViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imgDrawerListItemIcon);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.tvDrawerListItemLabel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DrawerMenuViewHolder) convertView.getTag();
        }
        // The background is set on every bind, because a recycled row keeps the background of the
        // item it showed before.
        if (this.selectedPosition == -1 || position != this.selectedPosition) {
            convertView.setBackgroundResource(R.drawable.bk_drawer_item);
        } else {
            convertView.setBackgroundResource(R.drawable.bk_drawer_item_selected);
        }
        viewHolder.iconView.setImageDrawable(this.items.get(position).getItemDrawable());
        viewHolder.labelView.setText(this.items.get(position).getItmeText());
        // The typeface is applied on each bind, not only when the row is inflated.
        viewHolder.labelView.setTypeface(CustomFonts.getTypefaceArial());
        return convertView;
    }

    class DrawerMenuViewHolder {
        ImageView iconView;
        TextView labelView;
    }
}
