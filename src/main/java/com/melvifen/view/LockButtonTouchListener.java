/*
 * Acts only while the list container is visible; other actions, such as ACTION_MOVE, fall through
 * with no effect.
 */
package com.melvifen.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;

/**
 * On touch listener that darkens the container background while pressed and
 * submits the pending changes on release.
 */
final class LockButtonTouchListener implements View.OnTouchListener {
	private LockUnlockAppActivity activity;

	LockButtonTouchListener(LockUnlockAppActivity lockUnlockAppActivity) {
		this.activity = lockUnlockAppActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (this.activity.listContainer.getVisibility() == View.VISIBLE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Alpha DD is more opaque than the AA set on release, which gives the pressed
				// look.
				this.activity.listContainer.setBackgroundColor(Color
						.parseColor("#DD000000"));
				break;
			case MotionEvent.ACTION_UP:
				this.activity.listContainer.setBackgroundColor(Color
						.parseColor("#AA000000"));
				// With nothing in lockedApps, no request is sent, but the colour is still reset.
				if (this.activity.lockedApps.size() > 0) {
					try {
						this.activity.submitLockChanges();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
