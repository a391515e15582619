package com.it.wiseupfood.changepassword;

import androidx.lifecycle.b0;

import javax.inject.Provider;

public final class DetailViewModelFactory implements Provider<ForgotPasswordFragment> {
  @Override
  public ForgotPasswordFragment get() {
    throw null;
  }

  /**
   * Constructs a new ForgotPasswordFragment from the given argument on every call.
   */
  public static ForgotPasswordFragment create(b0.b_2 arg) {
    return new ForgotPasswordFragment(arg);
  }
}
