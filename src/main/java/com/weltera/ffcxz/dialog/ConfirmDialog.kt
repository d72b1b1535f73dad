/*
 * A confirmation dialog with a title, a message, an optional cancel button and a confirm button,
 * laid out with 0.8 width scale and no enter or exit animation. The constructor values are stored
 * in fields and applied to the views in init(), which also wires both buttons. Each button first
 * calls its listener, if one is set, and then dismisses the dialog. Listeners can be assigned
 * through the public properties or the setters.
 */
package com.weltera.ffcxz.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ads.helper.loadNative
import com.base.dialog.BaseDialog
import com.lxzj.translate.wbfyg.R

/**
 * The isshowCancle argument is copied into isShowCancle by the init block below. It only takes
 * effect when init() reads it to hide the cancel button.
 */
class ConfirmDialog(context: Context, title: String, content: String, isshowCancle: Boolean= true, confirm: String? = null) : BaseDialog(context) {
    interface OnClickListen {
        fun onClickConfrim()
    }
    interface OnCancleClickListen {
        fun onClickCancle()
    }

    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen? = null
    private var isShowCancle: Boolean= true
    private val contentViewId: Int = R.layout.dialog_confirm
    private var mTitle: String? = title
    private var mContent: String? = content
    private var mConfirm: String? = confirm
    init {
        isShowCancle=isshowCancle
    }

    override fun init() {
        // The listener runs before dismiss(). With no listener set, a tap only closes the dialog.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onClickCancleListen?.onClickCancle()
            dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onClickListen?.onClickConfrim()
            dismiss() }
        // A null or empty title hides the title view instead of showing blank text.
        if (mTitle.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_title).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        // A null content leaves whatever text the layout holds.
        mContent?.let { findViewById<TextView>(R.id.tv_content).text = it }
        if (!isShowCancle){
            findViewById<TextView>(R.id.tv_cancel).visibility= View.GONE
        }
        // Only a null confirm keeps the layout's label. An empty string replaces it with empty
        // text.
        if (mConfirm != null) {
            findViewById<TextView>(R.id.tv_confirm).text = mConfirm
        }
        (mcontext as Activity?)?.let { loadNative(it, findViewById<FrameLayout>(R.id.fl_ad_container),1) }
    }
    /**
     * Writes the content view directly and leaves mContent unchanged. The views must already exist
     * when this is called.
     */
    fun setType(tip: String ){
        findViewById<TextView>(R.id.tv_content).text = tip
    }
    fun setTitle(title: String){
        findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }
    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }
}
