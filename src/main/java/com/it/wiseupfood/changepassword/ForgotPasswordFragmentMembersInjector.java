package com.it.wiseupfood.changepassword;

public final class ForgotPasswordFragmentMembersInjector {
  /**
   * Writes the field directly, so it must stay visible to this package.
   */
  public static void injectResetPasswordFragment(ForgotPasswordFragment forgotPasswordFragment,
      ResetPasswordFragment resetPasswordFragment) {
    forgotPasswordFragment.resetPasswordFragment = resetPasswordFragment;
  }
}
