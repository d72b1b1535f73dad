/*
 * Launch screen. If the agreements were accepted earlier, it goes straight to MainActivity.
 * Otherwise it shows a dialog that cannot be dismissed: agreeing saves the choice and continues,
 * and cancelling closes the app's activities.
 */
package com.lxzj.translate.wbfyg.ui.splash

import android.content.Intent
import android.os.Bundle
import com.app.main.base.BaseActivity
import com.data.store.AgreementStore
import com.lxzj.translate.wbfyg.R
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import com.weltera.ffcxz.dialog.ConfirmDialog

/** Asks once for the user and privacy agreements, then opens the main screen. */
class SplashActivityZs : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        // Returns early so the dialog is never built.
        if (AgreementStore.isAgreed()) {
            toMain()
            return
        }
        val dialog = ConfirmDialog(this, "用户协议和隐私政策", "请阅读并同意《用户协议》和《隐私政策》后使用本应用", true, "同意")
        dialog.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfrim() {
                // Saved before leaving, so later starts skip the dialog.
                AgreementStore.saveAgreement(true)
                toMain()
            }
        })
        dialog.setCancleListen(object : ConfirmDialog.OnCancleClickListen {
            override fun onClickCancle() {
                // finishAffinity closes this activity and those below it in the task.
                finishAffinity()
            }
        })
        // Back and outside taps do nothing, so only the two buttons decide.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun toMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing the splash keeps back from returning to it.
        finish()
    }

    override fun initData() {
    }
}
