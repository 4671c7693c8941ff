/*
 * Drawer toggle for MainActivity that reacts when the drawer finishes opening or closing. Each
 * callback refreshes the options menu and hides the keyboard. It makes the tutorial enable or
 * disable call only when shouldReload is false, because DrawerToggleClickListener sets the flag
 * after already making that call itself. Drags and other openings that do not go through the click
 * listener leave the flag false, so they get the call here. Both callbacks reset the flag to
 * false.
 */
package com.melvifen.parent;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.melvifen.util.ParentHelper;

final class MainDrawerToggle extends ActionBarDrawerToggle
{
  private MainActivity activity;

  MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes)
  {
    super(activity, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.drawable.ic_drawer);
    this.activity = mainActivity;
  }

  public final void onDrawerClosed(View drawerView)
  {
    this.activity.supportInvalidateOptionsMenu();
    // This runs only for closes that DrawerToggleClickListener did not start, because that
    // listener sets shouldReload and disables the toggle itself.
    if (!this.activity.shouldReload)
      this.activity.disableDrawerToggleUnderTutorial();
    this.activity.shouldReload = false;
    ParentHelper.hideKeyboard(this.activity.context, null);
  }

  public final void onDrawerOpened(View drawerView)
  {
    // Mirrors onDrawerClosed: only openings that did not come from the click listener enable the
    // toggle here.
    if (!this.activity.shouldReload)
      this.activity.makeEnableDrawerToggle();
    this.activity.hideKeyboard();
    this.activity.shouldReload = false;
    this.activity.supportInvalidateOptionsMenu();
    ParentHelper.hideKeyboard(this.activity.context, null);
  }
}
