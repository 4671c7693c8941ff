/*
 * Handles taps on a child tile: it stops the fragment's poll timer, reads the ChildBean stored as
 * the tile's tag, and for a real child (not the empty placeholder) records it as the fragment's
 * selection and opens the options dialog.
 */
package com.melvifen.view;

import android.view.View;

import com.melvifen.beans.ChildBean;
import com.melvifen.error.AppLogger;

final class ChildClickListener implements View.OnClickListener {
    private ChildFragment fragment;
    ChildClickListener(ChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        try {
            fragment.cancelTimer();
            ChildBean child = (ChildBean) v.getTag();
            if (child != null && !child.isEmptyChld()) {
                AppLogger.log("MelviFenParent", "onItemLongClick : " + child.getName());
                fragment.selectedChild = child;
                ChildFragment.showChildOptionsDialog(fragment, child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
