/*
 * Calls ownerProducer on every invoke and returns that owner's viewModelStore. A result that is
 * not a ViewModelStoreOwner throws ClassCastException.
 */
package com.it.wiseupfood.adapter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

 class ViewModelStoreProvider(ownerProducer: () -> Any) : Function0<ViewModelStore> {
    val ownerProducer: () -> Any
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }

    init {
        this.ownerProducer = ownerProducer
    }
}
