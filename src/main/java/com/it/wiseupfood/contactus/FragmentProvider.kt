package com.it.wiseupfood.contactus

import androidx.fragment.app.Fragment

/**
 * Provides fragment class to access custom view model
 */
internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment instance on every call.
     */
    override fun invoke(): Fragment = fragment
}
