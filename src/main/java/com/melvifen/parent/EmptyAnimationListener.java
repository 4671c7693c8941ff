/*
 * Animation listener whose three callbacks do nothing. It does not keep the activity passed to its
 * constructor.
 */
package com.melvifen.parent;

import android.view.animation.Animation;

final class EmptyAnimationListener
  implements Animation.AnimationListener
{
  EmptyAnimationListener(MainActivity activity)
  {
  }

  public final void onAnimationEnd(Animation animation)
  {
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
