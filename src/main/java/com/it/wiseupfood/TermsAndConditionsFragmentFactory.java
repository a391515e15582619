package com.it.wiseupfood;

import androidx.lifecycle.ViewModelProvider;

public final class TermsAndConditionsFragmentFactory {
  /**
   * Constructs a new TermsAndConditionsFragment from the given argument on every call.
   */
  public static TermsAndConditionsFragment create(ViewModelProvider.Factory arg) {
    return new TermsAndConditionsFragment(arg);
  }
}
