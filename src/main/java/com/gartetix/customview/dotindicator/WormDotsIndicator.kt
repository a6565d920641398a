/*
 * Draws one dot per page of a ViewPager2 and stretches and recolours the dot of the selected page.
 * setViewPager2 reads the page count once, so the pager needs its adapter first; it rebuilds the
 * dots, marks the current page and registers a callback that calls select on each page change.
 */
package com.gartetix.customview.dotindicator

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.gartetix.R

/** A row of dots, one a page of a ViewPager2; the current page's dot is wide and coloured. */
class WormDotsIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * 8dp in pixels: each dot is this square with half of it as side margins, and the selected dot
     * is three times as wide.
     */
    private val size = (8 * resources.displayMetrics.density).toInt()

    fun setViewPager2(pager: ViewPager2) {
        removeAllViews()
        repeat(pager.adapter?.itemCount ?: 0) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        select(pager.currentItem)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            val dot = getChildAt(i)
            dot.layoutParams.width = if (i == position) size * 3 else size
            dot.background = GradientDrawable().apply {
                cornerRadius = size / 2f
                setColor(ContextCompat.getColor(context, if (i == position) R.color.colorPrimary else R.color.textcolor))
            }
            dot.requestLayout()
        }
    }
}
