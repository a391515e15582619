/*
 * Writes a SignInFragment into the signin field of an existing TutorialFragment. The fragment sits
 * in another package, so that field must be public.
 */
package com.it.wiseupfood.ui.tutorial;

import com.it.wiseupfood.signin.SignInFragment;
import com.it.wiseupfood.tutorial.TutorialFragment;

public final class TutorialFragmentMembersInjector {
  public static void injectSigninFragment(TutorialFragment instance, SignInFragment signin) {
    instance.signin = signin;
  }
}
