package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

final class ButtonPressListener implements View.OnTouchListener{
	private ForgetPasswordActivity activity;

    ButtonPressListener(ForgetPasswordActivity forgetpassword) {
        this.activity = forgetpassword;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
    	// Action 0 is down, 1 is up, 3 is cancel; other actions change nothing.
    	switch(motionevent.getAction()) {
        case 0:
        	ForgetPasswordActivity.disableUsernameInput(activity);
            if(view.getId() == R.id.imageButton_right) activity.leftButton.setEnabled(false);
            else {
            	activity.rightButton.setEnabled(false);
            }
            break;
        // Both buttons are re-enabled before submit or restore runs; a cancel only re-enables.
        case 3:
        case 1:
        	ForgetPasswordActivity.enableUsernameInput(activity);
            activity.leftButton.setEnabled(true);
            activity.rightButton.setEnabled(true);
            if(motionevent.getAction() == 3)
            	break;
            if(view.getId() == R.id.imageButton_right)
            	ForgetPasswordActivity.sendForgetPasswordRequest(activity);
            else
            	ForgetPasswordActivity.cancelAndFinish(activity);
            break;
        default:
        	break;
        }
        // Returning false leaves the touch for the view's own handling.
        return false;
    }
}
