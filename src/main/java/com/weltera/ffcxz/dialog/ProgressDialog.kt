/*
 * A dialog fragment that shows a loading or progress view chosen by type. viewCreated toggles
 * visibility per type, and any type other than 1, 2 or 3 leaves the layout unchanged apart from
 * the close listener. updateProgress then writes the bar's progress and max, plus an "x/y"
 * counter, and can be called repeatedly while the dialog is shown. The close icon dismisses the
 * fragment, but every handled type hides it.
 */
package com.weltera.ffcxz.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.feature.base.BaseDialogFragment
import com.lxzj.translate.wbfyg.R

/**
 * tcontext is used only to resolve the background color for types 2 and 3.
 */
class ProgressDialog(var tcontext: Context, var type: Int = 0) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_progress
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // 1: loading indicator only; 2 and 3: with progress bar, 3 while converting images
        when(type) {
            1 ->{
                getView().findViewById<ProgressBar>(R.id.progress_loading).visibility=View.VISIBLE
                getView().findViewById<ProgressBar>(R.id.progress_bar).visibility=View.GONE
                getView().findViewById<TextView>(R.id.tv_progress).visibility=View.GONE
                getView().findViewById<ImageView>(R.id.iv_close).visibility=View.GONE
            }
            2,3->{
                getView().findViewById<ProgressBar>(R.id.progress_loading).visibility=View.VISIBLE
                getView().findViewById<ProgressBar>(R.id.progress_bar).visibility=View.VISIBLE
                getView().findViewById<TextView>(R.id.tv_progress).visibility=View.GONE
                getView().findViewById<ImageView>(R.id.iv_close).visibility=View.GONE

                // Types 2 and 3 swap the title for the message view and tint the container. Type 2
                // keeps the layout's message text.
                getView().findViewById<TextView>(R.id.tv_title).visibility=View.GONE
                getView().findViewById<TextView>(R.id.tv_message).visibility=View.VISIBLE
                if (type==3){
                    getView().findViewById<TextView>(R.id.tv_message).setText("图片格式转化中..")
                }
                getView().findViewById<LinearLayout>(R.id.ll_container).setBackgroundColor(tcontext.resources.getColor(R.color.dialog_background))


            }
        }
    }

    /**
     * Sets progress before max. The counter reads like "3/10" for (3, 10), though types 1 to 3
     * hide that label.
     */
    fun updateProgress(currentProgress: Int,totalProgress: Int){
        // This check guards only against a layout with no progress_bar id.
        if (getView().findViewById<ProgressBar>(R.id.progress_bar)!=null) {
            getView().findViewById<ProgressBar>(R.id.progress_bar).progress = currentProgress
            getView().findViewById<ProgressBar >(R.id.progress_bar).max = totalProgress
            getView().findViewById<TextView>(R.id.tv_progress).text = currentProgress.toString() +"/"+totalProgress.toString()
        }
    }

    /**
     * The dialog is sized at 0.8 width scale.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }


}
