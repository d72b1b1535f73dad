/*
 * Builds confirm-style dialogs on one shared layout. TextDialog fills the title and text, closes
 * on cancel, and on confirm dismisses before calling the subclass's onConfirm. The subclasses
 * supply fixed or computed texts. They turn confirm into opening a download address or calling a
 * listener set beforehand.
 */
package com.widget.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.base.dialog.BaseDialog
import com.lxzj.translate.wbfyg.R

/** A dialog on the shared confirm layout with a title, a text and its two buttons. */
abstract class TextDialog(activity: Activity, private val title: String, private val content: String) : BaseDialog(activity) {
    abstract fun onConfirm()

    override fun getContentViewId() = R.layout.dialog_confirm
    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The dialog is closed before onConfirm runs, for every subclass.
            dismiss()
            onConfirm()
        }
    }
}

/** Shows a newer version; update opens its address in a browser. A must-update cannot be cancelled. */
class UpdateDialog(private val activity: Activity, versionId: String, versionBody: String, private val downloadUrl: String, private val mustUpdate: Boolean) :
    TextDialog(activity, "发现新版本 V$versionId", versionBody) {
    override fun init() {
        // super.init wires both buttons first. The lines below then hide cancel and relabel
        // confirm on those same views, while confirm still dismisses.
        super.init()
        setCancelable(!mustUpdate)
        if (mustUpdate) findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.tv_confirm).text = "立即更新"
    }

    override fun onConfirm() {
        // ACTION_VIEW leaves it to the system to choose which app opens the address.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
    }
}

class DeleteUserDialog(activity: Activity) : TextDialog(activity, "撤销协议", "撤销后将清除同意状态并退出应用，确定撤销吗？") {
    interface OnClickListen {
        fun onClickSure()
    }

    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onConfirm() {
        // If no listener has been set, confirm only closes the dialog.
        listen?.onClickSure()
    }
}

/** Type 0 asks whether to unregister, type 1 confirms it. */
class UnregisterDialog(activity: Activity, type: Int) :
    TextDialog(activity, "注销账号", if (type == 0) "注销后将清除您在本应用的全部数据，确定注销吗？" else "注销后无法恢复，请再次确认") {
    interface OnClickListen {
        fun onClickAgree()
    }

    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    override fun onConfirm() {
        // If no listener has been set, confirm only closes the dialog.
        listen?.onClickAgree()
    }
}
