/*
 * Base dialog fragment: subclasses give the layout, and receive viewCreated after inflation. In
 * onStart the dialog window is sized to a share of the screen width.
 */
package com.app.feature.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    abstract fun getLayoutId(): Int
    abstract fun viewCreated(view: View, savedInstanceState: Bundle?)
    open fun setWidthScale(): Float = 0.8f

    /**
     * Throws if the view does not exist yet or has already been destroyed.
     */
    override fun getView(): View = super.getView()!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart; e.g. 1080 px × 0.8 gives 864 px wide, with height wrapping
        // the content.
        val width = (resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
