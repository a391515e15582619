/*
 * Shows a paged walkthrough of steps fetched through SignInViewModel, then hands off to sign-in.
 * Once the view exists, it injects dependencies, asks the view model for URL data and observes the
 * result. If the steps are missing, the user goes straight to a new SignInFragment; otherwise the
 * steps and the media directory feed a TutorialAdapter on the ViewPager. A page listener swaps the
 * button labels on the last page. Taps on skip or next either page forward or replace the
 * container with the signin fragment.
 */
package com.it.wiseupfood.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator
import com.it.wiseupfood.MyApplication
import com.it.wiseupfood.R
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.signin.SignInFragment
import com.it.wiseupfood.signin.SignInViewModel
import com.it.wiseupfood.tutorial.adapter.TutorialAdapter

class TutorialFragment(val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(),
    View.OnClickListener {
    private lateinit var tutorialAdapter: TutorialAdapter
    /**
     * Only read in onClick and never assigned in this class, so it must be set before skip or the
     * final next is tapped, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var signin: SignInFragment
    /**
     * The lazy delegate uses the constructor's factory on first access, which is the getUrlData
     * call in onViewCreated.
     */
    private val viewModel: SignInViewModel by viewModels { viewModelFactory }

    var urlDto: UrlDto = UrlDto()
    /**
     * The same list instance is handed to the adapter, so the adapter's page count and this
     * class's last-page checks read one list.
     */
    private val steps: ArrayList<UrlDto.WebsiteContent.Technologies.HowWeWorksSteps> =
        arrayListOf()

    /**
     * Converts the pager's zero-based item to one-based, so item 0 gives 1.
     */
    private fun getCurrentPosition() = requireView().findViewById<ViewPager>(R.id.viewPager).currentItem + 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MyApplication.getComponent().injectTutorial(this)

        viewModel.getUrlData()
        observeSteps()
        attachToActivity()
        bindClickListeners()

    }

    private fun attachToActivity() {
        // Skips the work when detached, and any exception from getAvailableHeight is printed and
        // swallowed so view setup still continues.
        if (activity == null)
            return
        try {
            getAvailableHeight(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_skip).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.tv_next).setOnClickListener(this)
    }

    private fun observeSteps() {
        viewModel.urlDataLiveData.observe(viewLifecycleOwner, {

            // Any null link from the DTO down to steps skips the tutorial and opens a freshly
            // built SignInFragment rather than the signin field.
            if (it == null || it.websiteContent?.technologies?.steps == null) {
                replaceFragmentWithSlide(
                    R.id.container,
                    SignInFragment(viewModelFactory),
                    "FragmentLogin"
                )
            } else {
                urlDto = it
                // Appends to the list shared with the adapter; the !! calls cannot fail here
                // because the condition above checked the whole chain.
                steps.addAll(it.websiteContent!!.technologies!!.steps!!)
                setupPager()
            }
        })
    }

    private fun setupPager() {
        tutorialAdapter = TutorialAdapter(requireActivity(), steps)
        with(urlDto) {
            // Throws NullPointerException if directories or mediaDir is null; it is set before the
            // adapter is attached, so every instantiated page gets the prefix.
            tutorialAdapter.baseUrl = directories?.mediaDir!!
        }
        val mPager: ViewPager = requireView().findViewById(R.id.viewPager)
        mPager.adapter = tutorialAdapter
        mPager.addOnPageChangeListener(pageChangeListener)
        val indicator = requireView().findViewById<ViewPagerIndicator>(R.id.view_pager_indicator)
        indicator.setupWithViewPager(requireView().findViewById(R.id.viewPager))
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) = Unit

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) = Unit

        override fun onPageSelected(position: Int) {
            // With 3 steps, selecting page 2 shows the get-started label and hides skip, while any
            // other page restores the skip and next labels and shows skip.
            if (position == steps.size - 1) {
                requireView().findViewById<RoundTextView>(R.id.tv_next).text =
                    getString(R.string.get_started)
                requireView().findViewById<TextView>(R.id.tv_skip).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_skip).text =
                    getString(R.string.skip)
                requireView().findViewById<RoundTextView>(R.id.tv_next).text =
                    getString(R.string.next)
                requireView().findViewById<TextView>(R.id.tv_skip).visibility = View.VISIBLE
            }
        }
    }


    override fun onClick(view: View?) {
        // view!! throws if the click arrives with null, and ids other than the two buttons do
        // nothing.
        when (view!!.id) {
            R.id.tv_skip -> replaceFragmentWithSlide(
                R.id.container,
                signin,
                "FragmentLogin"
            )
            R.id.tv_next -> {
                val position = getCurrentPosition()
                // Compares the one-based position, so on the last page it equals steps.size and
                // sign-in opens instead of paging.
                if (position == steps.size) {
                    replaceFragmentWithSlide(
                        R.id.container,
                        signin,
                        "FragmentLogin"
                    )
                } else {
                    // The one-based position equals the zero-based index of the following page, so
                    // from item 0 position 1 selects item 1.
                    requireView().findViewById<ViewPager>(R.id.viewPager)
                        .setCurrentItem(position)

                }
            }

        }
    }

}
