/*
 * Shows countries as rows of name and "+"-prefixed dialling code, and filters them by the start of
 * the name. getFilter lazily builds one CountryFilter holding its own copy of the country list.
 * That filter matches a typed prefix against the copy and replaces the adapter's contents with the
 * matches. Because the copy is taken when getFilter is first called, later filtering always starts
 * from the full list.
 */
package com.melvifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.core.CustomFonts;
import com.melvifen.parent.R;
import com.melvifen.beans.CountryBeans;

import java.util.ArrayList;
import java.util.List;

public final class CountryAdapter extends ArrayAdapter<CountryBeans> {

    private ArrayList<CountryBeans> countries;
    private LayoutInflater inflater;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private Filter filter;

    public CountryAdapter(Context ctx, ArrayList<CountryBeans> countries) {
        super(ctx, -1, countries);
        this.countries = countries;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null)
            this.filter = new CountryFilter(this.countries);
        return this.filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.m_country_list_item, parent, false);
            viewHolder = new CountryViewHolder();
            viewHolder.codeView = (TextView) convertView.findViewById(R.id.tvCountryCode);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvCountryName);
            viewHolder.codeView.setTypeface(CustomFonts.getTypefaceArial());
            viewHolder.nameView.setTypeface(CustomFonts.getTypefaceArial());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CountryViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setTag(this.countries.get(position));
        viewHolder.nameView.setText(this.countries.get(position).countryName);
        // The code is stored without a plus sign, which is added here for display.
        viewHolder.codeView.setText("+" + this.countries.get(position).countryCode);
        return convertView;
    }

    class CountryViewHolder {
        TextView codeView;
        TextView nameView;
    }

    /**
     * Filters a snapshot of the items it was built with. The snapshot is kept apart from the
     * adapter's list, which publishResults empties and refills.
     */
    final class CountryFilter<T> extends Filter {

        private ArrayList<T> items = new ArrayList<T>();

        /**
         * The snapshot is taken once, so countries added to the adapter afterwards are not
         * searched.
         */
        public CountryFilter(List<T> items_) {
            synchronized (this) {
                items.addAll(items_);
            }
        }

        @Override
        protected final FilterResults performFiltering(CharSequence input) {
            int i;
            String filterSeq = input.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query returns the whole snapshot, restoring the full list.
            if (filterSeq == null || filterSeq.length() <= 0) {
                synchronized (this) {
                    result.values = this.items;
                    result.count = this.items.size();
                }
            } else {
                ArrayList<T> filterItems = new ArrayList<T>();
                int size = items.size();
                // Each item is cast to CountryBeans, so the filter only works on country lists.
                for (i = 0; i < size; i++) {
                    T item = items.get(i);
                    CountryBeans countries = (CountryBeans) item;
                    // keep countries whose name starts with the typed text
                    if (countries.countryName.length() >= filterSeq.length() && countries.countryName.substring(0, filterSeq.length()).toString().toLowerCase().contains(filterSeq)) {
                        filterItems.add(item);
                    }
                }
                result.count = filterItems.size();
                result.values = filterItems;
            }
            return result;
        }

        @Override
        protected final void publishResults(CharSequence contraint, FilterResults results) {
            // Runs after performFiltering with its result; clearing and re-adding rebuilds the
            // visible rows from only the matches.
            ArrayList<T> filtered = (ArrayList) results.values;
            CountryAdapter.this.notifyDataSetChanged();
            CountryAdapter.this.clear();
            int size = filtered.size();
            for (int i = 0; i < size; i++) {
                CountryAdapter.this.add((CountryBeans) filtered.get(i));
            }
            // Tells the list to rebuild its rows after the whole refill.
            CountryAdapter.this.notifyDataSetInvalidated();
        }
    }
}
