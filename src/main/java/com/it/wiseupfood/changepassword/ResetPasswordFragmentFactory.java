/*
 * Creates a ResetPasswordFragment through the static create method, which passes the given
 * ViewModelProvider.Factory to the fragment's constructor.
 */
package com.it.wiseupfood.changepassword;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ResetPasswordFragmentFactory implements Provider<ResetPasswordFragment> {
  @Override
  public ResetPasswordFragment get() {
    throw null;
  }

  public static ResetPasswordFragment create(ViewModelProvider.Factory arg) {
    return new ResetPasswordFragment(arg);
  }
}
