/*
 * Chooses the app's first screen and shows it in R.id.container. onCreate injects
 * viewModelFactory, then handleDeepLink runs. A link whose last path segment is usable opens a
 * SplashFragment carrying that code. Every other case goes to initView, which opens SignInFragment
 * when the intent carries isLogout and a plain SplashFragment otherwise. Back presses go to
 * backHandler when one is set, and the header's left view either hides the keyboard or acts as
 * back.
 */
package com.it.wiseupfood.features.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.it.wiseupfood.MyApplication
import com.it.wiseupfood.R
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.splash.SplashFragment
import com.it.wiseupfood.util.BackHandler
import javax.inject.Inject

class StartActivity : AppCompatActivity(), View.OnClickListener {

    private var analytics: FirebaseAnalytics? = null

    private var backHandler: BackHandler? = null

    /**
     * Decides what a click on tvHeaderLeft does: true hides the keyboard, false behaves as back.
     */
    private var hideKeyboardOnClick = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var splashFragment: SplashFragment
    lateinit var signinFragment: SignInFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        analytics = FirebaseAnalytics.getInstance(this)
        this.window.statusBarColor = this.resources.getColor(R.color.bg_color_black)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
        // Must come before handleDeepLink: every fragment built there reads the lateinit
        // viewModelFactory, which throws if it has not been injected yet.
        MyApplication.getComponent().injectStart(this)

        handleDeepLink()

    }

    private fun handleDeepLink() {
        val intent = intent
        if (intent != null) {
            val uriData = intent.data
            if (uriData != null)
                Log.i(StartActivity::class.java.name, "appLinkData : $uriData")

            if (uriData != null)  {

                val path = uriData?.getLastPathSegment()

                Log.i(
                    StartActivity::class.java.name,
                    "lastPathSegment : $path"
                )

                val code = uriData?.getLastPathSegment()
                Log.i(StartActivity::class.java.name, "checkDeepLinking==== CODE : $code")
                // A segment containing the text null anywhere counts as absent. For example, a
                // link ending in /ABC123 passes code ABC123, event scan_third_party and the full
                // link string as url. A link ending in /null falls back to initView.
                if (!TextUtils.isEmpty(code) && !code!!.contains("null")) {
                    var fragment = SplashFragment(viewModelFactory)
                    val bundle = Bundle()
                    bundle.putString("code", code)
                    bundle.putString("event", "scan_third_party")
                    bundle.putString("url", uriData?.toString())
                    fragment.arguments = bundle
                    replaceFragment(fragment, "Splash")
                } else {
                    initView()
                }
            } else {
                initView()
            }
        } else {
            initView()
        }
    }


    private fun initView() {
        Log.i(StartActivity::class.java.getName(), "initView : ")
        val intent = intent
        var fragment = SplashFragment(viewModelFactory)
        // isLogout defaults to false, so only an intent that sets it skips the splash and opens
        // sign-in directly.
        if (intent != null && intent.getBooleanExtra("isLogout", false)) {
            replaceFragment(SignInFragment(viewModelFactory), "Signin")
        } else {
            val bundle = Bundle()
            fragment.arguments = bundle
            replaceFragment(fragment, "Splash")
        }
    }

    private fun replaceFragment(fragment: Fragment, tag: String) {

        // Any throw from the transaction, including an Error, is printed and swallowed. A failed
        // commit therefore leaves the container unchanged, and the caller is not told.
        try {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, tag)
            transaction.commit()

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

    }

    fun hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    fun logLoginEvent(view: View, name: String) {

        val bundle = Bundle().also {
            it.putString(FirebaseAnalytics.Param.SCREEN_NAME, "login")
            it.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "StartActivity")
            it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "login")
            // The clicked view's numeric id is sent as a string item id; while analytics is null
            // the event is dropped.
            it.putString(FirebaseAnalytics.Param.ITEM_ID, "" + view.id)
        }
        analytics?.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    override fun onBackPressed() {
        // A set backHandler takes over back entirely; the default behaviour runs only when none is
        // set.
        if (backHandler != null)
            backHandler?.onBack()
        else
            super.onBackPressed()
    }

    override fun onClick(view: View) {
        if (view == findViewById<TextView>(R.id.tvHeaderLeft)) {
            if (hideKeyboardOnClick)
                hideKeyboard()
            else
                onBackPressed()
        }
    }
}
