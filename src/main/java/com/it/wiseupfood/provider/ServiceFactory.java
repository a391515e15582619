package com.it.wiseupfood.provider;

import dagger.internal.Preconditions;
import e.h.a.s;
import javax.inject.Provider;

public final class ServiceFactory implements Provider<s> {
  private final AppModule module;

  public ServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public s get() {
    return provideValue(module);
  }

  public static ServiceFactory create(AppModule module) {
    return new ServiceFactory(module);
  }

  /**
   * Static form of get(); if provideMoshi returns null, checkNotNull throws NullPointerException
   * instead of passing null on.
   */
  public static s provideValue(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
