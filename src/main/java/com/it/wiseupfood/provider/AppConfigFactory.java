package com.it.wiseupfood.provider;

import com.it.wiseupfood.network.response.service.ApiService;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppConfigFactory implements Provider<ApiService> {
  private final AppModule module;

  public AppConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideAppConfig(module);
  }

  public static AppConfigFactory create(AppModule module) {
    return new AppConfigFactory(module);
  }

  /**
   * Supplies ApiService from the module's provideRepository. A null result throws
   * NullPointerException here rather than reaching the classes that receive it.
   */
  public static ApiService provideAppConfig(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
