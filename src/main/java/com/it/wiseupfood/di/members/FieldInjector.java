package com.it.wiseupfood.di.members;

import com.it.wiseupfood.util.InputValidator;
import com.it.wiseupfood.util.SharedPrefsStore;

// Sets the dependencies shared by every fragment built on PhotoFragment.
public final class FieldInjector {

    /**
     * Writes PhotoFragment's appSession and utilities fields directly, so both must stay visible
     * to this package. A null argument is stored as is.
     */
    public static void injectPresenter(PhotoFragment photoFragment,
                                SharedPrefsStore presenter) {

        photoFragment.appSession = presenter;
    }

    public static void injectRouter(PhotoFragment photoFragment,
                                     InputValidator args) {

        photoFragment.utilities = args;
    }
}
