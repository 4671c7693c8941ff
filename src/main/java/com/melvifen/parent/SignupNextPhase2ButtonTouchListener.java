/*
 * Handles touches on the register and back buttons of the second signup step. A press takes focus
 * away from the fields and disables the other button. Release or cancel restores both, and only a
 * release then registers or goes back.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class SignupNextPhase2ButtonTouchListener implements OnTouchListener
{
	private SignupActivityNextPhase2 phase;
	
	SignupNextPhase2ButtonTouchListener(SignupActivityNextPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
		{
	      case MotionEvent.ACTION_DOWN:
	    	  phase.setFocusableFalse();
	    	  if (v.getId() == R.id.btnRegister_signUp)
	    	  {
	    		  phase.btnBack.setEnabled(false);
	    	  }
	    	  else
	    	  {
	    		  phase.btnSignUp.setEnabled(false);    	
	    	  }
	    	  break;
	      case MotionEvent.ACTION_CANCEL:
	      case MotionEvent.ACTION_UP:
	    	  // Focus and both buttons are restored before the action runs, so the screen is
	    	  // usable again whichever path onRegister or onBack takes.
	    	  phase.setFocusableTrue();
	    	  phase.btnSignUp.setEnabled(true);
	    	  phase.btnBack.setEnabled(true);
	    	  // A cancelled touch only restores the screen.
	    	  if (event.getAction() == MotionEvent.ACTION_CANCEL)
	    		  break;
	    	  if (v.getId() == R.id.btnRegister_signUp)
	    	  {
	    		  phase.onRegister();
	    	  }
	    	  else
	    	  {
	    		  phase.onBack();
	    	  }
	    	  break;
	      }
		
		return false;
	}
}
