/*
 * Edits one wish received as JSON in the "wish" extra. initView decodes the item and copies its
 * tags into a working list, then fills the text, checkbox and date picker. The tag dialog adds to
 * the working list and refreshes the shown tags. Confirm checks the text, writes every field back
 * into the item and saves it through WishStore.
 */
package com.app.main.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.StringUtils
import com.common.utils.ToastUtils
import com.google.gson.Gson
import com.lxzj.translate.wbfyg.R

/** Edits one wish: its text, date, completion and tags. */
class WishEditActivity : BaseActivity() {
    /**
     * Decoded in initView and changed in place on confirm.
     */
    private lateinit var item: WishItem
    /**
     * Working copy of the tags, so the dialog can add entries before saving.
     */
    private val tags = ArrayList<String>()

    override fun setLayoutId() = R.layout.activity_wish_edit

    override fun initView(savedInstanceState: Bundle?) {
        // With no extra, fromJson gets null and returns null, so a blank WishItem is edited.
        item = Gson().fromJson(intent.getStringExtra("wish"), WishItem::class.java) ?: WishItem()
        item.tags?.let { tags.addAll(it) }
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener { finish() }
        findViewById<TextView>(R.id.fundrgn_mdacvsj_esdwjy).text = "心愿"
        findViewById<EditText>(R.id.tv_content).setText(item.content)
        findViewById<CheckBox>(R.id.cb_complete).isChecked = item.complete
        // A year of 0 or less means no date was stored, so the picker keeps its own default.
        if (item.mYear > 0) findViewById<DatePicker>(R.id.date_picker).updateDate(item.mYear, item.mMonth, item.mDay)
        showTags()
        findViewById<TextView>(R.id.tv_add_tag).setOnClickListener {
            val dialog = TagInputDialog(this)
            dialog.setOnSureListener(object : TagInputDialog.OnClickListener {
                override fun sure(content: String) {
                    // The tag is added as typed, and duplicates are allowed.
                    tags.add(content)
                    showTags()
                }
            })
            dialog.show()
        }
        // Clicks within ClickUtils' interval of the last handled one are ignored, so one save
        // cannot run twice.
        ClickUtils.doubleClick(findViewById(R.id.tv_confirm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.tv_content).text.toString().trim()
                // Whitespace-only text counts as empty, and nothing is saved.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showShort("心愿内容不能为空")
                    return
                }
                val picker = findViewById<DatePicker>(R.id.date_picker)
                item.content = content
                item.complete = findViewById<CheckBox>(R.id.cb_complete).isChecked
                item.mYear = picker.year
                // DatePicker months start at 0 and are stored that way, so updateDate can reuse
                // them directly.
                item.mMonth = picker.month
                item.mDay = picker.dayOfMonth
                // The shown month adds 1; month index 0 appears as 1.
                item.time = "${picker.year}-${picker.month + 1}-${picker.dayOfMonth}"
                // The item holds the working list itself, not a copy.
                item.tags = tags
                // WishStore.save gives a new id when id is 0, and otherwise replaces the wish with
                // the same id.
                WishStore.save(item)
                ToastUtils.showShort("保存成功")
                finish()
            }
        })
    }

    private fun showTags() {
        findViewById<TextView>(R.id.tv_message).text = tags.joinToString(" ") { "#$it" }
    }

    override fun initData() {
    }

    companion object {
        fun actionStart(activity: Activity, item: WishItem) {
            // The item travels as a JSON string and is decoded again in initView.
            activity.startActivity(Intent(activity, WishEditActivity::class.java).putExtra("wish", Gson().toJson(item)))
        }
    }
}
