/*
 * Supplies SharedPrefsStore instances to dependency injection. It keeps providers for a Context, a
 * SharedPreferences and a Moshi, and hands one value from each to the store's constructor on every
 * get(). The static create builds the factory from those three providers.
 */
package com.it.wiseupfood.util;

import android.content.Context;
import android.content.SharedPreferences;
import com.squareup.moshi.Moshi;
import javax.inject.Provider;

public final class SharedPrefsStoreFactory implements Provider<SharedPrefsStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  public SharedPrefsStoreFactory(Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public SharedPrefsStore get() {
    // The arguments go in the order context, preferences, Moshi, as the constructor takes them.
    // Every call asks each provider again and returns a new store, so any sharing of one store
    // depends on how this provider is scoped.
    return new SharedPrefsStore(contextProvider.get(), sharedPreferencesProvider.get(), moshiProvider.get());
  }

  public static SharedPrefsStoreFactory create(Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider) {
    return new SharedPrefsStoreFactory(contextProvider, sharedPreferencesProvider, moshiProvider);
  }
}
