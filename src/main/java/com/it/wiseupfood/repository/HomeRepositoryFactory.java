/*
 * Builds HomeRepository objects through the Provider interface, from three providers kept in
 * fields. Constructing the factory asks none of them for anything. Each get() call asks all three,
 * in the order ApiService, Context, SharedPrefsStore, because Java evaluates constructor arguments
 * left to right. Any exception from a provider therefore surfaces from get().
 */
package com.it.wiseupfood.repository;

import android.content.Context;

import com.it.wiseupfood.network.response.service.ApiService;
import com.it.wiseupfood.util.SharedPrefsStore;
import javax.inject.Provider;

public final class HomeRepositoryFactory implements Provider<HomeRepository> {
  private final Provider<ApiService> apiProvider;

  /**
   * Which Context the repository receives depends only on what this provider is bound to return.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsStore> sharedPrefsStoreProvider;

  public HomeRepositoryFactory(Provider<ApiService> apiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsStore> sharedPrefsStoreProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.sharedPrefsStoreProvider = sharedPrefsStoreProvider;
  }

  @Override
  public HomeRepository get() {
    // Creates a new HomeRepository on each call. The argument order must match the constructor:
    // ApiService, then Context, then SharedPrefsStore from sharedPrefsStoreProvider.
    return new HomeRepository(apiProvider.get(), contextProvider.get(), sharedPrefsStoreProvider.get());
  }

  /**
   * Static counterpart of the constructor; the parameters keep the same order as the fields and
   * the constructor.
   */
  public static HomeRepositoryFactory create(Provider<ApiService> apiProvider,
      Provider<Context> contextProvider, Provider<SharedPrefsStore> sharedPrefsStoreProvider) {
    return new HomeRepositoryFactory(apiProvider, contextProvider, sharedPrefsStoreProvider);
  }
}
