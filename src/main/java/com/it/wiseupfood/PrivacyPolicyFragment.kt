/*
 * Loads the privacy-policy content through MoreViewModel and shows it as linkified HTML, under an
 * app bar titled from the "title" argument. onCreate reads the arguments before any view exists.
 * onViewCreated runs the activity setup, starts the fetch behind a progress dialog and observes
 * the result, then wires the app bar and hides the main navigation. A successful, non-empty result
 * is rendered into the content view. Empty content or a failed status hides that view and shows
 * the result message in the error view instead.
 */
package com.it.wiseupfood

import android.animation.AnimatorInflater
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.adapter.HtmlListTagHandler
import com.it.wiseupfood.features.more.MoreViewModel

class PrivacyPolicyFragment(val viewModelFactory: ViewModelProvider.Factory) :
    BaseFragment() {

    /**
     * Created lazily from the factory passed to the constructor on first access, which happens
     * when the fetch starts.
     */
    private val viewModel: MoreViewModel by viewModels { viewModelFactory }
    private var titleText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedState is a BaseFragment member; the title stays empty when the arguments lack a
        // "title" key.
        if (arguments != null) {
            savedState = arguments
            if (savedState?.containsKey("title")!!)
                titleText = savedState?.getString("title")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configureActivity()
        observePrivacyPolicy()
        setupAppBar(view)
    }

    private fun configureActivity() {
        // Without an attached activity, requireActivity would throw, so setup is skipped.
        if (activity == null) {
            return
        }
        try {
            getAvailableHeight(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAppBar(view: View) {
        val appBar = view.findViewById<AppBarLayout>(R.id.appBar)
        appBar.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            requireContext(),
            R.animator.appbar_animator
        )
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = titleText
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    private fun observePrivacyPolicy() {
        showProgressDialog()
        viewModel.fetchContent("privacy-policy")
        // Bound to viewLifecycleOwner, so updates stop once this view is destroyed.
        viewModel.contentResult.observe(
            viewLifecycleOwner
        ) { privacyPolicy ->
            dismissProgressDialog()
            val data = privacyPolicy.data?.content
            if (privacyPolicy.status == Status.SUCCESS) {
                if (data != null && data != "") {
                    try {
                        val tvPrivacy = requireView().findViewById<TextView>(R.id.tv_privacy)
                        // From API 24 on, Html.fromHtml renders ul and li by itself and would not
                        // pass them to the tag handler. Renaming them to unknown tags routes them
                        // to HtmlListTagHandler. Older versions get the raw HTML.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val taggedContent = data.replace("</ul>", "</customTag>")
                                .replace("<ul>", "<customTag>")
                                .replace("</li>", "</customTagLi>")
                                .replace("<li>", "<customTagLi>")
                            tvPrivacy.text = Html.fromHtml(taggedContent, null, HtmlListTagHandler())
                        } else {
                            tvPrivacy.text = Html.fromHtml(data)
                        }
                        // Turns web addresses, emails, phone numbers and map addresses in the
                        // rendered text into clickable links.
                        Linkify.addLinks(tvPrivacy, Linkify.ALL)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Empty content is handled the same way as a failed status, with the result
                    // message shown as HTML.
                    requireView().findViewById<TextView>(R.id.tv_error).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_privacy).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_error).text =
                        Html.fromHtml(privacyPolicy.message)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_error).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_privacy).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_error).text =
                    Html.fromHtml(privacyPolicy.message)
            }
        }
    }
}
