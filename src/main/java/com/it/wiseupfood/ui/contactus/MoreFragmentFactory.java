package com.it.wiseupfood.ui.contactus;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.contactus.MoreFragment;

public final class MoreFragmentFactory {
  /**
   * Constructs a new MoreFragment from the given argument on every call.
   */
  public static MoreFragment create(ViewModelProvider.Factory arg) {
    return new MoreFragment(arg);
  }
}
