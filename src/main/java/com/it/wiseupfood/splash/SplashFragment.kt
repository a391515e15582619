/*
 * Drives the splash screen: it loads the stored session, requests base URL and app version data,
 * and from that response either shows an upgrade dialog or waits and moves on. The steps are
 * chained through LiveData, so the base URL is requested only after a session is observed, and
 * navigation starts only from the urlLiveData observer. Navigation goes to MainActivity when a
 * notification code was passed or the user is logged in, otherwise to the tutorial or sign-in
 * screen. A main-looper Handler holds the delayed step.
 */
package com.it.wiseupfood.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.R
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.tutorial.TutorialFragment
import com.it.wiseupfood.util.InputValidator
import com.it.wiseupfood.dialog.UpgradeDialog

class SplashFragment(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment() {

    private val viewModel: SplashViewModel by viewModels {
        viewModelFactory
    }


    lateinit var signinFragment: SignInFragment
    lateinit var tutorialFragment: TutorialFragment

    /**
     * A non-empty code sends navigation straight to MainActivity, ahead of the login check.
     */
    var code: String = ""
        private set

    private val handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read rather than savedInstanceState, so code stays empty unless a "code"
        // key was supplied.
        savedState = arguments
        if (savedState != null) {
            if (savedState!!.containsKey("code")) {
                code = savedState!!.getString("code", "")
            }
            if (savedState!!.containsKey("url")) {
                savedState!!.getString("url", "")
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending navigation is dropped with the view; a new view requests it again.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity == null) {
            return
        }
        // A target fragment with a non-zero request code gets RESULT_OK and an empty Intent when
        // this fragment is destroyed, provided an activity is still attached.
        if (targetFragment != null && targetRequestCode != 0) {
            targetFragment!!.onActivityResult(
                targetRequestCode,
                android.app.Activity.RESULT_OK,
                Intent()
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the session observer fires, because requestBaseUrl dereferences
        // utilities.
        utilities = InputValidator(requireContext())


        viewModel.getAppSession()
        viewModel.appSessionLiveData.observe(this.viewLifecycleOwner, {
            if (it != null) {
                appSession = it
                requestBaseUrl()
            }
            })

        viewModel.urlLiveData.observe(viewLifecycleOwner, {
            // Only a SUCCESS response acts; any other status leaves the screen on the splash.
            if (it != null && !TextUtils.isEmpty(it.data.toString())) {
                if (Status.SUCCESS == it.status) {
                    val list = it.data
                    if (list?.appVersion != null && !list.appVersion!!.isRequired.isNullOrEmpty()) {
                        // Both "yes" and "no", ignoring case, show the upgrade dialog; any other
                        // value, or a missing or empty flag, leads to navigation after 3000 ms.
                        if (list.appVersion!!.isRequired!!.equals("yes", true) || list.appVersion!!.isRequired!!.equals(
                                "no",
                                true
                            )
                        ) {
                            val versionDialog = UpgradeDialog(
                                requireContext(),
                                requireContext().getString(R.string.update_app_message)
                            )
                            versionDialog.setListener(object : UpgradeDialog.UpgradeListener {
                                override fun onUpgradeClicked() {
                                    openStore()
                                    requireActivity().finish()
                                }

                                override fun onRemindMeClicked() {
                                    navigateAfterDelay((3000))
                                }
                            })

                            // With "yes" the remind-me choice is hidden, so the only listener path
                            // left is the upgrade, which opens the store and finishes the
                            // activity.
                            if (list.appVersion!!.isRequired!!.equals("yes", true)) {
                                versionDialog.setRemindMeVisibility(View.GONE)
                            }

                            versionDialog.show()
                            // Returning here stops navigation from also being scheduled while the
                            // dialog is open.
                            return@observe
                        }
                        navigateAfterDelay((3000))
                    }
                    else {
                        navigateAfterDelay((3000))
                    }
                }
            }
        })
    }
    private fun requestBaseUrl() {
        // Without a network only the error dialog appears; nothing is requested, so no navigation
        // follows.
        if (!utilities!!.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(), resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["app_version"] = utilities!!.getAppVersionCode()
        hashMap["device"] = "android"
        viewModel.getBaseUrl(hashMap)
    }

    /**
     * Runs on the main looper after the given delay, 3000 ms at every call here, checking in
     * order: code, login state, then isShow.
     */
    private fun navigateAfterDelay(delay: Long) {
        handler.postDelayed({
            //If a notification code was received, open the main screen
            if (!code.isNullOrEmpty()) {
                val intent = Intent(requireActivity(), MainActivity::class.java)
                if (arguments != null) { intent.putExtras(requireArguments()) }
                startActivity(intent)
                requireActivity().finish()
            } else if (appSession.isLoginUser) {
                val intent = Intent(requireActivity(), MainActivity::class.java)
                if (arguments != null) {
                    intent.putExtras(requireArguments())
                }
                startActivity(intent)
                requireActivity().finish()
            } else {
                val tag: String
                // Only an exact, case-sensitive "yes" picks the tutorial; any other value picks
                // sign-in.
                if (appSession.isShow.equals("yes")) {
                    linkedFragment = TutorialFragment(viewModelFactory)
                    tag = "TutorialScreen"
                } else {
                    linkedFragment = SignInFragment(viewModelFactory)
                    tag = "Signin"
                }
                replaceFragmentWithSlide(R.id.container, linkedFragment!!, tag)

            }
        }, delay)
    }

    private fun openStore() {
        // Any Exception from startActivity, such as no app able to open the link, is printed, so
        // the caller still finishes the activity.
        try {
            val appPackageName = "com.it.wiseupfood"
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
            requireActivity().startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
