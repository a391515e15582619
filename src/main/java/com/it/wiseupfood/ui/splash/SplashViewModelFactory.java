/*
 * Supplies SplashViewModel instances to dependency injection from two providers: one for
 * AuthenticationRepository and one for the SharedPrefsStore that the field name calls the app
 * session. Each get() asks both providers and builds a new view model from them. The static create
 * builds the factory from the same two providers.
 */
package com.it.wiseupfood.ui.splash;

import com.it.wiseupfood.splash.SplashViewModel;
import com.it.wiseupfood.repository.AuthenticationRepository;
import com.it.wiseupfood.util.SharedPrefsStore;
import javax.inject.Provider;

public final class SplashViewModelFactory implements Provider<SplashViewModel> {
  private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

  private final Provider<SharedPrefsStore> appSessionProvider;

  public SplashViewModelFactory(Provider<AuthenticationRepository> authenticationRepositoryProvider, Provider<SharedPrefsStore> appSessionProvider) {
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
    this.appSessionProvider = appSessionProvider;
  }

  @Override
  public SplashViewModel get() {
    // The repository is passed first and the store second, matching the constructor's order.
    // Nothing is cached, so each call returns a new SplashViewModel.
    return new SplashViewModel(authenticationRepositoryProvider.get(), appSessionProvider.get());
  }

  public static SplashViewModelFactory create(Provider<AuthenticationRepository> authenticationRepositoryProvider, Provider<SharedPrefsStore> appSessionProvider) {
    return new SplashViewModelFactory(authenticationRepositoryProvider, appSessionProvider);
  }
}
