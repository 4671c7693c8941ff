/*
 * Runnable that asks the fragment held by a LockUnlockReceiver to reload its lock list, printing
 * any exception instead of throwing.
 */
package com.melvifen.view;

final class CallbackRunnable
  implements Runnable
{
  private LockListFragment.LockUnlockReceiver callback;

  CallbackRunnable(LockListFragment.LockUnlockReceiver callback)
  {
    this.callback = callback;
  }

  public final void run()
  {
    try {
	    this.callback.fragment.requestLockList();
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }
}
