package com.it.wiseupfood.changepassword;

import androidx.lifecycle.b0;

import javax.inject.Provider;

public final class ArgsViewModelFactory implements Provider<ChangePasswordFragment> {
  @Override
  public ChangePasswordFragment get() {
    throw null;
  }

  /**
   * Constructs a new ChangePasswordFragment from the given argument on every call.
   */
  public static ChangePasswordFragment create(b0.b_2 arg) {
    return new ChangePasswordFragment(arg);
  }
}
