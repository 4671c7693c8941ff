/*
 * Handles touches on the next and cancel buttons of the signup step. A press takes focus from the
 * fields and disables the other button. Release or cancel restores focus and both buttons, and
 * only a release then calls onRegister for signupNext or onCancel for any other view.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class SignupPhase2ButtonTouchListener implements OnTouchListener
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2ButtonTouchListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
		{
	      case MotionEvent.ACTION_DOWN:
	    	  phase.setFocusableFalse();
	    	  // Pressing signupNext disables btnCancel; pressing any other view disables
	    	  // btnSignUp.
	    	  if (v.getId() == R.id.signupNext)
	    	  {
	    		  phase.btnCancel.setEnabled(false);
	    	  }
	    	  else
	    	  {
	    		  phase.btnSignUp.setEnabled(false);    	
	    	  }
	    	  break;
	      case MotionEvent.ACTION_CANCEL:
	      case MotionEvent.ACTION_UP:
	    	  phase.setFocusableTrue();
	    	  phase.btnSignUp.setEnabled(true);
	    	  phase.btnCancel.setEnabled(true);
	    	  // A cancelled touch only restores the screen.
	    	  if (event.getAction() == MotionEvent.ACTION_CANCEL)
	    		  break;
	    	  if (v.getId() == R.id.signupNext)
	    	  {
	    		  phase.onRegister();
	    	  }
	    	  else
	    	  {
	    		  phase.onCancel();
	    	  }
	    	  break;
	      }
		
		return false;
	}
}
