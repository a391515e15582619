/*
 * Shows the settings screen for a signed-in or guest user and routes each of its rows to another
 * screen or to logout. On view creation it asks MoreViewModel for URL data and the app session,
 * and keeps a shimmer placeholder up until the session shows a guest or the user profile comes
 * back. The session, profile and URL LiveData observers fill appSession, currentUser and
 * imageBaseUrl, and updateProfileSection lays out the screen from them. Every tappable view shares
 * one onClick, which opens a fragment into R.id.container, shows a photo zoom, or clears the
 * session and restarts at StartActivity. guestMode and currentUser sit in the companion, so every
 * instance shares them.
 */
package com.it.wiseupfood.contactus

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.facebook.shimmer.ShimmerFrameLayout
import com.it.wiseupfood.MyApplication
import com.it.wiseupfood.PrivacyPolicyFragment
import com.it.wiseupfood.R
import com.it.wiseupfood.TermsAndConditionsFragment
import com.it.wiseupfood.WhoWeAreFragment
import com.it.wiseupfood.adapter.PhotoZoomFragment
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.base.core.customview.roundview.RoundedImageView
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.changepassword.ChangePasswordFragment
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.dialog.ConfirmDialog
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.StartActivity
import com.it.wiseupfood.features.more.MoreViewModel
import com.it.wiseupfood.util.InputValidator
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * The factory passed in builds MoreViewModel and is also handed to the three document screens that
 * onClick opens.
 */
class MoreFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(), View.OnClickListener {


    /**
     * This class never assigns these lateinit fields, so they must be set before the rows that
     * open them are tapped. Otherwise onClick throws UninitializedPropertyAccessException.
     */
    lateinit var changePassword: ChangePasswordFragment
    lateinit var editProfile: EditProfileFragment
    lateinit var helpUs: HelpUsFragment
    lateinit var contactUs: ContactUsFragment
    lateinit var termsConditionFragment: TermsAndConditionsFragment
    lateinit var privacyPolicyFragment: PrivacyPolicyFragment

    /**
     * Scoped to this fragment and built by the constructor's factory. It is first touched in
     * onViewCreated, after the view exists.
     */
    private val moreViewModel by viewModels<MoreViewModel> { viewModelFactory }


    /**
     * Prefix joined with currentUser.image to form the profile image path: base "dir/" and image
     * "a.jpg" give "dir/a.jpg". It stays empty until the urlData observer sets it from
     * directories.bannerDir.
     */
    var imageBaseUrl = ""

    /**
     * Companion fields live as long as the process, so a value set here outlives this fragment and
     * is seen by the next instance.
     */
    companion object {

        var guestMode: Boolean = false
        /**
         * Reset to a blank UserDto in onViewCreated, replaced by the fetched profile on success,
         * and set to null by logout.
         */
        var currentUser: UserDto? = null
        var facebookUrl: String? = null


    }

