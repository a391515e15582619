/*
 * Supplies SignupViewModel instances to dependency injection. It keeps a provider of
 * AuthenticationRepository and builds a new view model from it on each get(). The static create
 * wraps a provider in a new factory.
 */
package com.it.wiseupfood.ui.signup;

import com.it.wiseupfood.signup.SignupViewModel;
import com.it.wiseupfood.repository.AuthenticationRepository;
import javax.inject.Provider;

public final class SignupViewModelFactory implements Provider<SignupViewModel> {
  private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

  public SignupViewModelFactory(Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
  }

  @Override
  public SignupViewModel get() {
    // Both constructor arguments come from the same provider, which is asked once for each.
    // Nothing is cached, so every call returns a new SignupViewModel.
    return new SignupViewModel(authenticationRepositoryProvider.get(), authenticationRepositoryProvider.get());
  }

  public static SignupViewModelFactory create(Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    return new SignupViewModelFactory(authenticationRepositoryProvider);
  }
}
