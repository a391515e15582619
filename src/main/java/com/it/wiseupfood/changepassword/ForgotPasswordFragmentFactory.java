/*
 * Creates a ForgotPasswordFragment through the static create method, which passes the given
 * ViewModelProvider.Factory to the fragment's constructor.
 */
package com.it.wiseupfood.changepassword;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ForgotPasswordFragmentFactory implements Provider<ForgotPasswordFragment> {
  @Override
  public ForgotPasswordFragment get() {
    throw null;
  }

  public static ForgotPasswordFragment create(ViewModelProvider.Factory arg) {
    return new ForgotPasswordFragment(arg);
  }
}
