/*
 * Binds each WishItem to a row showing its content, time and tags.
 */
package com.app.main.wish

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxzj.translate.wbfyg.R

class WishAdapter(context: Context) : BaseQuickAdapter<WishItem, BaseViewHolder>(R.layout.item_wish) {
    override fun convert(holder: BaseViewHolder, item: WishItem) {
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_title, item.time)
        // Null tags show as empty; ["a","b"] shows "#a #b".
        holder.setText(R.id.tv_message, item.tags.orEmpty().joinToString(" ") { "#$it" })
    }
}
