/*
 * Base dialog: subclasses give the layout, the width share and optional enter and exit animators.
 * onCreate sets the content, then the size, then runs init and the enter animation. dismiss starts
 * the exit animation and then dismisses.
 */
package com.base.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

abstract class BaseDialog(context: Context) : Dialog(context) {
    val mcontext: Context = context

    abstract fun getContentViewId(): Int
    abstract fun setWidthScale(): Float
    abstract fun init()
    abstract fun setEnterAnim(): AnimatorSet?
    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        // A transparent window background lets the layout's own shape show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // E.g. a scale of 0.9 on a 1000 px screen gives 900 px, with height wrapping the content.
        val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Runs after setContentView, so views can be found.
        init()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        // The exit animator is started, and dismiss follows without waiting for it to end.
        setExitAnim()?.start()
        super.dismiss()
    }
}
