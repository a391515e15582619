package com.it.wiseupfood.contactus

import android.animation.AnimatorInflater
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
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundEditText
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.more.MoreViewModel
import com.it.wiseupfood.util.InputValidator

/**
 * The factory builds the MoreViewModel that the observers and the submit step share. The fragment
 * implements View.OnClickListener so that the submit button can register the fragment itself as
 * its handler.
 */
class HelpUsFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(), View.OnClickListener {
    private val viewModel: MoreViewModel by viewModels { viewModelFactory }
    /**
     * name, description and email hold the trimmed form values that validateInput captures, so
     * submitForm sends exactly the text that passed validation.
     */
    private var name = ""
    private var description = ""
    private var email = ""
    /**
     * Kept as a field so onDestroyView can remove the same listener instance that setupListeners
     * added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Fills the name field with the first and last name joined by one space, and the email field
     * from MoreFragment.currentUser. For example, first name "A" and last name "B" give "A B".
     * Nothing happens when there is no current user, and requireView throws if the view does not
     * exist yet.
     */
    fun prefillUserInfo() {
        val user = MoreFragment.currentUser
        if (user != null) {
            // Without a first name nothing is prefilled.
            if (!user.firstName.isNullOrEmpty()) {
                requireView().findViewById<RoundEditText>(R.id.et_first_name)
                    .setText("${user.firstName} ${user.lastName}")
                    requireView().findViewById<RoundEditText>(R.id.et_email)
                    .setText(user.email)
            }
        }
    }

