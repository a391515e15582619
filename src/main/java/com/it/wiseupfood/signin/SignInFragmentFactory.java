/*
 * Creates a SignInFragment through the static create method, which passes the given
 * ViewModelProvider.Factory to the fragment's constructor.
 */
package com.it.wiseupfood.signin;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class SignInFragmentFactory implements Provider<SignInFragment> {
  @Override
  public SignInFragment get() {
    throw null;
  }

  public static SignInFragment create(ViewModelProvider.Factory arg) {
    return new SignInFragment(arg);
  }
}
