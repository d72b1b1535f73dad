/*
 * Feedback screen. It checks that the content is not empty, posts the content and contact to the
 * app server's feedback endpoint, and closes only when the server answers with code 200.
 */
package com.app.module.page

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.StringUtils
import com.common.utils.ToastUtils
import com.lxzj.translate.wbfyg.R
import com.model.config.FeedbackRequest
import com.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener { finish() }
        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text = "意见反馈"
        ClickUtils.doubleClick(findViewById(R.id.tv_confirm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.tv_content).text.toString().trim()
                val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                // The contact may be empty; only the content is required.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入反馈内容")
                    return
                }
                // Retrofit suspend calls do not block the main thread, so the result can update
                // the UI directly.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Type 1 builds the service against the app_server setting; "wbfyg" is
                        // sent as appSource.
                        val response = ApiClient(1).getService().feedback(FeedbackRequest("wbfyg", content, contact))
                        if (response.code == 200) {
                            ToastUtils.showShort("反馈成功")
                            finish()
                        } else {
                            // Any non-200 code shows the server's message, or a fixed text when it
                            // has none.
                            ToastUtils.showShort(response.message ?: "反馈失败")
                        }
                    } catch (e: Exception) {
                        // Any exception, from the network or from parsing, shows the same failure
                        // text.
                        ToastUtils.showShort("网络连接失败")
                    }
                }
            }
        })
    }

    override fun initData() {
    }
}
