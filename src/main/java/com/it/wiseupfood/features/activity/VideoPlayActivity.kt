/*
 * Plays one video, taken from the videos intent extra, with an ExoPlayer bound to R.id.playerView.
 * The user can move that view between the activity layout and a fullscreen dialog. onCreate
 * creates the dialog and wires the fullscreen button before building the player. Only a non-empty
 * URL creates the player, so later uses check player.isInitialized. A listener hides the back
 * button while playing, shows it while paused, and leaves the screen when playback ends. The
 * inFullscreen flag, the view's parent, the button icon and the dialog's visibility change
 * together.
 */
package com.it.wiseupfood.features.activity

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.Util
import com.it.wiseupfood.R

class VideoPlayActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Created once in onCreate and reused for every switch; the later !! uses rely on that.
     */
    private var fullscreenDialog: Dialog? = null
    private var fullscreenButton: ImageButton? = null
    private var videoUrl: String = ""
    /**
     * Set true whenever playerView is moved into fullscreenDialog and false whenever it goes back
     * to rlMain. Read through isFullscreen by the button and by the dialog's back handler.
     */
    private var inFullscreen: Boolean = false

    /**
     * Copied to the player before prepare, so playback starts as soon as the media is ready.
     */
    private var playWhenReady = true

    private val playTimeKey = "play_time"

   /**
    * Assigned only when videoUrl is non-empty; reading it otherwise throws, hence the
    * ::player.isInitialized checks.
    */
   lateinit var player: SimpleExoPlayer

    // Kept once found: while the view sits in the fullscreen dialog, the activity's findViewById no longer finds it.
    private val playerView by lazy { findViewById<PlayerView>(R.id.playerView) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_posts_one_video_content)
        window.statusBarColor = this.resources.getColor(R.color.bg_color_black)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE

        // Set the FLAG_FULLSCREEN to the window
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Has to run before any move to fullscreen, because moveToFullscreen and
        // onConfigurationChanged dereference fullscreenDialog with !!.
        createFullscreenDialog()

        // Call the setupFullscreenButton method to setup the fullscreen button
        setupFullscreenButton()

        // Clicks on the back arrow go to onClick below, which releases the player before leaving.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)

        if (intent != null) {
            val extras = intent.extras
            // Without the videos key, videoUrl stays empty and no player is built.
            if (extras != null && extras.containsKey("videos")) {
                videoUrl = extras.getString("videos", "")
            }
        }

        var currentPlayPosition: Long = 0
        if (savedInstanceState != null) {
            // Get the current position of the player
            currentPlayPosition = savedInstanceState.getInt(playTimeKey).toLong()
        }

        Log.e("======", "=videoUrlmmmmmmmmmmmmmmm==" + videoUrl)

        // An empty URL skips player creation entirely, and the layout shows with nothing bound to
        // playerView.
        if (videoUrl.isNotEmpty()) {
            val trackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()

            // Initialize a track selector for the player
            val trackSelector = DefaultTrackSelector(this, trackSelectionFactory)

            // Create a new SimpleExoPlayer
            player = SimpleExoPlayer.Builder(this).apply {
                setTrackSelector(trackSelector)
            }.build()

            // Bind the player to the custom video controller view
            val playerView = findViewById<PlayerView>(R.id.playerView)
            playerView?.let {
                it.player = player
            }
            // buildMediaSource picks an HLS source only when its type argument equals C.TYPE_HLS,
            // and a progressive source otherwise.
            val uri = Uri.parse(videoUrl)
            // Build a media source for the media item
            val mediaSource = buildMediaSource(uri, 3, false)
            // Calling prepare with resetPosition and resetState both false keeps whatever position
            // and state the player already has; for a new player that is the start.
            player?.let {
                // Start playing as soon as the media is ready
                it.playWhenReady = playWhenReady

                // Prepare the player using the media source
                it.prepare(mediaSource, false, false)
            }

        }


        // Added only when a player exists; it sets the back button's visibility from the playback
        // state and the playWhenReady flag.
        if (::player.isInitialized) player.addListener(object : com.google.android.exoplayer2.Player.EventListener {
            override fun onPositionDiscontinuity(reason: Int) {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onSeekProcessed() {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Handle player state changes by playWhenReady flag and player state itself


                when (playbackState) {

                    Player.STATE_IDLE -> {
                        Log.e("======", "=videoUrlmmmmmmmmmmmmmmm==STATE_IDLE")
                    }
                    Player.STATE_BUFFERING -> {
                        Log.e("======", "=videoUrlmmmmmmmmmmmmmmm==STATE_BUFFERING")
                    }
                    Player.STATE_READY -> {
                        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                        Log.e("======", "=videoUrlmmmmmmmmmmmmmmm==STATE_READY")
                    }

                    // Ending playback shows the back button and calls onBackPressed to leave the
                    // screen; any throw here is printed and ignored.
                    Player.STATE_ENDED -> {
                        try {
                            findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                            onBackPressed()
                            Log.e("======", "=videoUrlmmmmmmmmmmmmmmm==STATE_ENDED")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    else -> {

                    }
                }

                // This check runs after the state switch, so it decides the final visibility. For
                // example, STATE_READY with playWhenReady false shows the button even though the
                // READY branch just hid it. onPause sets the flag to false, which brings the
                // button back.
                if (playWhenReady) {
                    // Video is playing
                    if (findViewById<ImageView>(R.id.iv_back) != null) {
                        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
                    }

                } else {
                    // Video is paused
                    if (findViewById<ImageView>(R.id.iv_back) != null) {
                        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE

                    }
                }

            }

            override fun onLoadingChanged(isLoading: Boolean) {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                // Implementation is not needed as we don't need to handle this event
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Implementation is not needed as we don't need to handle this event
            }
        })
    }

    private fun buildMediaSource(uri: Uri, type: Int, flag: Boolean): MediaSource {
        // Each call builds a fresh DefaultDataSourceFactory with a user agent from
        // Util.getUserAgent.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "USER_AGENT"))
        return if (type == C.TYPE_HLS) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
    }

    private fun setupFullscreenButton() {
        // The !! makes onCreate throw if the layout lacks playerView or its exo_controller;
        // btn_fullscreen is looked up inside that controller.
        val controlView = findViewById<PlayerView>(R.id.playerView)?.findViewById<PlayerControlView>(R.id.exo_controller)!!
        fullscreenButton = controlView.findViewById<ImageButton>(R.id.btn_fullscreen)
        fullscreenButton?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The button toggles on inFullscreen, so its action follows the flag rather
                    // than the view's actual parent.
                    if (!isFullscreen()) {
                        // Function to open the view in a full screen dialog
                        moveToFullscreen()
                    } else {
                        // Function to exit from the full screen dialog
                        moveToInline()
                    }
                }
            })
        }
    }

    private fun createFullscreenDialog() {
        fullscreenDialog =
            object : Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                override fun onBackPressed() {
                    // Back inside the dialog first restores the inline layout and portrait
                    // orientation, then lets Dialog handle back itself.
                    if (this@VideoPlayActivity.isFullscreen())
                        this@VideoPlayActivity.moveToInline()
                    super.onBackPressed()
                }
            }

    }

    private fun moveToFullscreen() {
        // Landscape is requested before the view moves and stays requested until moveToInline asks
        // for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        (playerView.parent as ViewGroup).removeView(
            playerView
        )
        // The view was detached just above because a view that already has a parent cannot be
        // added elsewhere. Here it fills the dialog's whole content area.
        fullscreenDialog!!.addContentView(
            playerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        fullscreenButton!!.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_fullscreen_exit
            )
        )
        // The flag is set before show, so isFullscreen is already true if the dialog's back
        // handler runs.
        inFullscreen = true
        fullscreenDialog!!.show()
    }

    private fun moveToInline() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        (playerView.parent as ViewGroup).removeView(
            playerView
        )
        // addView appends playerView as the last child of rlMain, not necessarily where it sat
        // before.
        findViewById<LinearLayout>(R.id.rlMain).addView(playerView)
        inFullscreen = false
        // When reached from the dialog's back handler, the dialog is dismissed here before
        // Dialog's own back handling runs.
        fullscreenDialog!!.dismiss()
        fullscreenButton?.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_fullscreen_enter
            )
        )
    }

    /**
     * Reports the stored flag only; it does not inspect where playerView currently sits.
     */
    fun isFullscreen(): Boolean {
        return inFullscreen
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen for landscape and portrait
        val newOrientation: Int = newConfig.orientation
        Log.e("===newOrientation=", "==newOrientation=" + newOrientation)

        // A rotation repeats the moves without requesting an orientation. Landscape puts the view
        // in the dialog, portrait returns it to rlMain, and any other orientation value changes
        // nothing.
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            (playerView.parent as ViewGroup).removeView(
                playerView
            )
            fullscreenDialog!!.addContentView(
                playerView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            fullscreenButton!!.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_fullscreen_exit
                )
            )
            inFullscreen = true
            fullscreenDialog!!.show()
        }
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            (playerView.parent as ViewGroup).removeView(
                playerView
            )
            findViewById<LinearLayout>(R.id.rlMain).addView(playerView)
            inFullscreen = false
            fullscreenDialog!!.dismiss()
            fullscreenButton?.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_fullscreen_enter
                )
            )
        }
    }

    override fun onClick(view: View) {
        if (view == findViewById<ImageView>(R.id.iv_back)) {
            // Releasing here stops playback before onBackPressed runs; onClick acts only on
            // iv_back.
            if (::player.isInitialized) player.release()
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // The isInitialized check covers the case where no URL was given and the player was never
        // built.
        if (::player.isInitialized) player.release()
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // Pausing through playWhenReady keeps the player and its position, and the listener then
        // shows the back button.
        if (::player.isInitialized) player.playWhenReady = false
    }
}
