/*
 * Sets a SignInFragment's forgotPasswordFragment and signUpFragment fields directly. Each static
 * method writes exactly one field and does nothing else, so callers choose which fields to fill
 * and when.
 */
package com.it.wiseupfood.signin;

import com.it.wiseupfood.changepassword.ForgotPasswordFragment;
import com.it.wiseupfood.signup.SignUpFragment;

public final class SignInFragmentMembersInjector {
  public static void injectForgotPasswordFragment(SignInFragment signInFragment,
      ForgotPasswordFragment forgotPasswordFragment) {
    signInFragment.forgotPasswordFragment = forgotPasswordFragment;
  }

  public static void injectSignUpFragment(SignInFragment signInFragment, SignUpFragment signUpFragment) {
    signInFragment.signUpFragment = signUpFragment;
  }
}
