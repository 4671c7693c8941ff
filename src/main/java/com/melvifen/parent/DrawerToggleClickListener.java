package com.melvifen.parent;

import android.view.View;

/**
 * Toggles the drawer and sets shouldReload, so the drawer callbacks skip their own toggle change
 * because this click already made it.
 */
final class DrawerToggleClickListener
  implements View.OnClickListener
{
  private MainActivity activity;

  DrawerToggleClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  public final void onClick(View paramView)
  {
    boolean bool = this.activity.drawerLayout.isDrawerOpen(this.activity.drawerList);
    this.activity.shouldReload = true;
    if (bool)
    {
      this.activity.drawerLayout.closeDrawers();
      this.activity.disableDrawerToggleUnderTutorial();
    }
    else
    {
      this.activity.drawerLayout.openDrawer(3);
      this.activity.makeEnableDrawerToggle();
    }
  }
}
