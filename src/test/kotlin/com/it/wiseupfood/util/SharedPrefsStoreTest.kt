package com.it.wiseupfood.util

import android.app.Application
import android.content.Context
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.UrlDto
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPrefsStoreTest {

    private val context = RuntimeEnvironment.getApplication()
    private fun newStore() = SharedPrefsStore(context, context.getSharedPreferences("wiseupfood", Context.MODE_PRIVATE), Moshi.Builder().build())

    @Test
    fun keepsCachedUrlsAndAuthStateForANewInstance() {
        val first = newStore()
        first.urls = UrlDto().apply { directories = UrlDto.Directories().apply { bannerDir = "http://h/media/customer/" } }
        first.token = "token-1"
        first.isLoginUser = true
        first.saveAuthState(UserDto().apply { accessToken = "token-1"; email = "test@example.com" })

        val second = newStore()
        assertEquals("http://h/media/customer/", second.urls!!.directories!!.bannerDir)
        assertEquals("token-1", second.token)
        assertTrue(second.isLoginUser)
        val saved = context.getSharedPreferences("wiseupfood", Context.MODE_PRIVATE).getString("authState", null)!!
        assertEquals("test@example.com", Moshi.Builder().build().adapter(UserDto::class.java).fromJson(saved)!!.email)
    }
}
