/*
 * Supplies a Moshi instance by passing each get call on to the AppModule's provideMoshi method.
 */
package com.it.wiseupfood.provider;

import dagger.internal.Preconditions;
import com.squareup.moshi.Moshi;
import javax.inject.Provider;

public final class MoshiFactory implements Provider<Moshi> {
  private final AppModule module;

  public MoshiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideMoshi(module);
  }

  public static MoshiFactory create(AppModule module) {
    return new MoshiFactory(module);
  }

  public static Moshi provideMoshi(AppModule instance) {
    // If the module returns a null Moshi, this throws a NullPointerException with this message
    // instead of returning null.
    return Preconditions.checkNotNull(
        instance.provideMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
