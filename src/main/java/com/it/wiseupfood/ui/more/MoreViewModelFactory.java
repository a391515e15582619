/*
 * Produces MoreViewModel instances from a single AuthenticationRepository provider, which is asked
 * for a value only when get() runs.
 */
package com.it.wiseupfood.ui.more;

import com.it.wiseupfood.features.more.MoreViewModel;
import com.it.wiseupfood.repository.AuthenticationRepository;
import javax.inject.Provider;

public final class MoreViewModelFactory implements Provider<MoreViewModel> {
  private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

  public MoreViewModelFactory(Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
  }

  @Override
  public MoreViewModel get() {
    // Each call makes a new MoreViewModel holding whatever repository the provider returns at that
    // moment.
    return new MoreViewModel(authenticationRepositoryProvider.get());
  }

  public static MoreViewModelFactory create(Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    return new MoreViewModelFactory(authenticationRepositoryProvider);
  }
}
