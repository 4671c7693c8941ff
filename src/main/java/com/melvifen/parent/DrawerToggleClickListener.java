/*
 * Opens or closes the navigation drawer when clicked. It sets shouldReload first, so the drawer
 * callbacks in MainDrawerToggle skip the enable or disable call that this listener already makes.
 */
package com.melvifen.parent;

import android.view.Gravity;
import android.view.View;

final class DrawerToggleClickListener
  implements View.OnClickListener
{
  private MainActivity activity;

  DrawerToggleClickListener(MainActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    boolean drawerOpen = this.activity.drawerLayout.isDrawerOpen(this.activity.drawerList);
    this.activity.shouldReload = true;
    if (drawerOpen)
    {
      this.activity.drawerLayout.closeDrawers();
      this.activity.disableDrawerToggleUnderTutorial();
    }
    else
    {
      this.activity.drawerLayout.openDrawer(Gravity.LEFT);
      this.activity.makeEnableDrawerToggle();
    }
  }
}
