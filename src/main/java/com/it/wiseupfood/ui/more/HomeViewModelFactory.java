/*
 * Produces HomeViewModel instances, each built from a HomeRepository and an
 * AuthenticationRepository. Both are taken from providers kept in fields, and neither provider is
 * used until get() runs.
 */
package com.it.wiseupfood.ui.more;

import com.it.wiseupfood.features.more.HomeViewModel;
import com.it.wiseupfood.repository.AuthenticationRepository;
import com.it.wiseupfood.repository.HomeRepository;
import javax.inject.Provider;

public final class HomeViewModelFactory implements Provider<HomeViewModel> {
  private final Provider<HomeRepository> homeRepositoryProvider;

  private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

  public HomeViewModelFactory(Provider<HomeRepository> homeRepositoryProvider, Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.authenticationRepositoryProvider = authenticationRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // A new HomeViewModel on every call. The home repository provider is asked first and the
    // authentication one second, by Java's left-to-right argument evaluation. Whether two view
    // models share a repository depends on how those providers are scoped.
    return new HomeViewModel(homeRepositoryProvider.get(), authenticationRepositoryProvider.get());
  }

  public static HomeViewModelFactory create(Provider<HomeRepository> homeRepositoryProvider, Provider<AuthenticationRepository> authenticationRepositoryProvider) {
    return new HomeViewModelFactory(homeRepositoryProvider, authenticationRepositoryProvider);
  }
}
