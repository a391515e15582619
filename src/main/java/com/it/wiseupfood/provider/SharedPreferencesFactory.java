/*
 * Supplies SharedPreferences in two steps: it resolves a Context from its provider, then asks the
 * PreferencesProvider module to build preferences from that Context, and it checks that the result
 * is not null.
 */
package com.it.wiseupfood.provider;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
  private final PreferencesProvider module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(PreferencesProvider module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context is fetched anew on each call, so the module gets whatever the context provider
    // returns at that time.
    return providePreferences(module, contextProvider.get());
  }

  public static SharedPreferencesFactory create(PreferencesProvider module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providePreferences(PreferencesProvider instance, Context context) {
    // If the module returns null, this throws a NullPointerException with this message instead of
    // returning null.
    return Preconditions.checkNotNull(instance.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