    /**
     * Shows the main activity's navigation for this screen. Only getAvailableHeight is inside the
     * try, so a failure there is printed and the navigation is still made visible.
     */
    private fun openMainTab() {
        if (activity == null) return
        try {
            getAvailableHeight(activity as MainActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (activity as MainActivity).setNavigationVisibility(View.VISIBLE)

    }


    /**
     * Sends every tap on these views to onClick, which tells them apart by comparing views. This
     * needs the inflated view, so it runs from onViewCreated.
     */
    private fun bindClickListeners() {

        requireView().findViewById<LinearLayout>(R.id.llEditProfile).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvChangePassword).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvEditProfile).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvHelpSupport).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvWhoWeAre).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvContactUs).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTermCondition).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.rll_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvLogout).setOnClickListener(this)
        requireView().findViewById<RoundedImageView>(R.id.ivProfile).setOnClickListener(this)
    }

    /**
     * Lays out the profile area in one of two states. With no token or in guest mode, the account
     * rows are hidden and rll_login acts as a login button. Otherwise the account rows are shown,
     * rll_login is restyled for logout, and name, email and photo come from currentUser. Any
     * exception, including requireView failing once the view is gone, is caught and printed,
     * leaving the layout as far as it got.
     */
    @SuppressLint("CheckResult")
    private fun updateProfileSection() {
        try {
            if (appSession.token.isNullOrEmpty() || guestMode) {
                requireView().findViewById<View>(R.id.editView).visibility = View.GONE
                requireView().findViewById<View>(R.id.change_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_privacy).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvLogout).visibility = View.GONE
                requireView().findViewById<RoundTextView>(R.id.rll_login).visibility =
                    View.VISIBLE

                requireView().findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvEditProfile).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvChangePassword).visibility =
                    View.GONE

            } else {

                requireView().findViewById<View>(R.id.editView).visibility = View.VISIBLE
                requireView().findViewById<RoundTextView>(R.id.rll_login).visibility =
                    View.VISIBLE


                // The same button is reused for logout: only its colour, text colour and label
                // change here. onClick picks its action with the same token and guestMode test
                // used above.
                requireView().findViewById<RoundTextView>(R.id.rll_login).delegate.backgroundColor =
                    requireContext().getColor(R.color.google_button_color)
                requireView().findViewById<RoundTextView>(R.id.rll_login)
                    .setTextColor(requireContext().getColor(R.color.white))
                requireView().findViewById<RoundTextView>(R.id.rll_login)
                    .setText(requireContext().getString(R.string.logout))


                requireView().findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
                requireView().findViewById<View>(R.id.change_view).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvEditProfile).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvChangePassword).visibility =
                    View.VISIBLE


                requireView().findViewById<TextView>(R.id.tvEmail).visibility = View.VISIBLE

                // A null firstName or email throws here. The outer catch swallows it, so the
                // rest of the signed-in layout is not applied.
                requireView().findViewById<TextView>(R.id.tvProfileName).text =
                    "${currentUser!!.firstName!!} ${currentUser!!.lastName}"

                requireView().findViewById<TextView>(R.id.tvEmail).text =
                    currentUser!!.email!!


                // The photo loads only when there is an image path. Otherwise ivProfile keeps its
                // current drawable and no progress bar is shown.
                if (!currentUser!!.image.isNullOrEmpty()) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.VISIBLE

                    // Picasso loads asynchronously and shows user_default while waiting and on
                    // failure. Both callbacks only hide the progress bar.
                    Picasso.get()
                        .load("${imageBaseUrl}${currentUser!!.image}")
                        .placeholder(R.drawable.user_default)
                        .error(R.drawable.user_default)
                        .into(requireView().findViewById<RoundedImageView>(R.id.ivProfile), object : Callback {
                            override fun onSuccess() {
                                // The callback can arrive after the view is destroyed. The
                                // nullable view property is read instead of requireView, which
                                // would throw in that case.
                                if (view?.findViewById<ProgressBar>(R.id.progressBar) != null) {
                                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                        View.GONE
                                }


                            }

                            override fun onError(e: Exception) {
                                if (view?.findViewById<ProgressBar>(R.id.progressBar) != null) {
                                    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
                                        View.GONE
                                }
                            }

                        }
                        )


                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears login state in appSession and the shared currentUser, then starts StartActivity with
     * isLogout set to true. NEW_TASK with CLEAR_TASK removes the existing activities from the
     * task, so back does not return here, and finish() also ends the current activity.
     */
    fun logout() {
        appSession.isLoginUser = false
        // An empty token makes every isNullOrEmpty check in this class treat the session as a
        // guest, and the next account's profile is fetched afresh.
        appSession.token = ""
        currentUser = null
        val intent = Intent(requireActivity().applicationContext, StartActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("isLogout", true)
        startActivity(intent)
        // Swaps the default transition for the app's enter and exit animations. It must follow
        // startActivity to apply to that transition.
        requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit)
        requireActivity().finish()
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity == null) return

    }


    /**
     * when(v) compares v with each looked-up view by equality, and only the first matching branch
     * runs. Each branch looks its view up again with requireView, so this must only run while the
     * fragment's view exists.
     */
    override fun onClick(v: View) {
        when (v) {

            // currentUser is non-null here from onViewCreated until logout nulls it. The zoom
            // screen gets the full image path and type "user" as arguments. It is added over the
            // container with a fade rather than replacing this screen.
            requireView().findViewById<RoundedImageView>(R.id.ivProfile) -> {


                if (!currentUser!!.image.isNullOrEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("image", "${imageBaseUrl}${currentUser!!.image}")
                    bundle.putString("type", "user")

                    val photoZoomFragment = PhotoZoomFragment()
                    photoZoomFragment.arguments = bundle
                    addFragmentWithFade(
                        R.id.container,
                        photoZoomFragment,
                        "PictureZoomFragment"
                    )
                }


            }

            // Each of these rows replaces the container's content with a held fragment instance
            // and records the change on the back stack. Every branch passes the same "Setting"
            // argument.
            requireView().findViewById<TextView>(R.id.tvChangePassword) -> {
                replaceFragmentWithBackStack(
                    R.id.container,
                    changePassword,
                    "ChangePassword",
                    "Setting"
                )
            }

            requireView().findViewById<TextView>(R.id.tvEditProfile) -> {
                replaceFragmentWithBackStack(
                    R.id.container,
                    editProfile,
                    "EditProfile",
                    "Setting"
                )
            }

            requireView().findViewById<TextView>(R.id.tvHelpSupport) -> {
                replaceFragmentWithBackStack(
                    R.id.container,
                    helpUs,
                    "HelpUs",
                    "Setting"
                )
            }

            // The three document screens need the network, so each first checks connectivity and
            // otherwise shows the whoops dialog. Each tap builds a new fragment with the shared
            // factory and a title argument. linkedFragment and savedState are inherited fields
            // that are overwritten on every such tap.
            requireView().findViewById<TextView>(R.id.tvWhoWeAre) -> {
                if (utilities.isNetworkConnected()) {
                    linkedFragment = WhoWeAreFragment(viewModelFactory)
                    savedState = Bundle()
                    savedState?.putString("title", resources.getString(R.string.about))
                    linkedFragment?.arguments = savedState

                    replaceFragmentWithBackStack(
                        R.id.container, linkedFragment!!,
                        "whoWeAre", "Setting"
                    )
                } else {
                    showMessageDialog(
                        requireActivity(),
                        resources.getString(R.string.whoops),
                        resources.getString(R.string.network_error)
                    )
                }
            }

            requireView().findViewById<TextView>(R.id.tvContactUs) -> {
                replaceFragmentWithBackStack(
                    R.id.container,
                    contactUs,
                    "ContactUs",
                    "Setting"
                )
            }

            requireView().findViewById<TextView>(R.id.tvTermCondition) -> {
                // Same pattern as tvWhoWeAre, using the terms_condition title.
                if (utilities.isNetworkConnected()) {

                    linkedFragment = TermsAndConditionsFragment(viewModelFactory)
                    savedState = Bundle()
                    savedState?.putString("title", resources.getString(R.string.terms_condition))
                    linkedFragment?.arguments = savedState
                    replaceFragmentWithBackStack(
                        R.id.container, linkedFragment!!, "TermsandConditions",
                        "Setting"
                    )
                } else {
                    showMessageDialog(
                        requireActivity(),
                        resources.getString(R.string.whoops),
                        resources.getString(R.string.network_error)
                    )
                }
            }


            // Guests go straight to the start screen; signed-in users confirm the logout first
            requireView().findViewById<RoundTextView>(R.id.rll_login) -> {
                // The stored image is cleared before either path runs, so it stays cleared even if
                // the user then dismisses the confirm dialog.
                appSession.image = ""
                if (appSession.token.isNullOrEmpty() || guestMode) {
                    logout()
                } else {
                    val dialog = ConfirmDialog(
                        requireActivity(),
                        resources.getString(R.string.confirm),
                        resources.getString(R.string.logout_confirm_message)
                    )
                    dialog.setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onConfirm() {
                            logout()
                        }
                        // logout() runs from onConfirm. onDismiss is left empty.
                        override fun onDismiss() {}
                    })


                    dialog.show()
                }


            }

            // Same pattern as tvWhoWeAre, using the privacy_policy title.
            requireView().findViewById<TextView>(R.id.tvPrivacyPolicy) -> {
                if (utilities.isNetworkConnected()) {
                    linkedFragment = PrivacyPolicyFragment(viewModelFactory)
                    savedState = Bundle()
                    savedState?.putString("title", resources.getString(R.string.privacy_policy))
                    linkedFragment?.arguments = savedState

                    replaceFragmentWithBackStack(
                        R.id.container, linkedFragment!!,
                        "PrivacyPolicyFragment", "Setting"
                    )
                } else {
                    showMessageDialog(
                        requireActivity(),
                        resources.getString(R.string.whoops),
                        resources.getString(R.string.network_error)
                    )
                }
            }


            // Unlike rll_login, this row always asks for confirmation and leaves appSession.image
            // untouched.
            requireView().findViewById<TextView>(R.id.tvLogout) -> {

                val dialog = ConfirmDialog(
                    requireActivity(),
                    resources.getString(R.string.confirm),
                    resources.getString(R.string.logout_confirm_message)
                )
                dialog.setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        logout()
                    }
                    override fun onDismiss() {}
                })


                dialog.show()
            }


        }
    }


    /**
     * Inflates the layout without attaching it; the fragment manager attaches the returned view to
     * the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.more, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Steps run in a fixed order. injectMore comes first, then utilities, which onClick needs,
     * then navigation and listeners. Last come the ViewModel requests, whose results arrive
     * through the three observers below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MyApplication.getComponent().injectMore(this)


        // A blank user is set so that the !! reads of currentUser in onClick find an object, not
        // null, before any profile has loaded.
        currentUser = UserDto()

        // Supplies isNetworkConnected for the document rows in onClick.
        utilities = InputValidator(requireContext())

        openMainTab()

        bindClickListeners()

        // Both requests start together. Their results reach the observers below, which also end
        // the loading state.
        moreViewModel.fetchUrlData()
        moreViewModel.loadAppSession()

        // Until a result arrives, the shimmer runs and the settings list is hidden.
        view.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).startShimmer()
        view.findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.GONE



        // A null session is ignored and the shimmer keeps running. With a token and no guest mode,
        // the profile is fetched and the userResult observer ends loading. Otherwise the guest
        // layout is shown at once.
        moreViewModel.appSession.observe(viewLifecycleOwner) {
            if (it != null) {
                appSession = it

                if (!appSession.token.isNullOrEmpty() && !guestMode) {
                    moreViewModel.fetchUserProfile("")
                } else {
                    view.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).stopShimmer()
                    view.findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility =
                        View.GONE
                    view.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.VISIBLE
                    updateProfileSection()
                }
            }
        }

        // The shimmer stops on any result. On success the list is shown, and currentUser is
        // replaced by the data before updateProfileSection lays out the signed-in state. On any
        // other status only tv_error is shown, and ll_setting stays hidden.
        moreViewModel.userResult.observe(viewLifecycleOwner) {

            view.findViewById<ShimmerFrameLayout>(R.id.shimmerViewContainer).stopShimmer()
            view.findViewById<FrameLayout>(R.id.shimmerViewContainer).visibility = View.GONE

            if (it.status === Status.SUCCESS) {
                view.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.VISIBLE

                if (!TextUtils.isEmpty(it?.data?.result.toString())) {
                    currentUser = it?.data

                    updateProfileSection()


                }
            } else {
                view.findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE



            }

        }

        // imageBaseUrl is read when updateProfileSection runs. A profile that arrives before this
        // data loads its photo with an empty prefix, and nothing here reloads it.
        moreViewModel.urlData.observe(viewLifecycleOwner) {

            it?.also {
                if (it.directories != null) {
                    imageBaseUrl = it.directories!!.bannerDir!!
                }
            }


        }

    }
}
