package com.it.wiseupfood.provider;

import dagger.internal.Preconditions;
import com.squareup.moshi.Moshi;
import javax.inject.Provider;

public final class ServiceFactory implements Provider<Moshi> {
  private final AppModule module;

  public ServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideValue(module);
  }

  public static ServiceFactory create(AppModule module) {
    return new ServiceFactory(module);
  }

  /**
   * Static form of get(); if provideMoshi returns null, checkNotNull throws NullPointerException
   * instead of passing null on.
   */
  public static Moshi provideValue(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
