/*
 * Shows the "about-us" admin content as a heading, an HTML body and an optional video or image
 * preview loaded from a cache directory. onViewCreated starts two view-model requests: the urlData
 * observer stores directory info in urlDto, and the contentResult observer reads it to build
 * videoUrl and the thumbnail URL, so the preview appears only if urlData has already arrived. The
 * content observer sets videoUnavailable for image files, and both the Picasso callback and
 * onClick read that flag to hide the play icon and ignore taps. onClick opens VideoPlayActivity
 * with videoUrl, at most once per three seconds.
 */
package com.it.wiseupfood

import android.animation.AnimatorInflater
import android.animation.StateListAnimator
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.it.wiseupfood.adapter.HtmlListTagHandler
import com.it.wiseupfood.base.core.customview.roundview.RoundRelativeLayout
import com.it.wiseupfood.base.core.customview.roundview.RoundTextView
import com.it.wiseupfood.base.core.customview.roundview.RoundedImageView
import com.it.wiseupfood.base.dto.UrlDto
import com.it.wiseupfood.core.repository.resource.Status
import com.it.wiseupfood.di.members.BaseFragment
import com.it.wiseupfood.features.activity.MainActivity
import com.it.wiseupfood.features.activity.VideoPlayActivity
import com.it.wiseupfood.features.more.MoreViewModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class WhoWeAreFragment (val viewModelFactory: ViewModelProvider.Factory) : BaseFragment(),
    View.OnClickListener {
    /**
     * Created lazily through viewModels with the injected factory, so it is scoped to this
     * fragment.
     */
    private val viewModel: MoreViewModel by viewModels { viewModelFactory }
    /**
     * Starts at 0, so the first tap passes the 3000 ms check once the device has been up longer
     * than that.
     */
    private var lastClickTime: Long = 0L
    /**
     * Set to true when the media path has an image extension; nothing in this class sets it back
     * to false.
     */
    var videoUnavailable  = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the "title" key is read; if it is absent, titleText stays empty, and a null value
        // under that key throws.
        if (arguments != null) {
            savedState = arguments
            if (savedState!!.containsKey("title")) {
                titleText = savedState!!.getString("title")!!
            }
        }
    }

    /**
     * Filled in onCreate and copied into tvTitle by setupAppBar.
     */
    private var titleText = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_whoweare, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // observeData and setupAppBar call requireView, so they run here, after the view has been
        // inflated.
        viewModel.fetchUrlData()
        initActivity()
        observeData()
        setupAppBar(view)
    }

    private fun initActivity() {
        if (activity == null) {
            return
        }
        try {
            // A failure here is printed and ignored so the rest of the view setup still runs.
            getAvailableHeight(requireActivity())
        } catch ( e : Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAppBar(view: View) {
        // The animator from appbar_animator replaces the app bar's own state list animator.
        val stateListAnimator: StateListAnimator =
            AnimatorInflater.loadStateListAnimator(requireContext(), R.animator.appbar_animator)
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBar)
        appBarLayout.stateListAnimator = stateListAnimator
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }
        // The title comes from the fragment arguments read in onCreate.
        requireView().findViewById<TextView>(R.id.tvTitle).text = titleText
        (activity as MainActivity).setNavigationVisibility(View.GONE)
    }

    private fun observeData() {
        // The fragment itself is the click listener, and onClick checks which view was tapped.
        requireView().findViewById<RoundedImageView>(R.id.video_view).setOnClickListener(this)
        // The dialog stays up until the first contentResult emission dismisses it.
        showProgressDialog()
        viewModel.fetchAdminContent("about-us")
        viewModel.urlData.observe(viewLifecycleOwner) { url ->
            if (url != null && url.directories != null) {
                // Null results, or results without directories, keep the previous urlDto.
                urlDto = url
            }
        }
        viewModel.contentResult.observe(viewLifecycleOwner) { result ->
            dismissProgressDialog()
            // On failure or missing data, result.message is shown as HTML in tv_error and the
            // content layout is hidden.
            if (result.status != Status.SUCCESS || result.data == null) {
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_error).text = Html.fromHtml(result.message)
                return@observe
            }
            // Null content is treated like empty content, and the content layout stays hidden.
            if ((result.data.content ?: "").isEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_layout).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_whoweare).text = Html.fromHtml(result.message)
                return@observe
            }
            try {
                requireView().findViewById<LinearLayout>(R.id.ll_layout).visibility = View.VISIBLE
                val videoPath = result.data.video
                // Without urlDto.directories from the urlData observer the video cannot be
                // located, so it is hidden and only the text is shown.
                if (!videoPath.isNullOrEmpty() && urlDto.directories != null) {
                    // The cache directory and the path are joined with no separator added, so
                    // "cache/" plus "intro.mp4" gives "cache/intro.mp4".
                    videoUrl = urlDto.directories!!.cacheDir + videoPath
                    var ext = ""
                    // The extension starts after the first dot, so "clip.v2.mp4" gives "v2.mp4"; a
                    // dot at index 0 yields no extension.
                    val index = videoPath.indexOf('.')
                    if (index > 0) {
                        ext = videoPath.substring(index+1)
                    }
                    // The checks ignore case, so "photo.PNG" counts as an image and disables
                    // playback.
                    if (ext.endsWith("png", true) || ext.endsWith("jpeg", true)
                        || ext.endsWith("jpg", true) || ext.endsWith("gif", true)
                    ) {
                        videoUnavailable = true
                    } else {
                        try {
                            val retriever = MediaMetadataRetriever()
                            // The overload with a header map is used so that videoUrl can be a
                            // network URL. Any failure, including a null duration hitting !!, is
                            // caught and leaves videoTime as it was.
                            retriever.setDataSource(videoUrl, HashMap<String, String>())
                            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                                .toLong()
                            retriever.release()
                            // METADATA_KEY_DURATION is in milliseconds, so formatDuration receives
                            // milliseconds.
                            val time = formatDuration(duration)
                            val videoTime = requireView().findViewById<RoundTextView>(R.id.videoTime)
                            videoTime.visibility = View.VISIBLE
                            videoTime.text = time
                            if (result.data.thumbnail.isNullOrEmpty()) {
                                requireView().findViewById<ImageView>(R.id.video_pause).visibility =
                                    View.GONE
                            }
                        } catch ( e : Exception) {
                            e.printStackTrace()
                        }
                    }
                    val imageUrl = urlDto.directories!!.cacheDir + result.data.thumbnail
                    Log.i("=========", "=======$imageUrl")
                    requireView().findViewById<RoundRelativeLayout>(R.id.rll_video).visibility = View.VISIBLE
                    // video_default is shown while loading and on failure, and the callback
                    // decides whether the play icon appears.
                    Picasso.get().load(imageUrl).placeholder(R.drawable.video_default)
                        .error(R.drawable.video_default)
                        .into(
                            requireView().findViewById<RoundedImageView>(R.id.video_view),
                            object : Callback {
                                override fun onSuccess() {
                                    // The callback can arrive after the view is destroyed, so the
                                    // fragment's view is read with a safe call and not with
                                    // requireView.
                                    val videoPause = this@WhoWeAreFragment.view?.findViewById<ImageView>(
                                        R.id.video_pause
                                    )
                                    // For image files the icon stays hidden even though the
                                    // preview image loaded.
                                    if (!videoUnavailable) videoPause?.visibility = View.VISIBLE
                                }

                                override fun onError(e: Exception) {
                                    val videoPause = this@WhoWeAreFragment.view?.findViewById<ImageView>(
                                        R.id.video_pause
                                    )
                                    // A failed thumbnail load hides the play icon, but tapping the
                                    // preview can still open the video.
                                    videoPause?.visibility = View.GONE
                                }
                            })
                } else {
                    requireView().findViewById<RoundRelativeLayout>(R.id.rll_video).visibility = View.GONE
                }
                // From API 24 onward, list tags are rendered through HtmlListTagHandler. Older
                // versions use plain fromHtml and the default list handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // List tags are renamed so the custom tag handler can render them
                    requireView().findViewById<TextView>(R.id.tv_whoweare).text = Html.fromHtml(
                        result.data.content?.replace("</ul>", "</customTag>")?.replace("<ul>", "<customTag>")?.replace("</li>", "</customTagLi>")?.replace(
                            "<li>",
                            "<customTagLi>"
                        ), null,
                        HtmlListTagHandler()
                    )
                    // The heading is parsed as HTML only on API 24 and above, and is set as raw
                    // text below that.
                    requireView().findViewById<TextView>(R.id.tv_heading).text =
                        Html.fromHtml(result.data.heading, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_heading).text = result.data.heading
                    requireView().findViewById<TextView>(R.id.tv_whoweare).text =
                        Html.fromHtml(result.data.content)
                }
            } catch (e: Exception) {
                // An exception here stops rendering partway, and views already updated keep their
                // new state.
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts as an empty UrlDto until the urlData observer replaces it.
     */
    var urlDto = UrlDto()
    /**
     * Stays empty until a content result with a video path arrives while directories are known.
     */
    var videoUrl = ""
    override fun onClick(v: View) {
        if (v == requireView().findViewById<RoundedImageView>(R.id.video_view)) {
            if (videoUnavailable) {
                return
            }
            // Taps within 3000 ms of the last accepted tap are dropped, which prevents starting
            // VideoPlayActivity twice.
            if (SystemClock.elapsedRealtime() - lastClickTime < 3000){
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            // The share event below is still logged when videoUrl is empty, as long as the tap
            // passed both checks.
            if (videoUrl.isNotEmpty()) {
                val intent = Intent(requireActivity(), VideoPlayActivity::class.java)
                intent.putExtra("videos", videoUrl)
                startActivity(intent)
            }
            (activity as MainActivity).logShareEvent(v, "video", "About")
        }
    }
}
