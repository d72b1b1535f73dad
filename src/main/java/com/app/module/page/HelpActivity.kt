/*
 * Help screen with a title and a back action, and nothing else.
 */
package com.app.module.page

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.lxzj.translate.wbfyg.R

class HelpActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_help

    override fun initView(savedInstanceState: Bundle?) {
        // Tapping ihittcz_eydfnc closes the screen.
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener { finish() }
        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text = "帮助"
    }

    override fun initData() {
    }
}
