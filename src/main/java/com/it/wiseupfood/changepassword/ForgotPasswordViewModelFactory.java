/*
 * Supplies ForgotPasswordViewModel instances, each built from an AuthenticationRepository that is
 * taken from the stored provider at the moment get is called.
 */
package com.it.wiseupfood.changepassword;

import com.it.wiseupfood.repository.AuthenticationRepository;
import javax.inject.Provider;

public final class ForgotPasswordViewModelFactory implements Provider<ForgotPasswordViewModel> {
  private final Provider<AuthenticationRepository> repositoryProvider;

  public ForgotPasswordViewModelFactory(Provider<AuthenticationRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    // Each call asks the repository provider again, so whether view models share one repository
    // depends on how that provider is scoped.
    return new ForgotPasswordViewModel(repositoryProvider.get());
  }

  public static ForgotPasswordViewModelFactory create(
      Provider<AuthenticationRepository> repositoryProvider) {
    return new ForgotPasswordViewModelFactory(repositoryProvider);
  }
}
