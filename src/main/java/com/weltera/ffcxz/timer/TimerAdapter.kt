/*
 * Binds each TimerItem to a row that shows its time with the suffix "s后" (for example, 30 becomes
 * "30s后"). The row shows one of two icons, depending on isCheck.
 */
package com.weltera.ffcxz.timer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxzj.translate.wbfyg.R

class TimerAdapter : BaseQuickAdapter<TimerItem, BaseViewHolder>(R.layout.vdsbt_rgorts) {
    override fun convert(holder: BaseViewHolder, item: TimerItem) {
        holder.setText(R.id.syhag_gdpec, item.time.toString() + "s后")
        if (item.isCheck) {
            holder.setImageResource(R.id.wzodz_nmsgx, R.mipmap.dqgm_dovi)
        } else {
            holder.setImageResource(R.id.wzodz_nmsgx, R.mipmap.ulxt_flju_dufdx)
        }
    }
}
