/*
 * Shows the first path of the PhotoSet passed in the intent. On confirm, it maps the checked radio
 * button to a compression format and an extension and re-encodes that picture into a new file.
 * Decoding and writing run on the IO dispatcher behind a progress dialog. On success the new file
 * is wrapped in a one-path PhotoSet and handed to PhotoDetailActivity, and this screen finishes. A
 * picture that cannot be decoded ends in a failure toast instead, and the screen stays open.
 */
package com.weltera.ffcxz.imageformat

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.bumptech.glide.Glide
import com.common.utils.ClickUtils
import com.common.utils.FileUtils
import com.common.utils.ToastUtils
import com.lxzj.translate.wbfyg.R
import com.tools.modules.imageformat.model.PhotoSet
import com.weltera.ffcxz.dialog.ProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileOutputStream

/** Converts the picked picture to JPG, PNG or WEBP into a new file. */
class FormatConvertActivity : BaseActivity() {
    private var photos: PhotoSet? = null

    override fun setLayoutId() = R.layout.activity_format_convert

    override fun initView(savedInstanceState: Bundle?) {
        photos = intent.getParcelableExtra("photos")
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener { finish() }
        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_message).text = "当前格式：" + intent.getStringExtra("format")
        Glide.with(this).load(photos?.paths?.get(0)).into(findViewById(R.id.mkrtkj_ntfwea_nefwkex))
        ClickUtils.doubleClick(findViewById(R.id.tv_confirm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // Any other id, including -1 when no button is checked, falls back to JPEG with
                // the jpg extension.
                val (format, ext) = when (findViewById<RadioGroup>(R.id.rg_to).checkedRadioButtonId) {
                    R.id.rb_png -> Bitmap.CompressFormat.PNG to "png"
                    R.id.rb_webp -> Bitmap.CompressFormat.WEBP to "webp"
                    else -> Bitmap.CompressFormat.JPEG to "jpg"
                }
                convert(format, ext)
            }
        })
    }

    private fun convert(format: Bitmap.CompressFormat, ext: String) {
        // A missing set or path list returns before the dialog is shown, so no dialog is left
        // open.
        val source = photos?.paths?.get(0) ?: return
        val dialog = ProgressDialog(this, 3)
        dialog.show(supportFragmentManager, "convert")
        CoroutineScope(Dispatchers.Main).launch {
            val file = withContext(Dispatchers.IO) {
                // A null decode result leaves the block with null before any file is created.
                val bitmap = BitmapFactory.decodeFile(source) ?: return@withContext null
                // The file name is the current time in milliseconds plus the chosen extension.
                val target = FileUtils.getSaveFile(this@FormatConvertActivity, "${System.currentTimeMillis()}.$ext")
                // PNG is lossless, so the quality of 100 only matters for JPEG and WEBP. use
                // closes the stream even if compress throws.
                FileOutputStream(target).use { bitmap.compress(format, 100, it) }
                target
            }
            // The dialog closes on both outcomes. The state-loss variant avoids an exception if
            // the activity's state was saved while the work ran.
            dialog.dismissAllowingStateLoss()
            if (file == null) {
                ToastUtils.showShort("图片格式转化失败")
                return@launch
            }
            val set = PhotoSet(arrayListOf(file.absolutePath), "格式转换", file.nameWithoutExtension, "", 1, System.currentTimeMillis())
            startActivity(Intent(this@FormatConvertActivity, PhotoDetailActivity::class.java)
                .putExtra("photos", set).putExtra("contentType", 0).putExtra("cardType", ext))
            finish()
        }
    }

    override fun initData() {
    }
}
