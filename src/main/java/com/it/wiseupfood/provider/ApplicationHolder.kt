/*
 * Wraps an Application and exposes it typed as Context.
 */
package com.it.wiseupfood.provider

import android.app.Application
import android.content.Context

class ApplicationHolder(application: Application){

    val application:Context = application

}
