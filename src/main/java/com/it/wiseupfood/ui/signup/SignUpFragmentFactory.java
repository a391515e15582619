package com.it.wiseupfood.ui.signup;

import androidx.lifecycle.ViewModelProvider;
import com.it.wiseupfood.signup.SignUpFragment;

public final class SignUpFragmentFactory {
  /**
   * Constructs a new SignUpFragment from the given argument on every call.
   */
  public static SignUpFragment create(ViewModelProvider.Factory arg) {
    return new SignUpFragment(arg);
  }
}
