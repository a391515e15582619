/*
 * Hosts the main screen, a three-tab bottom bar that swaps HomeListFragment, FavouriteFragment and
 * MoreFragment into R.id.container. currentTab records the tab on show, so tapping that tab again
 * does nothing. On launch, a "code" or "error" extra, as the scanner activities send, is handed to
 * the first home fragment as its arguments. As an AccountStatusListener it shows a dialog that
 * clears the stored login and restarts the app at StartActivity. It also routes crop-image and
 * 1111 results to specific fragments, controls the bar's visibility and offers analytics helpers.
 */
package com.it.wiseupfood.features.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.analytics.FirebaseAnalytics
import com.it.wiseupfood.AccountStatusListener
import com.it.wiseupfood.MyApplication
import com.it.wiseupfood.R
import com.it.wiseupfood.dialog.OkDialog
import com.it.wiseupfood.contactus.MoreFragment
import com.it.wiseupfood.adapter.FavouriteFragment
import com.it.wiseupfood.adapter.HomeListFragment
import com.it.wiseupfood.adapter.ProductDetailFragment
import com.it.wiseupfood.util.SharedPrefsStore
import com.tenclouds.fluidbottomnavigation.FluidBottomNavigationItem
import com.tenclouds.fluidbottomnavigation.listener.OnTabSelectedListener
import com.theartofdev.edmodo.cropper.CropImage
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), AccountStatusListener {
    // Set in onCreate and null before then, so both log helpers use ?. and log nothing if called
    // earlier.
    private var analytics: FirebaseAnalytics? = null

    // Filled by injectMain in onCreate; the viewModels delegate reads it only on first access of
    // viewModel, which must come after injection.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: MainViewModel by viewModels { viewModelFactory }
    @Inject
    lateinit var appSession: SharedPrefsStore
    lateinit var settingsFragment: MoreFragment
    lateinit var homeFragment: HomeListFragment

     /*
        tab names
    */
    var currentTab: String = "Home"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before anything reads viewModelFactory or appSession, including the
        // HomeListFragment built below and the tab listener.
        MyApplication.getComponent().injectMain(this)
        // obtain the FirebaseAnalytics instance
        analytics = FirebaseAnalytics.getInstance(this)
        setContentView(R.layout.activity_main)
        window.statusBarColor = resources.getColor(R.color.bg_color_black)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
        // Each new MainActivity replaces the value in the companion, which other code reads as a
        // static Context.
        activityContext = this
        // fluidBottomNavigation is a synthetic view from activity_main, so this must follow
        // setContentView.
        setupBottomNavigation()
        val homeFragment = HomeListFragment(viewModelFactory)
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Only a scan result ("code") or a scan failure ("error") passes the whole extras
                // bundle on; other launches give the home fragment no arguments.
                if (bundle.containsKey("code") || bundle.containsKey("error")) {
                    homeFragment.arguments = bundle
                }
            }
        }
        // The initial currentTab is already "Home", so a first tap on tab 0 will not commit a
        // second home fragment.
        commitFragment(homeFragment, "HomeListFragment")
    }

    // replace keeps one tab fragment in the container, and without addToBackStack tab switches
    // never grow the back stack. A failing commit, such as one after state is saved, is printed
    // and swallowed, and the old fragment stays shown.
    private fun commitFragment(fm: Fragment, name: String) {
        try {
            val fragTransaction = supportFragmentManager.beginTransaction()
            fragTransaction.replace(R.id.container, fm, name)
            fragTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (er: Error) {
            er.printStackTrace()
        }
    }


    // The bar shows only at a tab's root: one back-stack entry or more hides it.
    fun updateNavigationVisibility() {
        val isEmpty = supportFragmentManager.backStackEntryCount == 0
        val visibility = if (isEmpty) View.VISIBLE else View.GONE
        setNavigationVisibility(visibility)
    }

    fun setNavigationVisibility(isVisible: Int) {
        // Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
        fluidBottomNavigation!!.visibility = isVisible
    }

    private fun setupBottomNavigation() {
        fluidBottomNavigation.accentColor = ContextCompat.getColor(this, R.color.button_color)
        fluidBottomNavigation.backColor = ContextCompat.getColor(this, R.color.bg_tab_Color)
        fluidBottomNavigation.textColor = ContextCompat.getColor(this, R.color.white)
        fluidBottomNavigation.iconColor = ContextCompat.getColor(this, R.color.icon_color)
        fluidBottomNavigation.iconSelectedColor = ContextCompat.getColor(this, R.color.white)
        // The list order fixes the positions 0, 1 and 2 that onTabSelected switches on.
        fluidBottomNavigation.items = listOf(
                FluidBottomNavigationItem(getString(R.string.home),
                        ContextCompat.getDrawable(this, R.drawable.home_active_icon)),
                FluidBottomNavigationItem(getString(R.string.favourites),
                        ContextCompat.getDrawable(this, R.drawable.favorite_inactive_icon)),
                FluidBottomNavigationItem(getString(R.string.setting),
                        ContextCompat.getDrawable(this, R.drawable.setting_inactive_icon))
        )
        fluidBottomNavigation.onTabSelectedListener = object : OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                // Reselecting the tab on show returns early. Otherwise the tab is recorded and a
                // fresh fragment is committed, so a tab keeps no state between visits. Positions
                // outside 0..2 do nothing.
                when (position) {
                    0 -> {
                        if (currentTab == "Home") return else currentTab = "Home"
                        commitFragment(HomeListFragment(viewModelFactory), "HomeListFragment")
                    }
                    1 -> {
                        if (currentTab == "Favourite") return else currentTab = "Favourite"
                        commitFragment(FavouriteFragment(viewModelFactory), "FavouritesListFragment")
                    }
                    2 -> {
                        if (currentTab == "Setting") return else currentTab = "Setting"
                        commitFragment(MoreFragment(viewModelFactory), "Setting")
                    }
                }
            }
        }

        Log.d(MainActivity::class.java.name, "************" + fluidBottomNavigation.labelFor)
    }


    // Posting to the main looper lets this be called from any thread while the dialog is still
    // built on the UI thread.
    override fun showDeactivationDialog() {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                try {
                    val okDialog = OkDialog(this@MainActivity, "whoops!", "Your account has been deactivated by Super Admin, please contact to our support team for further details")
                    okDialog.setListener(object : OkDialog.OkListener {
                        override fun onOk() {
                            // The login flag and token are cleared before StartActivity starts.
                            appSession.isLoginUser = false
                            appSession.token = ""
                            val intent = Intent(getApplicationContext(), StartActivity::class.java)
                            // CLEAR_TASK with NEW_TASK empties the task, so Back cannot return to
                            // this screen.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            intent.putExtra("isLogout", true)
                            startActivity(intent)
                            overridePendingTransition(R.anim.enter, R.anim.exit)
                            finish()
                        }
                    })
                    okDialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroy() {
        // The flag lives on ProductDetailFragment's companion, so it would outlive this activity
        // unless reset here.
        ProductDetailFragment.isShowFragment = false
        super.onDestroy()
    }

    // Logs the SHARE event with the given screen name and class as parameters.
    fun logShareEvent(view: View, name: String, type: String) {
        val params = Bundle()
        params.putString("screen_name", name)
        params.putString("screen_class", type)
        analytics?.logEvent(FirebaseAnalytics.Event.SHARE, params)
    }

    //with this way you track screens manually
    fun logScreenEvent(eventName: String, screenName: String, className: String) {
        // Unlike logShareEvent, the caller chooses the event name.
        val params = Bundle()
        params.putString("screen_name", screenName)
        params.putString("screen_class", className)
        analytics?.logEvent(eventName, params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first attached fragment whose class simple name equals EditProfileFragment, ignoring
        // case, receives this result.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.fragments.size > 0) {
                    for (i in fragmentManager.fragments.indices) {
                        val fragment = fragmentManager.fragments[i]
                        if (fragment != null) {
                            // Matching is by class-name string, so a renamed fragment class would
                            // no longer get the crop result.
                            if (fragment.javaClass.simpleName.equals("EditProfileFragment", ignoreCase = true)) {
                                fragment.onActivityResult(requestCode, resultCode, data)
                                break
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // The home tab must be attached: findFragmentByTag gives null after another tab has
        // replaced it, and the non-null cast then throws.
        if (requestCode == 1111) {
            val fragment = supportFragmentManager.findFragmentByTag("HomeListFragment") as HomeListFragment
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * The private setter leaves onCreate as the only writer.
         */
        var activityContext: Context? = null
            private set
    }
}
