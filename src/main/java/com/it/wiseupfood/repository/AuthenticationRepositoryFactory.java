/*
 * Builds AuthenticationRepository objects through the Provider interface. The constructor and
 * create only store a SharedPrefsStore provider and an ApiService provider, and get() asks each
 * for one value. Java evaluates arguments left to right, so the store is requested before the
 * ApiService. Neither provider is touched until get() runs, so a failure in either shows up there
 * rather than when the factory is built.
 */
package com.it.wiseupfood.repository;

import com.it.wiseupfood.network.response.service.ApiService;
import com.it.wiseupfood.util.SharedPrefsStore;
import javax.inject.Provider;

public final class AuthenticationRepositoryFactory implements Provider<AuthenticationRepository> {
  private final Provider<SharedPrefsStore> sharedPrefsStoreProvider;

  private final Provider<ApiService> apiProvider;

  public AuthenticationRepositoryFactory(Provider<SharedPrefsStore> sharedPrefsStoreProvider,
      Provider<ApiService> apiProvider) {
    this.sharedPrefsStoreProvider = sharedPrefsStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AuthenticationRepository get() {
    // Every call builds a new AuthenticationRepository. Whether the store and ApiService are
    // shared depends on how the injected providers are scoped.
    return new AuthenticationRepository(sharedPrefsStoreProvider.get(), apiProvider.get());
  }

  /**
   * Static way to build the factory; it calls the constructor with the same two providers in the
   * same order.
   */
  public static AuthenticationRepositoryFactory create(Provider<SharedPrefsStore> sharedPrefsStoreProvider,
      Provider<ApiService> apiProvider) {
    return new AuthenticationRepositoryFactory(sharedPrefsStoreProvider, apiProvider);
  }
}
