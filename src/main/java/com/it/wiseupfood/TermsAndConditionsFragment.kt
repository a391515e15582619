/*
 * Fetches the "terms-and-conditions" content through the view model and shows it both in a web
 * view and as formatted text, or shows an error text instead. onCreate copies an optional "title"
 * argument into the inherited title, which setupToolbar later writes to the toolbar. onViewCreated
 * starts the fetch and its observer before setting up the toolbar. A progress dialog is shown
 * before the fetch and dismissed each time a result arrives.
 */
package com.it.wiseupfood

import android.animation.AnimatorInflater
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.it.wiseupfood.R
import com.it.wiseupfood.base.api.dto.ContentDto
import com.it.wiseupfood.data.resource.Resource
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.adapter.HtmlListTagHandler
import com.it.wiseupfood.features.more.MoreViewModel
import kotlinx.android.synthetic.main.fragment_termsandcondition.*

class TermsAndConditionsFragment constructor(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment() {


    // Created lazily on first access in observeTerms, using the factory passed to the constructor,
    // and scoped to this fragment.
    private val viewModel: MoreViewModel by viewModels { viewModelFactory }

    private fun initMainActivity() {
        // Does nothing while the fragment is detached; a failure in getAvailableHeight is printed and
        // ignored so the screen still loads.
        if (activity == null) return
        try {
            getAvailableHeight(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // savedState and title are inherited; title changes only when the arguments contain a
            // "title" key, otherwise it keeps its inherited value.
            savedState = arguments
            if (savedState?.containsKey("title")!!) {
                title = savedState?.getString("title")!!
            }
        }
    }


    private fun setupToolbar(view: View) {
        val appbar = view.findViewById<AppBarLayout>(R.id.appBar)
        appbar.stateListAnimator =
            AnimatorInflater.loadStateListAnimator(requireContext(), R.animator.appbar_animator)

        ivBack.setOnClickListener {
            this.activity?.onBackPressed()
        }
        // title was already filled in onCreate, which runs before onViewCreated calls this method.
        tvTitle.text = title
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    private fun observeTerms() {
        webView.setBackgroundColor(Color.TRANSPARENT)
        showProgressDialog()
        // The observer is tied to viewLifecycleOwner, so results stop reaching these views once
        // the fragment's view is destroyed.
        viewModel.fetchContent("terms-and-conditions")
        viewModel.contentResult.observe(viewLifecycleOwner, Observer<Resource<ContentDto>> {
            dismissProgressDialog()
            // Only a SUCCESS status with non-null data is rendered; any other status, or null
            // data, goes to the error branch below.
            if (it.status == Status.SUCCESS && it.data != null) {

                try {
                    // Null or empty content is treated as nothing to show and falls through to the
                    // error text.
                    if (it.data.content != null && it.data.content != "") {
                        tv_terms.visibility

                        webView.getSettings().setJavaScriptEnabled(true)
                        val mimeType = "text/html"
                        val encoding = "UTF-8"
                        // Wraps the raw content in a full page whose style gives white text on a
                        // black background.
                        val htmlText =
                            "<html><head><style type=\"text/css\">body{color:#FFFFFF; background-color: #000000;}</style></head><body>" + it.data.content + "</body></html>"

                        // No base URL or history URL is given, so the page is loaded from the
                        // string alone.
                        webView.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
                        // List tags are renamed so the tag handler can render them
                        tv_terms.text =
                            Html.fromHtml(it.data.content?.replace("</ul>","</customTag>")?.replace("<ul>","<customTag>")?.replace("</li>","</customTagLi>")?.replace("<li>","<customTagLi>"), null, HtmlListTagHandler())
                        // Runs after the text is set, making URLs, email addresses and phone
                        // numbers found in it clickable.
                        Linkify.addLinks(tv_terms, Linkify.ALL)
                    } else {


                        tv_error.visibility = View.VISIBLE
                        tv_terms.visibility = View.GONE
                        webView.visibility = View.GONE
                        tv_error.setText(Html.fromHtml(it.message))
                    }

                } catch (e: Exception) {
                    // Any exception while rendering is printed, and the views are left in whatever
                    // state they had reached.
                    e.printStackTrace();


                }


            } else {
                tv_error.visibility = View.VISIBLE
                tv_terms.visibility = View.GONE
                webView.visibility = View.GONE
                tv_error.setText(Html.fromHtml(it.message))

            }
        })
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_termsandcondition, container, false)

    }

    override fun onDestroy() {
        super.onDestroy()

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is registered here rather than in onCreate because it needs
        // viewLifecycleOwner and the view's children.
        initMainActivity()
        observeTerms()

        setupToolbar(view)

    }
}
