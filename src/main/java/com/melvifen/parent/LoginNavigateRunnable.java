package com.melvifen.parent;

import android.content.Intent;

/**
 * Opens MainActivity and finishes the login screen, so it leaves the back stack.
 */
final class LoginNavigateRunnable
  implements Runnable
{
  private LoginActivity activity;

  LoginNavigateRunnable(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  public final void run()
  {
    Intent localIntent = new Intent(this.activity.getApplicationContext(), MainActivity.class);
    localIntent.addFlags(67108864);
    this.activity.startActivity(localIntent);
    this.activity.finish();
  }
}
