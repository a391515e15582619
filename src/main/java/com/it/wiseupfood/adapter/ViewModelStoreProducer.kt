/*
 * Function object that fetches the owner from the producer on every call and returns that owner's
 * ViewModelStore.
 */
package com.it.wiseupfood.adapter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer<out O : ViewModelStoreOwner>(private val ownerProducer: () -> O) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
