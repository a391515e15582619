package com.it.wiseupfood.repository;

import android.content.Context;

import com.it.wiseupfood.network.response.service.ApiService;
import com.it.wiseupfood.util.SharedPrefsStore;
import javax.inject.Provider;

public final class RepositoryFactory implements Provider<HomeRepository> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsStore> networkProvider;

  public RepositoryFactory(Provider<ApiService> apiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsStore> networkProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public HomeRepository get() {
    // Creates a new HomeRepository on each call. The argument order must match the constructor:
    // ApiService, then Context, then SharedPrefsStore from networkProvider.
    return new HomeRepository(apiProvider.get(), contextProvider.get(), networkProvider.get());
  }

  public static RepositoryFactory create(Provider<ApiService> apiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsStore> networkProvider) {
    return new RepositoryFactory(apiProvider, contextProvider, networkProvider);
  }
}
