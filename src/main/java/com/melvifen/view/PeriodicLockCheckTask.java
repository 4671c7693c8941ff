/*
 * Timer tick that LockListFragment schedules every 60000 ms. It subtracts 60 from the interval of
 * each locked entry in the shared list. It stops the timer when no locked entry was counted in the
 * pass, then posts AdapterRefreshTask to redraw.
 */
package com.melvifen.view;

import java.util.TimerTask;

import com.melvifen.parent.MainActivity;
import com.melvifen.beans.LockBean;

/**
 * Counts the remaining time of every locked entry down by one minute.
 */
final class PeriodicLockCheckTask extends TimerTask {
	private LockListFragment fragment;

	PeriodicLockCheckTask(LockListFragment lockListFragment) {
		this.fragment = lockListFragment;
	}

	@Override
	public final void run() {
		try {
			int length = 0;
			for (int i = 0; i < MainActivity.lockBeans.size(); i++) {
				LockBean ttlBean = MainActivity.lockBeans.get(i);
				if (ttlBean.isLocked())
					try {
						// A non-numeric interval throws and is logged, and that entry is skipped
						// and not counted; otherwise 150 becomes 90, then 30, then 0, and stays at
						// 0.
						long tmpval = Long.parseLong(ttlBean.getTimeInterval());
						tmpval = tmpval - 60;
						if (tmpval <= 0) {
							tmpval = 0;
						}
						ttlBean.setTimeInterval(String.valueOf(tmpval));
						MainActivity.lockBeans.get(i).setTimeInterval(
								String.valueOf(tmpval));
						if (tmpval >= 0) {
							length++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			if (length == 0) {
				fragment.stopRefreshTimer();
			}
			fragment.getActivity().runOnUiThread(
					new AdapterRefreshTask(fragment));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
