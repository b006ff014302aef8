/*
 * A red, centered label bar: init runs reset so it starts with the default text, reset restores
 * that text after callers change it, and showBottom switches it between visible and gone, so when
 * hidden it takes no space.
 */
package com.xq.qyad.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class BottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        setBackgroundColor(Color.parseColor("#E53935"))
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        reset()
    }

    fun reset() {
        text = "看视频领金币"
    }

    fun showBottom(show: Boolean) {
        visibility = if (show) VISIBLE else GONE
    }
}
