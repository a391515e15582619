package com.it.wiseupfood.provider;

import com.it.wiseupfood.network.response.service.ApiService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<ApiService> {
  private final AppModule module;

  public ApiServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideApiService(module);
  }

  public static ApiServiceFactory create(AppModule module) {
    return new ApiServiceFactory(module);
  }

  /**
   * Supplies ApiService from the module's provideApiService. A null result throws
   * NullPointerException here rather than reaching the classes that receive it.
   */
  public static ApiService provideApiService(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
