/*
 * A text-entry dialog whose title decides both the input length limit and how an empty confirm is
 * handled. Confirm is wired through ClickUtils.doubleClick. On a non-empty trimmed entry, it
 * dismisses, passes the trimmed text to the listener and then clears the field. Cancel hands the
 * activity to loadInter and dismisses only from that callback. setContent stores title, hint and
 * content and reapplies the length filter, so it can reconfigure the dialog after init().
 */
package com.weltera.ffcxz.dialog

import android.app.Activity
import android.text.InputFilter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.base.dialog.BaseDialog
import com.lxzj.translate.wbfyg.R
import com.common.utils.ClickUtils
import com.common.utils.ToastUtils

class InputDialog(activity: Activity, title: String, hint: String? = null, content: String? = null) : BaseDialog(activity) {
    interface OnClickListen {
        fun onClickConfrim(content: String)
    }
    var onClickListen: OnClickListen? = null
    private val contentViewId: Int = R.layout.dialog_input
    private var mActivity: Activity? = activity
    private var mTitle: String? = title
    private var mHint: String? = hint
    private var mContent: String? = content

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel has no direct dismiss. The dialog closes only when loadInter invokes the
            // lambda passed to it.
            mActivity?.let { loadInter(it) { dismiss() } }
        }
        val view = findViewById<TextView>(R.id.tv_confirm)
        ClickUtils.doubleClick(view, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Without a listener, a confirm tap does nothing: the dialog stays open and the
                // typed text is kept.
                if (onClickListen == null) return
                val content =findViewById<EditText>(R.id.tv_content).text.toString().trim()
                // For blank input, three of the listed titles show a toast and keep the dialog
                // open. The remaining listed title still forwards the empty string. Any unlisted
                // title ignores the tap.
                if (content.isEmpty()){

                    when(mTitle){
                        "新建文件夹"-> ToastUtils.showShort("文件夹名称不能为空")
                        "重命名", "文件名"-> ToastUtils.showShort("文件名称不能为空")
                        "添加水印"->{
                            // Order is dismiss, then the callback with the text read again, then
                            // clearing the field, so a reused dialog opens empty.
                            dismiss()
                            onClickListen?.onClickConfrim(findViewById<EditText>(R.id.tv_content).text.toString().trim())
                            findViewById<EditText>(R.id.tv_content).setText("")
                        }
                    }
                }else{
                    // The text is read again rather than reusing content. Both hold the same
                    // trimmed value because nothing changes the field in between.
                    dismiss()
                    onClickListen?.onClickConfrim(findViewById<EditText>(R.id.tv_content).text.toString().trim())
                    findViewById<EditText>(R.id.tv_content).setText("")

                }
            }
        })
        // Applies the constructor values, so setMaxLength picks its limit from the constructor
        // title.
        setContent(mTitle, mHint, mContent)
        mActivity?.let {
            val nativityView = findViewById<FrameLayout>(R.id.fl_ad_container)
            loadNative(it, nativityView,1)
        }
    }
   /**
    * Stored fields are set before setMaxLength, which reads mTitle. A null argument keeps the
    * current view text but still clears the stored field.
    */
   fun  setContent(title: String?=null, hint: String? = null, content : String? =null){
       mTitle=title
       mHint=hint
       mContent=content
       setMaxLength()
       if (title!=null) findViewById<TextView>(R.id.tv_title).text = title
       if (hint!=null) findViewById<EditText>(R.id.tv_content).hint = hint
       if (content != null) {
           findViewById<EditText>(R.id.tv_content).setText(content)
           findViewById<EditText>(R.id.tv_content).setSelection(content.length)
       }
   }

    /**
     * Assigning filters replaces any earlier ones. For example, a later setContent(null, ...) sets
     * mTitle to null, so the else branch applies a 25-character limit.
     */
    private fun setMaxLength(){

        when (mTitle){
            "添加水印" -> {
                findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(30))
            }
            "新建文件夹" -> {
                findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(8))
            }
            else ->{
                findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(25))

            }
        }
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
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
