/*
 * Reacts to every layout pass of an activity's first content child. It reports the keyboard as
 * visible when the visible window frame is more than 200 dp shorter than the full root view.
 * attach keeps one instance per callback in a shared map and replaces any earlier instance for
 * that callback. An instance unregisters itself and leaves the map when its root view detaches
 * from the window.
 */
package com.it.wiseupfood

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.util.HashMap

/**
 * Reports soft keyboard visibility changes of an activity's content view.
 */
class SoftKeyboardListener private constructor(
    activity: Activity,
    private var listener: KeyboardVisibilityCallback?
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private var rootView: View
    private var density = 1f

    init {
        val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
        // The content view must already be set, since its first child is the view observed here.
        rootView = content.getChildAt(0)

        val observer = rootView.viewTreeObserver
        observer.addOnGlobalLayoutListener(this)
        // The activity's views leave the window when it is destroyed; the entry is dropped then.
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                removeListener()
                // Removes the map entry whose value is this instance, whichever callback it is
                // keyed by.
                listenerMap.values.remove(this@SoftKeyboardListener)
            }
        })

        val resources = activity.resources
        density = resources.displayMetrics.density
    }

    private fun removeListener() {
        listener = null
        // Below API 16 only the older-named removal method exists.
        if (Build.VERSION.SDK_INT < 16) {
            rootView.viewTreeObserver.removeGlobalOnLayoutListener(this)
        } else {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Runs on every layout pass, so the callback can receive the same visibility value many times,
     * not only when it changes.
     */
    override fun onGlobalLayout() {
        val r = Rect()

        rootView.getWindowVisibleDisplayFrame(r)

        val screenHeight = rootView.rootView.height
        // Example: a 2400 px root with a 1500 px visible frame gives 900 px; at density 3 that is
        // 300 dp, which exceeds 200, so the keyboard counts as visible.
        val keyboardHeight = screenHeight - (r.bottom - r.top)

        val heightDp = keyboardHeight / density

        listener?.onVisibilityChanged(heightDp > 200)
    }

    /**
     * Receives keyboard visibility changes.
     */
    interface KeyboardVisibilityCallback {
        fun onVisibilityChanged(visible: Boolean)
    }

    companion object {
        /**
         * Keyed by callback, so callback equality decides which existing registration a new attach
         * replaces.
         */
        private val listenerMap = HashMap<KeyboardVisibilityCallback, SoftKeyboardListener>()
        fun attach(act: Activity, listener: KeyboardVisibilityCallback) {
            // Detaches the old instance first, so only one instance reports to a given callback.
            removeExisting(listener)
            listenerMap[listener] = SoftKeyboardListener(act, listener)
        }

        private fun removeExisting(listener: KeyboardVisibilityCallback) {
            if (listenerMap.containsKey(listener)) {
                val f = listenerMap[listener]
                f!!.removeListener()
                listenerMap.remove(listener)
            }
        }
    }
}
