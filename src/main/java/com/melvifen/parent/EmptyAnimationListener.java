package com.melvifen.parent;

import android.view.animation.Animation;

/**
 * Does nothing on any animation event. The activity argument is unused.
 */
final class EmptyAnimationListener
  implements Animation.AnimationListener
{
  EmptyAnimationListener(MainActivity paramMainActivity)
  {
  }

  public final void onAnimationEnd(Animation paramAnimation)
  {
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
