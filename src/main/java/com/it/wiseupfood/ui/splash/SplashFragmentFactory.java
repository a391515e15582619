package com.it.wiseupfood.ui.splash;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.splash.SplashFragment;

public final class SplashFragmentFactory {
  /**
   * Constructs a new SplashFragment from the given argument on every call.
   */
  public static SplashFragment create(ViewModelProvider.Factory arg) {
    return new SplashFragment(arg);
  }
}
