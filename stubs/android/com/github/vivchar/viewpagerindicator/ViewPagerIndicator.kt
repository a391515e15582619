// Stand-in for vivchar ViewPagerIndicator (com.github.vivchar:ViewPagerIndicator), not served on Maven Central:
// a row of page dots that follows a ViewPager; only the members the app calls.
package com.github.vivchar.viewpagerindicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val dotSize = (8 * resources.displayMetrics.density).toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        removeAllViews()
        val count = viewPager.adapter?.count ?: 0
        for (i in 0 until count) {
            addView(View(context), LayoutParams(dotSize, dotSize).apply {
                setMargins(dotSize / 2, 0, dotSize / 2, 0)
            })
        }
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else Color.GRAY)
            }
        }
    }
}
