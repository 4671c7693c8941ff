/*
 * Calls invalidateFilds on the phase when the keyboard's Done action or an Enter key event
 * arrives. It returns false so default editor handling still runs.
 */
package com.melvifen.parent;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class SignupNextPhase2EditorActionListener implements OnEditorActionListener
{
	private SignupActivityNextPhase2 phase;
	
	SignupNextPhase2EditorActionListener(SignupActivityNextPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) 
	{
		 // The event can be null for soft-keyboard actions, hence the null guard before reading
		 // its key code.
		 if (((event!=null) && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) || (actionId==EditorInfo.IME_ACTION_DONE))
		 {
			 phase.invalidateFilds();
		 }
		return false;
	}
}
