/*
 * Wraps a fragment as a no-argument function that returns that same instance on every call.
 */
package com.it.wiseupfood.adapter

import androidx.fragment.app.Fragment

class FragmentProvider(fragment: Fragment) : Function0<Fragment>  {
       val fragment: Fragment
        override fun invoke(): Fragment {
    return fragment
        }
        init {
            this.fragment = fragment
    }
}
