package com.it.wiseupfood.changepassword;

public final class HandlerFieldInjector {
  /**
   * Writes the field directly, so it must stay visible to this package.
   */
  public static void injectHandler(ForgotPasswordFragment forgotPasswordFragment,
      ResetPasswordFragment resetPasswordFragment) {
    forgotPasswordFragment.helper = resetPasswordFragment;
  }
}
