package com.it.wiseupfood.ui.contactus;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.contactus.HelpUsFragment;

public final class HelpUsFragmentFactory {
  /**
   * Constructs a new HelpUsFragment from the given argument on every call.
   */
  public static HelpUsFragment create(ViewModelProvider.Factory arg) {
    return new HelpUsFragment(arg);
  }
}
