package com.it.wiseupfood.ui.tutorial;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.tutorial.TutorialFragment;

public final class TutorialFragmentFactory {
  /**
   * Constructs a new TutorialFragment from the given argument on every call.
   */
  public static TutorialFragment create(ViewModelProvider.Factory arg) {
    return new TutorialFragment(arg);
  }
}
