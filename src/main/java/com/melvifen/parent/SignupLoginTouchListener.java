/*
 * Routes touches on the signup and login buttons. Pressing one disables the other, release
 * navigates, and a cancelled touch enables both again.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class SignupLoginTouchListener implements OnTouchListener
{
	private SignupLoginActivity activity;

	SignupLoginTouchListener(SignupLoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{

		 switch (event.getAction()) 
		 {

		      case MotionEvent.ACTION_DOWN:
		    	  if (v.getId() == R.id.signup)
		    	  {		    	  
		    		  activity.loginButton.setEnabled(false);
		    	  }
		    	  else
		    	  {
		    		  activity.signupButton.setEnabled(false);     		  
		    	  }
		    	
		         break;

		      // A cancelled touch gives both buttons back.
		      case MotionEvent.ACTION_CANCEL:
		    	  activity.loginButton.setEnabled(true);
		    	  activity.signupButton.setEnabled(true);
		         break;

		      // Release also disables the pressed button, while the other stays disabled from
		      // ACTION_DOWN. A tap on signup therefore leaves both buttons disabled; within this
		      // listener, only a cancel event turns them back on.
		      case MotionEvent.ACTION_UP:
		    	  if (v.getId() == R.id.signup)
		    	  {
		    		  activity.goToSignup();
		    		  activity.signupButton.setEnabled(false);
		    	  }
		    	  else
		    	  {
		    		  activity.goToLogin();
		    		  activity.loginButton.setEnabled(false);
		    	  }
		         break;
		      }
		
		// Returning false leaves the touch unconsumed, so the buttons' own press handling still
		// runs.
		return false;
	}

}
