/*
 * Opens web pages in WebActivity. showWeb builds an agreement URL from the app_server setting, and
 * showWeb1 passes a URL and a title as extras. WebActivity reads both extras back and loads the
 * page.
 */
package com.app.module.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.utils.AppConfig
import com.lxzj.translate.wbfyg.R

object WebPageHelper {
    /** The app server's page for an agreement key. */
    fun showWeb(activity: Activity, key: String, title: String, type: Int = 0) =
        showWeb1(activity, AppConfig.getString("app_server") + "agreement/" + key, title)

    fun showWeb1(activity: Activity, url: String, title: String) {
        // The extra names must match those WebActivity reads.
        activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}

class WebActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener { finish() }
        // A missing title extra sets null, which shows as empty text.
        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text = intent.getStringExtra("title")
        val web = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps links inside this WebView instead of handing them to another
        // app.
        web.webViewClient = WebViewClient()
        // A missing URL extra loads an empty string.
        web.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
