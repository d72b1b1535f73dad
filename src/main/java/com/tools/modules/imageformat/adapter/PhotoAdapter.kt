/*
 * Photo list adapter. Each row loads its picture with Glide and shows the name, format and a check
 * image. updateItems toggles one row's check and refreshes that row only.
 */
package com.tools.modules.imageformat.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxzj.translate.wbfyg.R
import com.tools.modules.imageformat.model.PhotoItem

/** A photo row: picture, name, format and a check that can be tapped. */
class PhotoAdapter(private val mContext: Context) : BaseQuickAdapter<PhotoItem, BaseViewHolder>(R.layout.item_photo) {
    init {
        // Registers the check image so child-click listeners on the adapter get its taps.
        addChildClickViewIds(R.id.gelmk_cnzzciq)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        Glide.with(mContext).load(item.path).into(holder.getView(R.id.iv_photo))
        // The path is shown when the name is null.
        holder.setText(R.id.tv_title, item.name ?: item.path)
        holder.setText(R.id.tv_message, item.format ?: "")
        holder.setImageResource(R.id.gelmk_cnzzciq, if (item.isChoose) R.mipmap.dqgm_dovi else R.mipmap.ulxt_flju_dufdx)
    }

    fun updateItems(position: Int) {
        // Throws for a position outside data.
        data[position].isChoose = !data[position].isChoose
        // Only that row is rebound.
        notifyItemChanged(position)
    }
}
