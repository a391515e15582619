/*
 * On each SUCCESS Resource, stores its data in the shared static MoreFragment.currentUser, so
 * screens that read that field see the latest profile. Any other status leaves currentUser
 * unchanged.
 */
package com.it.wiseupfood.adapter

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.core.repository.resource.Status

class UserProfileObserver<T> : Observer<T> {
    override fun onChanged(value: T) {
        // Any value that is not a Resource throws ClassCastException here.
        val resource = value as Resource<*>
        when (resource.status) {
            Status.SUCCESS -> {
                if (resource != null) {
                    val userDto = resource.data as UserDto?
                    if (!TextUtils.isEmpty(userDto?.result.toString())) {
                        MoreFragment.currentUser = resource.data as UserDto?

                    }
                }
            }
            else -> {
            }
        }
    }
}
