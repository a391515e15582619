/*
 * Supplies the application Context by asking the held ApplicationHolder for its application on
 * each get call.
 */
package com.it.wiseupfood.provider;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  private final ApplicationHolder module;

  public ContextFactory(ApplicationHolder module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(ApplicationHolder module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(ApplicationHolder instance) {
    // If the holder returns a null application, this throws a NullPointerException with this
    // message, so null never reaches callers.
    return Preconditions.checkNotNull(instance.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
