/*
 * Runnable that sends an empty message with code 0 to a child lock fragment's timer handler.
 */
package com.melvifen.view;

final class DelayedMessageRunnable implements Runnable {
	private ChildLockFragment owner;
	DelayedMessageRunnable(ChildLockFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.timerHandler.sendEmptyMessage(0);
	}
}
