/*
 * Writes the SignInFragment and TutorialFragment fields of a SplashFragment that already exists,
 * one field per static method. SplashFragment lives in another package, so both fields must be
 * public.
 */
package com.it.wiseupfood.ui.splash;

import com.it.wiseupfood.signin.SignInFragment;
import com.it.wiseupfood.splash.SplashFragment;
import com.it.wiseupfood.tutorial.TutorialFragment;

public final class SplashFragmentMembersInjector {
  public static void injectSigninFragment(SplashFragment instance, SignInFragment signinFragment) {
    instance.signinFragment = signinFragment;
  }

  public static void injectTutorialFragment(SplashFragment instance, TutorialFragment tutorialFragment) {
    instance.tutorialFragment = tutorialFragment;
  }
}
