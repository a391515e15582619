/*
 * Assigns the shared-preferences session store to SimpleScannerActivity's appSession field; the
 * activity has it only once this runs.
 */
package com.it.wiseupfood.features.activity;

import com.it.wiseupfood.util.SharedPrefsStore;

public final class SimpleScannerActivityMembersInjector {

  public static void injectAppSession(SimpleScannerActivity instance,
      SharedPrefsStore sharedPrefsStore) {
    instance.appSession = sharedPrefsStore;
  }

}
