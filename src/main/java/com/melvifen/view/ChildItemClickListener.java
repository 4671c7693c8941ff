package com.melvifen.view;

import android.view.View;
import android.widget.AdapterView;

import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.beans.ChildBean;

/**
 * Tapping the placeholder child opens the add screen; tapping a real child resets the selection
 * and marks that child selected.
 */
final class ChildItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment
	 *            Fragment
	 */
	ChildItemClickListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	public final void onItemClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		try {
			// Rows must carry the ChildBean as the name tag and its index as the image
			// tag; any failure is only logged.
			ChildBean selectedChild = (ChildBean) view.findViewById(
					R.id.name).getTag();
			if (selectedChild.isEmptyChld()) {
				fragment.showAddChildFragment();
			} else {
				ChildFragment.clearSelection(fragment);
				int position = Integer.valueOf(view.findViewById(R.id.image)
						.getTag().toString());
				// Removing and reinserting at the same index keeps the list order while replacing
				// the entry.
				MainActivity.childBeans.remove(selectedChild);
				selectedChild.setSelected(true);
				MainActivity.childBeans.add(position, selectedChild);
				fragment.childAdapter.notifyDataSetChanged();
				ChildFragment.scheduleTimer(fragment);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

}
