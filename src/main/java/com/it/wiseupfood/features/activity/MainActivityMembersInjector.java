/*
 * Static helpers that write dependencies straight into MainActivity's fields: the session store,
 * the home and settings fragments and the ViewModel factory. Each call assigns exactly one field
 * with no null check, so the activity sees a value only after the matching call has run.
 */
package com.it.wiseupfood.features.activity;

import androidx.lifecycle.ViewModelProvider;

import com.it.wiseupfood.adapter.HomeListFragment;
import com.it.wiseupfood.contactus.MoreFragment;
import com.it.wiseupfood.util.SharedPrefsStore;

public final class MainActivityMembersInjector {
    public static void injectAppSession(MainActivity instance, SharedPrefsStore sharedPrefsStore) {
        instance.appSession = sharedPrefsStore;
    }

    public static void injectHomeFragment(MainActivity instance, HomeListFragment homeListFragment) {
        instance.homeFragment = homeListFragment;
    }

    public static void injectSettingsFragment(MainActivity instance, MoreFragment moreFragment) {
        instance.settingsFragment = moreFragment;
    }

    public static void injectViewModelFactory(MainActivity instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}
