package com.it.wiseupfood.di.members;

import com.it.wiseupfood.util.InputValidator;
import com.it.wiseupfood.util.SharedPrefsStore;

// Sets the dependencies shared by every fragment built on BaseFragment.
public final class BaseFragmentMembersInjector {

    /**
     * Writes BaseFragment's appSession and utilities fields directly, so both must stay visible
     * to this package. A null argument is stored as is.
     */
    public static void injectAppSession(BaseFragment instance,
                                SharedPrefsStore appSession) {

        instance.appSession = appSession;
    }

    public static void injectUtilities(BaseFragment instance,
                                     InputValidator utilities) {

        instance.utilities = utilities;
    }
}
