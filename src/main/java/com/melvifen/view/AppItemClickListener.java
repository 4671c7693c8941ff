package com.melvifen.view;

import android.view.View;

import com.melvifen.beans.InstalledAppsBean;

import org.json.JSONException;

/**
 * Click listener for app icons that passes the tapped app and its selection
 * state to the activity.
 * */
final class AppItemClickListener implements View.OnClickListener {
	private LockUnlockAppActivity activity;

	AppItemClickListener(LockUnlockAppActivity lockUnlockAppActivity) {
		this.activity = lockUnlockAppActivity;
	}

	@Override
	public final void onClick(View view) {
		// Each app view carries its InstalledAppsBean as tag; the cast fails on any other tag
		// type.
		InstalledAppsBean selectedBean = (InstalledAppsBean) view.getTag();
		// Selection state as it is before the activity handles the tap.
		boolean selected = view.isSelected();
		try {
			this.activity.toggleAppLock(selectedBean, selected);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