    /**
     * Set to true in onViewCreated and never reset here. The layout listener checks it before
     * touching any view.
     */
    var isViewReady = false
        private set
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewReady = true
        // The validator must exist before any click, because validateInput and submitForm call
        // utilities.
        utilities = InputValidator(requireContext())
        initToolbar(view)
        setupListeners(view)
        // loadAppSession feeds the appSession LiveData observed next. Prefill runs only when the
        // session token is non-empty and MoreFragment.guestMode is false.
        viewModel.loadAppSession()
        viewModel.appSession.observe(viewLifecycleOwner, Observer {
            it?.let {
                appSession = it
                if (!appSession.token.isNullOrEmpty()) {
                    val isGuest = MoreFragment.guestMode
                    if (!isGuest) prefillUserInfo()
                }
            }
        })
        // Each result of sendHelpUs first dismisses the progress dialog that submitForm showed. A
        // success with data shows its message and goes back, and a success without data shows
        // nothing. Any other status shows the result's message, and the non-null assertions throw
        // if the result or its message is null.
        viewModel.userResult.observe(viewLifecycleOwner, Observer {
            dismissProgressDialog()
            if (it?.status == Status.SUCCESS) {
                it.data?.let {
                    showMessageDialog(
                        requireContext(),
                        resources.getString(R.string.success),
                        it.message.orEmpty()
                    )
                    requireActivity().onBackPressed()
                }
            } else showMessageDialog(
                requireContext(),
                resources.getString(R.string.whoops),
                it!!.message!!
            )
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching, because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(
            R.layout.help_us,
            container,
            false
        )
    }

    /**
     * Applies the app bar animator, wires the back arrow to the activity's back handling and sets
     * the title. It then hides MainActivity's navigation. An exception from getAvailableHeight is
     * caught and printed, so the navigation is still hidden afterwards.
     */
    private fun initToolbar(view: View) {
       val appBarLayout =  view.findViewById<AppBarLayout>(R.id.appBar)
         appBarLayout.stateListAnimator = AnimatorInflater.loadStateListAnimator(requireContext(), R.animator.appbar_animator)

        requireView().findViewById<ImageView>(R.id.ivBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    activity?.onBackPressed()
                }
            })
        val tvTitle =requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = this@HelpUsFragment.resources.getString(R.string.help_support)
        // Without an attached activity the rest is skipped, and navigation visibility stays
        // unchanged.
        if (activity == null) return
        try {
            getAvailableHeight(activity as MainActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    /**
     * view is the root passed from onViewCreated. The layout listener both measures through it and
     * is registered on its observer.
     */
    private fun setupListeners(view: View?) {
        requireView().findViewById<RoundTextView>(R.id.tvButton).setOnClickListener(this)
        // While the description field has focus, it asks its parent not to intercept touches, so
        // the field scrolls its own text instead of the enclosing container. On ACTION_SCROLL it
        // hands interception back and consumes the event. Returning false in every other case lets
        // the EditText handle the touch normally.
        requireView().findViewById<RoundEditText>(R.id.etDescription).setOnTouchListener(object : View.OnTouchListener {
             override fun onTouch(v: View, event: MotionEvent): Boolean {
                 if (requireView().findViewById<RoundEditText>(R.id.etDescription).hasFocus()) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_SCROLL -> {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            return true
                        }
                    }
                }
                return false
            }
        })
        // Runs on every global layout pass and treats the difference between the root height and
        // the visible frame as the keyboard height. For example, a 2000 px root with a 1200 px
        // visible frame gives 800, which is above 250, so the submit button is hidden. A
        // difference of 100 shows it again.
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!isViewReady) return
                    try {
                        val r = Rect()
                        //r will be populated with the coordinates of your view that area still visible.
                        view!!.getWindowVisibleDisplayFrame(r)
                        val heightDiff = view.rootView.height - (r.bottom - r.top)

                        if (heightDiff > 250) { // if more than 250 pixels, its probably a keyboard...
                            // Returning when detached keeps requireView from throwing after the
                            // fragment leaves its activity.
                            if (activity == null) return
                            requireView().findViewById<RoundTextView>(R.id.tvButton).visibility = View.GONE
                            Log.i(
                                javaClass.name,
                                "Keyboard is visible......................$heightDiff"
                            )
                        } else {
                            if (activity == null) return
                            requireView().findViewById<RoundTextView>(R.id.tvButton).visibility = View.VISIBLE
                            Log.i(javaClass.name, "Keyboard is invisible......." + heightDiff)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }

            }
        view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Validating user details form
     */
    private fun validateInput(): Boolean {
        // All four fields are read and trimmed first, then checked in a fixed order: name, email,
        // title, description. Name and email add either an "empty" or an "invalid" message, while
        // title and description only check for empty. For example, an empty name and a malformed
        // email give two messages and a result of false.
        name =  requireView().findViewById<RoundEditText>(R.id.et_first_name).text.toString().trim()
        description =  requireView().findViewById<RoundEditText>(R.id.etDescription).text.toString().trim()
        email =  requireView().findViewById<RoundEditText>(R.id.et_email).text.toString().trim()
        title =  requireView().findViewById<RoundEditText>(R.id.et_title).text.toString().trim()
        // Starts true and is only ever set to false, so any single failing field makes the whole
        // form invalid.
        var checkValid = true
        val message = ArrayList<String>()

        // name
        if (TextUtils.isEmpty(name))  {
            message.add(resources.getString(R.string.name))
            checkValid = false
        } else if (!utilities.isValidName(name) ) {
            message.add(resources.getString(R.string.valid_name))
            checkValid = false
        }


        // email
        if (TextUtils.isEmpty(email)) {
            message.add(resources.getString(R.string.email))
            checkValid = false
        } else if (!utilities.isValidEmail(email)) {
            message.add(resources.getString(R.string.email_invalid))
            checkValid = false
        }

        // title
        if (TextUtils.isEmpty(title)) {
            message.add(resources.getString(R.string.title))
            checkValid = false
        }

        if (TextUtils.isEmpty(description)) {
            message.add(resources.getString(R.string.query))
            checkValid = false
        }
        // Every failure is listed in one dialog instead of stopping at the first one.
        if (!checkValid) {
            showMessageListDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.validation_sub_title),
                message
            )
        }
        return checkValid
    }


    /**
     * The network check comes after validation, so input errors are reported even when offline.
     * The keys name, email, title and query are what sendHelpUs receives. The userResult observer
     * dismisses the progress dialog shown here.
     */
    private fun submitForm() {
        if (!validateInput()) {
            return
        }
        if (!utilities.isNetworkConnected()) {
            showMessageDialog(
                requireActivity(),
                resources.getString(R.string.whoops),
                resources.getString(R.string.network_error)
            )
            return
        }
        val params = HashMap<String,String>()
        params["name"] = name
        params["email"] = email
        params["title"] = title
        params["query"] = description
        showProgressDialog()
        viewModel.sendHelpUs(params)
    }

    override fun onClick(v: View) {
        // Only the submit button is handled. Clicks from any other view passed here are ignored.
        if (v == requireView().findViewById<RoundTextView>(R.id.tvButton)) {
            if (!validateInput()) return
            submitForm()
        }

    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            // The arguments are kept as savedState. A "title" key whose string value is null
            // throws NullPointerException and fails creation, while a missing key passes. The !!
            // cannot fail here because savedState was just set from non-null arguments.
            if (arguments != null) {
                savedState = arguments
                if (savedState?.containsKey("title")!! && savedState?.getString("title") == null) throw NullPointerException()
            }
    }
    override fun onDestroy() {
        // When a target fragment and a non-zero request code are set, the target receives
        // RESULT_OK with an empty Intent on destruction, whether or not a form was sent.
        if (targetFragment != null && targetRequestCode != 0) {
            targetFragment!!.onActivityResult(
                targetRequestCode,
                Activity.RESULT_OK,
                Intent()
            )
        }
        super.onDestroy()
    }

}
