/*
 * Runs a change-password screen: three masked password fields, a show/hide icon for each, and a
 * submit button that validates the input and sends it to the view model. On submit, onClick calls
 * validateInputs, which copies the trimmed field text into the password fields; a network check
 * follows, then the old and new passwords go to ForgotPasswordViewModel.changePassword. The answer
 * comes back through the LiveData observer set up in onViewCreated, which closes the progress
 * dialog and shows a success or error message. A global layout listener hides the submit button
 * while the window's visible frame is much shorter than the root view.
 */
package com.it.wiseupfood.changepassword

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.it.wiseupfood.MyApplication
import com.it.wiseupfood.PasswordMask
import com.it.wiseupfood.R
import com.it.wiseupfood.base.api.dto.UserDto
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.util.InputValidator

/**
 * The factory given to the constructor is the only source the viewModels delegate uses to build
 * the view model.
 */
class ChangePasswordFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(),
    View.OnClickListener {

    /**
     * These three hold the trimmed text from the last validateInputs call, and the submit branch
     * of onClick reads them straight after; they are not kept in step with later typing.
     */
    private var newPassword = ""
    private var confirmPassword = ""
    private var oldPassword = ""

    /**
     * Built lazily on first access, which happens in onViewCreated when the observer is attached,
     * and then kept for the life of the fragment.
     */
    private val viewModel: ForgotPasswordViewModel by viewModels { viewModelFactory }

    /**
     * Set in onViewCreated before setupListeners registers the layout listener, which returns
     * early while this is false.
     */
    private var viewReady = false
    /**
     * Each flag matches the icon of one field and starts false, because setupListeners masks every
     * field with PasswordMask.
     */
    private var isOldPasswordVisible = false
    private var isNewPasswordVisible = false
    private var isConfirmPasswordVisible = false
    /**
     * Kept only so that onDestroyView can remove the same listener instance it added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // Looks up a view inside this fragment's layout
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * The cast on the last line sits outside the try, so the host activity must be a MainActivity
     * by the time this runs.
     */
    private fun setupToolbar() {
        if (getActivity() == null) {
            return
        }
        try {
            val activity = getActivity() as MainActivity
            getAvailableHeight(activity)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // The back icon has its own lambda, so it does not go through onClick.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        val mTitle = findViewById<TextView>(R.id.tvTitle)
        mTitle.text = resources.getString(R.string.change_password)
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    private fun setupListeners(root: View) {
        findViewById<RoundTextView>(R.id.tvButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivOldShowPassword).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivNewShowPassword).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivConfirmShowPassword).setOnClickListener(this)

        // All three fields start masked, which agrees with the visibility flags all starting
        // false.
        findViewById<EditText>(R.id.edtOldPassword).transformationMethod = PasswordMask()
        findViewById<EditText>(R.id.edtNewPassword).transformationMethod = PasswordMask()
        findViewById<EditText>(R.id.edtConfirmPassword).transformationMethod = PasswordMask()

        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!isViewReady) return
                try {
                    val rect = Rect()
                    root.getWindowVisibleDisplayFrame(rect)
                    // Example: with a root view 2000 px tall and a visible frame from 0 to 1200,
                    // heightdiff is 800, which is above 250, so the button is hidden.
                    val heightdiff: Int =
                        root.rootView.height - (rect.bottom - rect.top)
                    if (heightdiff > 250) { // Value should be less than keyboard's height
                        findViewById<RoundTextView>(R.id.tvButton).visibility = View.GONE
                        Log.i(javaClass.name, "Keyboard is visible......................")
                    } else {
                        findViewById<RoundTextView>(R.id.tvButton).visibility = View.VISIBLE
                        Log.i(javaClass.name, "Keyboard is invisible.......")
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }.also { layoutListener = it })
    }

    /**
     * Checks every rule rather than stopping at the first failure, so the dialog lists all the
     * problems at once; it returns false after showing the dialog, and true when every check
     * passes.
     */
    private fun validateInputs(): Boolean {
        // Side effect: these assignments fill the fields that the submit branch of onClick sends
        // to the view model.
        newPassword = findViewById<EditText>(R.id.edtNewPassword).text.toString().trim()
        confirmPassword =
            findViewById<EditText>(R.id.edtConfirmPassword).text.toString().trim()
        oldPassword = findViewById<EditText>(R.id.edtOldPassword).text.toString().trim()

        var isValid = true
        val errorMessages = ArrayList<String>()
        if (TextUtils.isEmpty(oldPassword)) {
            errorMessages.add(resources.getString(R.string.old_password))
            isValid = false
        }
        if (TextUtils.isEmpty(newPassword)) {
            errorMessages.add(resources.getString(R.string.new_password))
            isValid = false
        } else if (!utilities.isValidPassword(newPassword)) {
            errorMessages.add(resources.getString(R.string.valid_new_password))
            isValid = false
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            errorMessages.add(resources.getString(R.string.confirm_password))
            isValid = false
        } else if (newPassword.length < 6 || newPassword.length > 30) {
            errorMessages.add(resources.getString(R.string.valid_password))
            isValid = false
        }
        // Runs only when both fields are filled, so an empty field gives just its own "required"
        // message; for example, "abc123" in both the old and new fields adds password_match.
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && oldPassword == newPassword) {
            errorMessages.add(resources.getString(R.string.password_match))
            isValid = false
        }
        // Compares the trimmed values, so a trailing space typed in only one field does not cause
        // a mismatch.
        if (!TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(newPassword) && !newPassword.equals(
                confirmPassword
            )
        ) {
            errorMessages.add(resources.getString(R.string.password_not_match))
            isValid = false
        }
        // The dialog appears only on failure; on success the caller goes on silently.
        if (!isValid) showMessageListDialog(
            requireActivity(),
            resources.getString(R.string.whoops),
            resources.getString(R.string.validation_sub_title),
            errorMessages
        )
        return isValid
    }

    /**
     * Read-only view of viewReady, checked by the layout listener before it touches any views.
     */
    val isViewReady: Boolean
        get() = viewReady

    /**
     * Finds the view by comparing the clicked view with fresh lookups of each id; the three eye
     * branches are the same apart from which field, icon and flag they use.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<ImageView>(R.id.ivBack)) {
            requireActivity().onBackPressed()
        } else if (view == findViewById<ImageView>(R.id.ivOldShowPassword)) {
            val passwordText = findViewById<EditText>(R.id.edtOldPassword)
            // A tap on an empty field does nothing, so the icon and the flag stay in step with
            // each other.
            if (TextUtils.isEmpty(passwordText.text.toString())) return
            if (!isOldPasswordVisible) {
                // HideReturnsTransformationMethod shows the text as typed.
                passwordText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.ivOldShowPassword).setImageResource(R.drawable.ic_view)
                isOldPasswordVisible = true
                // Puts the cursor back at the end of the text after the transformation method is
                // changed.
                passwordText.setSelection(passwordText.text.toString().length)
                return
            }
            passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.ivOldShowPassword).setImageResource(R.drawable.ic_hide)
            isOldPasswordVisible = false
            passwordText.setSelection(passwordText.text.toString().length)
            passwordText.transformationMethod = PasswordMask()
        } else if (view == findViewById<ImageView>(R.id.ivNewShowPassword)) {
            val passwordText = findViewById<EditText>(R.id.edtNewPassword)
            if (TextUtils.isEmpty(passwordText.text.toString())) return
            if (!isNewPasswordVisible) {
                passwordText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.ivNewShowPassword).setImageResource(R.drawable.ic_view)
                isNewPasswordVisible = true
                passwordText.setSelection(passwordText.text.toString().length)
                return
            }
            passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.ivNewShowPassword).setImageResource(R.drawable.ic_hide)
            isNewPasswordVisible = false
            passwordText.setSelection(passwordText.text.toString().length)
            passwordText.transformationMethod = PasswordMask()
        } else if (view == findViewById<ImageView>(R.id.ivConfirmShowPassword)) {
            val passwordText = findViewById<EditText>(R.id.edtConfirmPassword)
            if (TextUtils.isEmpty(passwordText.text.toString())) return
            if (!isConfirmPasswordVisible) {
                passwordText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.ivConfirmShowPassword).setImageResource(R.drawable.ic_view)
                isConfirmPasswordVisible = true
                passwordText.setSelection(passwordText.text.toString().length)
                return
            }
            passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
            findViewById<ImageView>(R.id.ivConfirmShowPassword).setImageResource(R.drawable.ic_hide)
            isConfirmPasswordVisible = false
            passwordText.setSelection(passwordText.text.toString().length)
            passwordText.transformationMethod = PasswordMask()
        } else if (view == findViewById<RoundTextView>(R.id.tvButton)) {
            // Submit path: validate, then check the network, then show the progress dialog and
            // call the view model; the observer in onViewCreated closes the dialog when a result
            // arrives.
            if (!validateInputs()) return
            if (!utilities.isNetworkConnected()) {
                showMessageDialog(
                    requireActivity(),
                    resources.getString(R.string.whoops),
                    resources.getString(R.string.network_error)
                )
                return
            }
            // Only the old and new passwords are sent; the confirmation value is used only locally
            // in validateInputs.
            val inputs = HashMap<String, String>()
            inputs["current_password"] = oldPassword
            inputs["new_password"] = newPassword
            showProgressDialog()
            viewModel.changePassword(inputs)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.change_password, container, false)
    }

    /**
     * Whenever there is a target fragment with a non-zero request code, it receives RESULT_OK and
     * an empty Intent, whether or not the change went through.
     */
    override fun onDestroy() {
        if (targetFragment != null && targetRequestCode != 0) {
            targetFragment!!.onActivityResult(
                targetRequestCode, Activity.RESULT_OK, Intent()
            )
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener sits on the window's observer, which outlives this view; the view is already
        // detached here, so it is removed through the activity's decor view.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs first so that anything injected is ready before the setup steps that
        // follow.
        MyApplication.getComponent().injectChangePassword(this)
        // Must be assigned before any click reaches validateInputs or the network check, since
        // both call utilities.
        utilities = InputValidator(requireContext())
        setupToolbar()
        // Set before setupListeners, so the first layout pass can already toggle the button.
        viewReady = true
        setupListeners(view)

        // Bound to viewLifecycleOwner, so results that arrive after onDestroyView are not
        // delivered to views that no longer exist.
        viewModel.getAuthResultLiveData().observe(
            viewLifecycleOwner
        ) { listResource: Resource<UserDto?> ->
            dismissProgressDialog()
            // Statuses other than SUCCESS and ERROR only close the progress dialog.
            if (listResource.status == Status.SUCCESS) {
                val userDto = listResource.data
                showMessageDialog(
                    requireActivity(),
                    resources.getString(R.string.success),
                    userDto?.message ?: ""
                )
                // After the success dialog is shown, the screen is popped right away, which also
                // leads to onDestroy and the RESULT_OK callback to the target fragment.
                requireActivity().onBackPressed()
            } else if (listResource.status == Status.ERROR) {
                try {
                    showMessageDialog(
                        requireContext(), resources.getString(R.string.whoops), listResource.message!!
                    )
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }
}
