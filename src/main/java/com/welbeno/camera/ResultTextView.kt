/*
 * Shows a fixed label with one to three dots that cycle every 500 ms while the view is shown, and
 * stops the loop when it is hidden or detached.
 */
package com.welbeno.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** Shows, with moving dots, that a translation is in progress while it is visible. */
class ResultTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var dots = 0
    private val tick = object : Runnable {
        override fun run() {
            // Cycles 1, 2, 3, 1: from 3, 3 % 3 + 1 gives 1.
            dots = dots % 3 + 1
            text = "正在翻译中" + ".".repeat(dots)
            postDelayed(this, 500)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Clearing first keeps repeated visibility changes from stacking a second loop.
        removeCallbacks(tick)
        if (visibility == View.VISIBLE && isShown) post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
