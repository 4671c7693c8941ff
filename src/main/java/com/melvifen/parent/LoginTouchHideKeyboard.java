/*
 * Hides the soft keyboard for the login password field on every touch. Returning false leaves the
 * touch unconsumed, so it still reaches the view's normal handling.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

import com.melvifen.util.ParentHelper;

final class LoginTouchHideKeyboard
  implements View.OnTouchListener
{
  private LoginActivity activity;

  LoginTouchHideKeyboard(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onTouch(View v, MotionEvent event)
  {
    ParentHelper.hideKeyboard(this.activity.context, this.activity.passwordField);
    return false;
  }
}
