/*
 * Touch handler for ForgetPasswordActivity's two image buttons. On press it locks the username
 * input and disables the other button. On release it re-enables everything, then sends the request
 * for the right button or cancels and finishes for the other.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

final class ButtonPressListener implements View.OnTouchListener{
	private ForgetPasswordActivity activity;

    ButtonPressListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
    	// Other actions change nothing.
    	switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	ForgetPasswordActivity.disableUsernameInput(activity);
            // Disabling the opposite button stops it from being pressed while this one is held.
            if(view.getId() == R.id.imageButton_right) activity.leftButton.setEnabled(false);
            else {
            	activity.rightButton.setEnabled(false);
            }
            break;
        // Both buttons are re-enabled before submit or restore runs; a cancel only re-enables.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	ForgetPasswordActivity.enableUsernameInput(activity);
            activity.leftButton.setEnabled(true);
            activity.rightButton.setEnabled(true);
            if(event.getAction() == MotionEvent.ACTION_CANCEL)
            	break;
            if(view.getId() == R.id.imageButton_right)
            	ForgetPasswordActivity.sendForgetPasswordRequest(activity);
            else
            	ForgetPasswordActivity.cancelAndFinish(activity);
            break;
        default:
        	break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
