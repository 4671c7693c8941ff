/*
 * Handler that counts a ChildLockFragment's lock interval down by one minute per message and
 * refreshes its time label. It reposts the fragment's countdown runnable a minute later until the
 * interval reaches 0. Any exception ends the chain silently.
 */
package com.melvifen.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class LockTimerHandler
  extends Handler
{
  private ChildLockFragment owner;

  LockTimerHandler(ChildLockFragment owner)
  {
    this.owner = owner;
  }

  public final void handleMessage(Message msg)
  {
    try {
	    // For example, interval 90 becomes 30, then -30 is floored to 0, which stops reposting; a
	    // non-numeric interval throws here.
	    long updatedTimeRemaining = Long.valueOf(this.owner.lockBean.getTimeInterval()).longValue() - 60L;
	    if (updatedTimeRemaining < 0L)
	      updatedTimeRemaining = 0L;
	    this.owner.lockBean.setTimeInterval(String.valueOf(updatedTimeRemaining));
	    String timeText = this.owner.lockBean.getTimeRemaining();
	    if (this.owner.timeLabel != null)
	      this.owner.timeLabel.setText(timeText);
    	if (TextUtils.isEmpty(this.owner.lockBean.getTimeInterval()) || this.owner.lockBean.getTimeInterval().equalsIgnoreCase("none") || this.owner.lockBean.getTimeInterval().equalsIgnoreCase("0")) {
	        this.owner.timeLabel.removeCallbacks(this.owner.countdownRunnable);
	        return;
	    }
	    if (this.owner.timeLabel != null)
	      this.owner.timeLabel.postDelayed(this.owner.countdownRunnable, 60000L);
    } catch (Exception e) {
    }
  }
}
