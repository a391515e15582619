/*
 * Keeps login, session and display settings in the injected SharedPreferences, exposing each as a
 * property whose getter reads a fixed key with a default and whose setter writes it with apply, so
 * the write reaches disk asynchronously. The auth state is stored as JSON built by Moshi, and the
 * URL set as JSON built by Gson, with an in-memory copy kept alongside.
 */
package com.it.wiseupfood.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.dto.UrlDto
import com.squareup.moshi.Moshi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SharedPrefsStore(
    context: Context,
    sharedPref: SharedPreferences,
    moshi: Moshi
) {
    private val prefs: SharedPreferences = sharedPref
    private val moshi: Moshi = moshi

    var isLoginUser: Boolean
        get() = prefs.getBoolean("LoginUser", false)
        set(b) {
            val editor = prefs.edit()
            editor.putBoolean("LoginUser", b)
            editor.apply()
        }

    /**
     * The getter falls back to an empty string when no token is stored.
     */
    var token: String
        get() = prefs.getString("Token", PrefsDefaults.token)!!
        set(token) {
            val editor = prefs.edit()
            editor.putString("Token", token)
            editor.apply()
        }

    var loginId : String?
        get() = prefs.getString("getLoginId", PrefsDefaults.loginId)
        set(id) {
            val editor = prefs.edit()
            editor.putString("getLoginId", id)
            editor.apply()
        }

    var password : String?
        get() = prefs.getString("getPassword", PrefsDefaults.password)
        set(pass) {
            val editor = prefs.edit()
            editor.putString("getPassword", pass)
            editor.apply()
        }

    var isRememberMe: Boolean
        get() = prefs.getBoolean("isRememberMe", false)
        set(b) {
            val editor = prefs.edit()
            editor.putBoolean("isRememberMe", b)
            editor.apply()
        }

    /**
     * The UserDto is serialized to JSON with Moshi; passing null puts null, which
     * SharedPreferences treats as removing the key. The edit block applies its changes
     * asynchronously.
     */
    fun saveAuthState(dto: UserDto?) {
        val adapter = moshi.adapter(UserDto::class.java)
        prefs.edit {
            if (dto != null) {
                putString("authState", adapter.toJson(dto))
            } else {
                putString("authState", null)
            }
        }
    }

    var isAgeConfirm : Boolean
        get() = prefs.getBoolean("ageConfirm", false)
        set(b) {
            val editor = prefs.edit()
            editor.putBoolean("ageConfirm", b)
            editor.apply()
        }

    var isAgeRemember : Boolean
        get() = prefs.getBoolean("isAgeRemember", false)
        set(b) {
            val editor = prefs.edit()
            editor.putBoolean("isAgeRemember", b)
            editor.apply()
        }

    /**
     * Defaults to "food" until a value is stored.
     */
    var type : String
        get() = prefs.getString("type", "food")!!
        set(t) {
            val editor = prefs.edit()
            editor.putString("type", t)
            editor.apply()
        }

    var image : String
        get() = prefs.getString("image", "")!!
        set(i) {
            val editor = prefs.edit()
            editor.putString("image", i)
            editor.apply()
        }

    /**
     * Holds a string flag rather than a Boolean, defaulting to "yes".
     */
    var isShow : String
        get() = prefs.getString("isShow", "yes")!!
        set(i) {
            val editor = prefs.edit()
            editor.putString("isShow", i)
            editor.apply()
        }

    /**
     * Filled only by the urls setter; a value read from preferences is parsed again on each get
     * and is not cached.
     */
    private var cachedUrls: UrlDto? = null
    var urls: UrlDto?
        get() {
            try {
                if (cachedUrls != null) {
                    return cachedUrls
                }
                val dto = prefs.getString("urls", null) ?: return null
                // The TypeToken supplies UrlDto's type to Gson.
                val type = object : TypeToken<UrlDto>() {}.type
                return Gson()
                    .fromJson(dto, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
        set(value) {
            // The cache is updated before the write, so later reads in this process get the same
            // object without parsing.
            cachedUrls = value
            prefs.edit {
                putString("urls", Gson().toJson(value))
            }
        }
    /**
     * Empty-string defaults used when the token, login ID or password key is absent.
     */
    private object PrefsDefaults {
        const val token: String = ""
        const val password: String = ""
        const val loginId: String = ""

    }
}
