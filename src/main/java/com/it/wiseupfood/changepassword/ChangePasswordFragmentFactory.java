/*
 * Creates a ChangePasswordFragment through the static create method, which passes the given
 * ViewModelProvider.Factory to the fragment's constructor.
 */
package com.it.wiseupfood.changepassword;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ChangePasswordFragmentFactory implements Provider<ChangePasswordFragment> {
  @Override
  public ChangePasswordFragment get() {
    throw null;
  }

  public static ChangePasswordFragment create(ViewModelProvider.Factory arg) {
    return new ChangePasswordFragment(arg);
  }
}
