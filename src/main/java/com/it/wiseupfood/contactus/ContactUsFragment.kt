/*
 * Shows a contact form, checks five fields and sends them through MoreViewModel.sendContactUs once
 * the device is online. onViewCreated wires everything: it sets the toolbar, adds touch and layout
 * listeners, and observes two LiveData streams. appSession fills in the name and email for a
 * signed-in non-guest user, and userResult closes the progress dialog and shows either success
 * (then leaves the screen) or the error message. The viewCreated flag is raised in onViewCreated
 * and cleared in onDestroyView, and the layout listener acts only while it is set. utilities is
 * assigned in onViewCreated, and validation needs it.
 */
package com.it.wiseupfood.contactus

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.more.MoreViewModel
import com.it.wiseupfood.util.InputValidator

/**
 * The injected factory builds MoreViewModel, and the two provider classes scope it to this
 * fragment's own ViewModelStore, not the activity's.
 */
class ContactUsFragment constructor(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment(), View.OnClickListener {
    private var viewCreated: Boolean = false
    /**
     * Kept in a field so that onDestroyView can remove the same instance that setupListeners
     * added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val viewModel: MoreViewModel by createViewModelLazy(
        MoreViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this)),
        { viewModelFactory }
    )

    /**
     * Casts the host to MainActivity and hides its bottom navigation while this screen is shown; a
     * failure in getAvailableHeight is printed and does not stop the rest of the setup.
     */
    private fun setupToolbar() {
        if (activity == null) return
        try {
            getAvailableHeight(activity as MainActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    activity?.onBackPressed()
                }
            })
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            resources.getString(R.string.contact_us)
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    /**
     * view is the root passed from onViewCreated, and the layout listener is registered on its
     * tree observer.
     */
    private fun setupListeners(view: View?) {
        requireView().findViewById<RoundTextView>(R.id.tvButton).setOnClickListener(this)
        requireView().findViewById<RoundEditText>(R.id.etDescription)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // While the description field has focus, the parent is told not to intercept
                    // touches, so the multi-line field scrolls its own text. Returning false still
                    // lets the field handle the event itself.
                    if (requireView().findViewById<RoundEditText>(R.id.etDescription).hasFocus()) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        when (event.action and MotionEvent.ACTION_MASK) {
                            // A scroll event gives interception back to the parent and is consumed
                            // here.
                            MotionEvent.ACTION_SCROLL -> {
                                v.parent.requestDisallowInterceptTouchEvent(false)
                                return true
                            }
                        }
                    }
                    return false
                }
            })
        layoutListener = object :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                if (isViewCreated()) {
                    try {

                        val r = Rect();
                        view!!.getWindowVisibleDisplayFrame(r);
                        // Example: a root height of 2000 and a visible frame from 0 to 1200 give
                        // 800, so the button is hidden; a frame bottom of 1950 gives 50, so the
                        // button is shown.
                        var heightDiff = view.rootView.height - (r.bottom - r.top);
                        if (heightDiff > 250) { // if more than 250 pixels, it's probably a keyboard...
                            // Returns early once the fragment has no activity, before requireView
                            // is called.
                            if (activity == null)
                                return
                            requireView()
                                .findViewById<RoundTextView>(R.id.tvButton).visibility =
                                View.GONE
                            Log.i(
                                javaClass.name,
                                "Keyboard is visible......................$heightDiff"
                            )
                        } else {
                            if (activity == null)
                                return
                            requireView().findViewById<RoundTextView>(R.id.tvButton).visibility =
                                View.VISIBLE
                            Log.i(
                                javaClass.name,
                                "Keyboard is invisible......." + heightDiff
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * validateInput fills these from the trimmed field text, and submitForm reads them to build
     * the request, so they hold the values from the last validation.
     */
    private var name = ""
    private var description = ""
    private var email = ""
    private var subject = ""
    private var mobileNumber = ""

    /*
     * Validating form
     */
    private fun validateInput(): Boolean {
        name = requireView().findViewById<RoundEditText>(R.id.et_first_name).text.toString().trim()
        description = requireView().findViewById<RoundEditText>(R.id.etDescription).text.toString().trim()
        mobileNumber = requireView().findViewById<RoundEditText>(R.id.et_mobile_number).text.toString().trim()
        subject = requireView().findViewById<RoundEditText>(R.id.et_subject).text.toString().trim()
        email = requireView().findViewById<RoundEditText>(R.id.et_email).text.toString().trim()
        // Each failing field adds one message rather than stopping at the first problem. An empty
        // name plus a 9-character mobile number therefore gives two entries in one dialog.
        var isValid = true
        val errorList = ArrayList<String>()
        if (TextUtils.isEmpty(name)) {
            errorList.add(resources.getString(R.string.name))
            isValid = false
        } else {
            // utilities is created in onViewCreated, so this only works after the view exists.
            if (!utilities.isValidName(name)) {
                errorList.add(resources.getString(R.string.valid_name))
                isValid = false
            }
        }

        if (TextUtils.isEmpty(email)) {
            errorList.add(resources.getString(R.string.email))
            isValid = false
        } else {
            if (!utilities.isValidEmail(email)) {
                errorList.add(resources.getString(R.string.email_invalid))
                isValid = false
            }
        }

        if (TextUtils.isEmpty(mobileNumber)) {
            errorList.add(resources.getString(R.string.mobile_number))
            isValid = false
        } else {

            // Only the length is checked, and it counts every character; "98765 43210" has 11 and
            // passes.
            if (mobileNumber.length < 10) {
                errorList.add(resources.getString(R.string.valid_mobile_no))
                isValid = false
            }
        }
        // Subject and message only need to be non-empty.
        if (TextUtils.isEmpty(subject)) {
            errorList.add(resources.getString(R.string.subject))
            isValid = false
        }
        if (TextUtils.isEmpty(description)) {
            errorList.add(resources.getString(R.string.message))
            isValid = false
        }

        if (!isValid) {
            showMessageListDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.validation_sub_title),
                errorList
            )
        }
        return isValid
    }

    private fun submitForm() {
        if (!validateInput())
            return

        if (!validateInput())
            return


        // The network is checked after field validation, so field errors are shown first even when
        // offline.
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }
        // These keys are the request field names handed to the view model.
        val params = HashMap<String, String>()
        params["name"] = name
        params["email"] = email
        params["message"] = description
        params["mobile_number"] = mobileNumber
        params["subject"] = subject
        // The userResult observer dismisses this dialog when a result arrives.
        showProgressDialog()
        viewModel.sendContactUs(params)
    }

    override fun onClick(v: View?) {
        // The submit button is the only view that registers this fragment as its click listener.
        if (v == requireView().findViewById<RoundTextView>(R.id.tvButton)) {
            if (!validateInput())
                return
            submitForm()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.contact_us, container, false)
    }

    /**
     * When started with a target fragment and a non-zero request code, reports RESULT_OK with an
     * empty Intent on destroy, whether or not the form was sent.
     */
    override fun onDestroy() {
        if (targetFragment != null && targetRequestCode != 0)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent())
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        viewCreated = false
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any listener is attached, so a click can never reach validation without
        // it.
        utilities = InputValidator(requireContext())
        viewCreated = true
        setupToolbar()
        setupListeners(view)
        // The session is requested first, and the observer receives it once loaded.
        viewModel.loadAppSession()
        viewModel.appSession.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                this.appSession = it
                // Prefills only when the session has a token and guest mode is off.
                if (!appSession.token.isNullOrEmpty() && !MoreFragment.guestMode)
                    prefillUserData()
            }
        })
        // On success it shows the server message and goes back; anything else shows it.message. An
        // exception, including a null result or null message, is caught and printed.
        viewModel.userResult.observe(viewLifecycleOwner, Observer {
            dismissProgressDialog()
            try {
                if (it != null && it.status == Status.SUCCESS) {
                    showMessageDialog(
                        requireContext(),
                        resources.getString(R.string.success), it.data!!.message.orEmpty()
                        )

                    requireActivity().onBackPressed()
                } else {

                    showMessageDialog(
                        requireContext(),
                        resources.getString(R.string.whoops),
                        it?.message!!
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        })
    }

    /**
     * Runs only when the current user has a non-empty first name.
     */
    fun prefillUserData() {
        if (MoreFragment.currentUser != null && (!MoreFragment.currentUser?.firstName.isNullOrEmpty())) {
            // The name field gets first and last name joined by a space, and the email field gets
            // the e-mail.
            requireView().findViewById<EditText>(R.id.et_first_name).setText("${MoreFragment.currentUser?.firstName} ${MoreFragment.currentUser?.lastName}")
            requireView().findViewById<EditText>(R.id.et_email).setText(MoreFragment.currentUser?.email)
        }
    }

    /**
     * The layout listener reads this before touching any views.
     */
    fun isViewCreated(): Boolean {
        return viewCreated
    }
}
