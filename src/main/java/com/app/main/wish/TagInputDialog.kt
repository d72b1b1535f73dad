/*
 * Shows a dialog at 80% of the screen width, with no enter or exit animations, where the user
 * types a tag; a native ad is loaded into it when it initialises. A counter shows the typed length
 * over a fixed 6 after each edit. The confirm button rejects empty text with a toast and otherwise
 * passes the text to the listener set through setOnSureListener, then dismisses. The cancel button
 * only dismisses.
 */
package com.app.main.wish

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView

import com.common.utils.ToastUtils
import com.custom.widget.TagEditText
import com.base.dialog.BaseDialog
import com.ads.helper.click
import com.ads.helper.loadNative
import com.lxzj.translate.wbfyg.R

class TagInputDialog(context: Context) : BaseDialog(context) {
    /**
     * Cast to Activity when loading the ad, so the dialog must be built with an Activity context
     * or init throws.
     */
    var mContext: Context = context
    /**
     * Stays null until setOnSureListener is called; confirming then just dismisses without handing
     * the text on.
     */
    private var onClickListener: OnClickListener? = null
    override fun getContentViewId(): Int {
        return R.layout.kvbvv_opzsxip_vvthxav
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {

        loadNative(mContext as Activity, findViewById(R.id.lnmbrlm_skmon), 1)

        findViewById<TagEditText>(R.id.jnsd_wxcuknr).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only displays the current length, such as "3/6"; nothing here stops input past
                // six characters.
                findViewById<TextView>(R.id.kyuepc_kohp).text =
                    findViewById<TagEditText>(R.id.jnsd_wxcuknr).text.length.toString() + "/6"
            }
        })

        click(findViewById<TextView>(R.id.hqmus_rabiim)) {
            dismiss()
        }
        click(
            findViewById<TextView>(R.id.zpke_dsnhb_olzuxq)
        ) {
            // Rejects only a zero-length string, so input made only of spaces still passes.
            if (TextUtils.isEmpty(findViewById<TagEditText>(R.id.jnsd_wxcuknr).text.toString())) {
                ToastUtils.showShort("标签内容不能为空~")
                return@click
            }
            // The listener receives the text before the dialog is dismissed.
            onClickListener?.sure(findViewById<TagEditText>(R.id.jnsd_wxcuknr).text.toString())
            dismiss()
        }
    }

    fun setOnSureListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface OnClickListener {
        fun sure(content: String)
    }
}
