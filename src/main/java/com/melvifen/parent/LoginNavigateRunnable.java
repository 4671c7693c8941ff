/*
 * Switches from the login screen to MainActivity, clearing any activities above an existing
 * MainActivity and finishing the login screen so it leaves the back stack.
 */
package com.melvifen.parent;

import android.content.Intent;

final class LoginNavigateRunnable
  implements Runnable
{
  private LoginActivity activity;

  LoginNavigateRunnable(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    Intent intent = new Intent(this.activity.getApplicationContext(), MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
