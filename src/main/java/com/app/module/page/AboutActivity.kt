/*
 * Shows a screen with a back button, a fixed title and a label built from the app version name. It
 * writes one AppConfig flag when the view is set up and another on every pause.
 */
package com.app.module.page

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.AppConfig
import com.common.utils.AppInfo
import com.common.utils.StatusBarHelper
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseActivity

class AboutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        AppConfig.set("isFirst4", true)  ////第一次进入

        var backButton = findViewById<ImageView>(R.id.ihittcz_eydfnc)

        backButton.setOnClickListener { finish() }

    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only the first, so leaving by any route sets this flag.
        AppConfig.set("isFirst_main", true)  ////第一次进入
    }

    override fun initData() {
        //状态栏
        val root = findViewById<RelativeLayout>(R.id.jxvbtag_sslk)
        StatusBarHelper.setPaddingSmart(this, root)

        val titleText = findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy)
        titleText.text = "关于我们"

        val versionText = findViewById<TextView>(R.id.vpdtrwo_ubzf_ooddvv)
        // A version name of 1.2.0 shows as V1.2.0.
        versionText.text = "V" + AppInfo.getAppVersionName()

    }

    override fun setLayoutId(): Int {
        return R.layout.teciv_omsq
    }
}
