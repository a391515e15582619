/*
 * Hands createViewModelLazy the ViewModelStore of the fragment that ownerProducer returns, fetched
 * on each call.
 */
package com.it.wiseupfood.contactus

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provides ViewModel store
 */
internal class ViewModelStoreProvider(private val ownerProducer: () -> Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
