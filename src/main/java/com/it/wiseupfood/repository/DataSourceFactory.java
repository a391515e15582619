package com.it.wiseupfood.repository;

import com.it.wiseupfood.network.response.service.ApiService;
import com.it.wiseupfood.util.SharedPrefsStore;
import javax.inject.Provider;

public final class DataSourceFactory implements Provider<AuthenticationRepository> {
  private final Provider<SharedPrefsStore> repositoryProvider;

  private final Provider<ApiService> apiProvider;

  public DataSourceFactory(Provider<SharedPrefsStore> repositoryProvider,
      Provider<ApiService> apiProvider) {
    this.repositoryProvider = repositoryProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public AuthenticationRepository get() {
    // Every call builds a new AuthenticationRepository. Whether the store and ApiService are
    // shared depends on how the injected providers are scoped.
    return new AuthenticationRepository(repositoryProvider.get(), apiProvider.get());
  }

  public static DataSourceFactory create(Provider<SharedPrefsStore> repositoryProvider,
      Provider<ApiService> apiProvider) {
    return new DataSourceFactory(repositoryProvider, apiProvider);
  }
}
