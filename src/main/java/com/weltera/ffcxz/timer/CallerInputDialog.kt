/*
 * Shows a dialog that collects either a caller name (type 0) or a caller number (type 1) and hands
 * the confirmed text to a registered Linstener. init sets the label, hint, length limit and
 * keyboard for the chosen type, attaches a watcher that removes spaces as the text changes, and
 * wires the confirm and cancel buttons.
 */
package com.weltera.ffcxz.timer

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.common.utils.ToastUtils
import com.common.utils.StringUtils
import com.base.dialog.BaseDialog
import com.ads.helper.click
import com.ads.helper.loadNative
import com.lxzj.translate.wbfyg.R

/**
 * type selects the input mode: 0 is caller name, 1 is caller number, and the default is 0.
 */
class CallerInputDialog(
    private val activity: Activity,
    private val type: Int = 0
) :
    BaseDialog(activity) {
    /**
     * Holds the listener until confirm; when it is null, confirm still closes the dialog but
     * nothing receives the text.
     */
    private var mLinstener: Linstener? = null
    override fun init() {
        loadNative(activity,findViewById<FrameLayout>(R.id.zbpq_voey), 1)
        when (type) {
            //来电人
            0 -> {
                findViewById<TextView>(R.id.syhag_gdpec).text = "来电人"
                findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).hint = "请输入来电人"
                // Caps the caller name at 8 characters and accepts general text.
                findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).filters = arrayOf(InputFilter.LengthFilter(8))
                findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).inputType =
                    InputType.TYPE_CLASS_TEXT
            }
            //来电号码
            1 -> {
                findViewById<TextView>(R.id.syhag_gdpec).text = "来电号码"
                findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).hint = "请输入来电号码"
                // Caps the number at 11 characters with a numeric keypad; assigning the filters
                // array replaces any filters set in the layout.
                findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).filters = arrayOf(InputFilter.LengthFilter(11))
                findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

        // Strip any spaces typed or pasted into the field
        findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg)?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Removes every space by splitting on it and joining the pieces, so "12 34"
                // becomes "1234". setText fires this watcher again, but the new text has no space,
                // so the check ends the repeat.
                if (s.toString().contains(" ")) {
                    var relpaceStr = s?.toString()?.split(" ")
                    val text = StringBuffer()
                    relpaceStr?.forEach {
                        text.append(it)
                    }
                    findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg)?.setText(text.toString())
                    // Puts the cursor back where the edit began, so typing a space after "ab"
                    // leaves the cursor at 2, just after "b".
                    findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg)?.setSelection(start)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<TextView>(R.id.krnrsus_wcmkpb).click {
            // An empty field shows a toast for the current type and returns from the click without
            // notifying the listener or closing the dialog.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).text.toString())) {
                when (type) {
                    0 -> {
                        ToastUtils.showShort("请输入来电人!")
                        return@click
                    }
                    1 -> {
                        ToastUtils.showShort("请输入来电号码!")
                        return@click
                    }
                }
            }
            // Passes the field text, which has already had its spaces removed, and then closes the
            // dialog.
            mLinstener?.onSure(findViewById<EditText>(R.id.gdygqf_rxsije_lilqhg).text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.hqmus_rabiim).click {
            dismiss()
        }
    }

    fun setSureListener(listen: Linstener?) {
        this.mLinstener = listen
    }

    interface Linstener {
        fun onSure(content: String)
    }

    override fun getContentViewId(): Int {
        return R.layout.wouz_umkbsx
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 1f
    }

    /**
     * Rejects input only when the inserted text is exactly one space. Returning "" drops it, and
     * returning null keeps the source, so a pasted "a b" passes through unchanged.
     */
    class SpaceFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            return if (source == " ") "" else null
        }
    }
}
