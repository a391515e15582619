/*
 * Injects StartActivity's dependencies by direct field assignment: the sign-in and splash
 * fragments and the ViewModel factory. Each method sets a single field, can be called in any
 * order, and stores null unchanged if null is passed.
 */
package com.it.wiseupfood.features.activity;

import androidx.lifecycle.ViewModelProvider;

import com.it.wiseupfood.signin.SignInFragment;
import com.it.wiseupfood.splash.SplashFragment;

public final class StartActivityMembersInjector  {

  public static void injectSigninFragment(StartActivity instance,
      SignInFragment signInFragment) {
    instance.signinFragment = signInFragment;
  }

  public static void injectSplashFragment(StartActivity instance,
      SplashFragment splashFragment) {
    instance.splashFragment = splashFragment;
  }


  public static void injectViewModelFactory(StartActivity instance,
      ViewModelProvider.Factory factory) {
    instance.viewModelFactory = factory;
  }

}
