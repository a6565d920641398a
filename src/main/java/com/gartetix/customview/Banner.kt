/*
 * A LinearLayout that inflates the banner layout into itself and starts gone, taking no space
 * until show(); the two setters attach click actions to that layout's left and right buttons, and
 * hide() collapses it again.
 */
package com.gartetix.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gartetix.R

/** A message bar at the top of a screen with two buttons; hidden until show(). */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true)
        visibility = View.GONE
    }

    /**
     * A later call replaces the earlier action on that button.
     */
    fun setLeftButtonAction(action: () -> Unit) {
        findViewById<View>(R.id.bannerLeftButton).setOnClickListener { action() }
    }

    fun setRightButtonAction(action: () -> Unit) {
        findViewById<View>(R.id.bannerRightButton).setOnClickListener { action() }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
