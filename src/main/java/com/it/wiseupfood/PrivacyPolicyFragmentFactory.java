package com.it.wiseupfood;

import androidx.lifecycle.ViewModelProvider;

public final class PrivacyPolicyFragmentFactory {
  /**
   * Constructs a new PrivacyPolicyFragment from the given argument on every call.
   */
  public static PrivacyPolicyFragment create(ViewModelProvider.Factory arg) {
    return new PrivacyPolicyFragment(arg);
  }
}
