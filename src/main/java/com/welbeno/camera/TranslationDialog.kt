/*
 * Fills two radio groups with language pairs of code and label and checks the first of each. On
 * confirm, it maps each checked button back to its pair by child position and passes both codes
 * and both labels to the listener, then dismisses. The target list is the source list without its
 * first, automatic entry, so the same index means different languages in the two groups.
 */
package com.welbeno.camera

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.app.feature.base.BaseDialogFragment
import com.lxzj.translate.wbfyg.R

/** Picks the source and target languages of a translation. */
class TranslationDialog(val activity: Activity) : BaseDialogFragment() {
    interface OnSelectContentListener {
        fun sure(from: String, to: String, fromTxt: String, toTxt: String)
    }

    private val sources = listOf("auto" to "自动检测", "zh" to "中文", "en" to "英语", "jp" to "日语", "kor" to "韩语")
    private val targets = sources.drop(1)
    private var listener: OnSelectContentListener? = null

    fun showDialog(manager: FragmentManager) = show(manager, "TranslationDialog")

    fun setOnSelectButtonListener(listener: OnSelectContentListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dialog_translation

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        val from = fill(view.findViewById(R.id.rg_from), sources)
        val to = fill(view.findViewById(R.id.rg_to), targets)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The index relies on fill having added one button per entry in list order. Index 1 is
            // zh here, but en in targets below.
            val f = sources[from.indexOfChild(from.findViewById(from.checkedRadioButtonId))]
            val t = targets[to.indexOfChild(to.findViewById(to.checkedRadioButtonId))]
            listener?.sure(f.first, t.first, f.second, t.second)
            dismiss()
        }
    }

    private fun fill(group: RadioGroup, languages: List<Pair<String, String>>): RadioGroup {
        languages.forEach { group.addView(RadioButton(activity).apply { id = View.generateViewId(); text = it.second }) }
        // Checking the first child means confirm always finds a checked button, even if the user
        // picks nothing.
        group.check(group.getChildAt(0).id)
        return group
    }
}
