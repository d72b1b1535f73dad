/*
 * Lists WishStore.wishList in a vertical RecyclerView. The list is rebuilt on every resume so that
 * changes made in WishEditActivity appear on return. When the list is empty, the RecyclerView is
 * hidden and the empty-state layout is shown instead. Tapping an item shows an interstitial and
 * then opens that item in WishEditActivity.
 */
package com.app.main.wish

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.utils.AppConfig
import com.common.utils.StatusBarHelper
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseActivity

class WishListActivity : BaseActivity() {
    private var wishAdapter: WishAdapter? = null

    override fun setLayoutId() = R.layout.hccck_xcsvxf_lbrf

    override fun onPause() {
        super.onPause()
        // Re-arms the flags so WishFragment loads its native ad again on its next resume, and the
        // main screen's own flag is reset as well.
        AppConfig.set("isFirst_main", true)
        AppConfig.set("isFirstWish", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setPaddingSmart(this, findViewById(R.id.ddxyfn_bdyz))
        findViewById<ImageView>(R.id.ihittcz_eydfnc).setOnClickListener {
            finish()
        }

        loadNative(this, findViewById(R.id.qezh_fdmnbf_hqkcmwa))
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.juuuw_gbrndfi).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A fresh adapter is built on each resume; it is given data only when the store is
        // non-empty.
        wishAdapter = WishAdapter(this)
        findViewById<RecyclerView>(R.id.juuuw_gbrndfi).adapter = wishAdapter;
        if (WishStore.wishList.size > 0) {
            findViewById<RecyclerView>(R.id.juuuw_gbrndfi).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pczkx_gqehgy).visibility = View.GONE

            wishAdapter?.setNewInstance(WishStore.wishList)
        } else {
            findViewById<RecyclerView>(R.id.juuuw_gbrndfi).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pczkx_gqehgy).visibility = View.VISIBLE
        }
        // Registered again on each resume because the adapter was just replaced.
        wishAdapter?.setOnItemClickListener { adapter, _, position ->

            loadInter(this) {
                WishEditActivity.actionStart(
                    this@WishListActivity,
                    adapter.getItem(position) as WishItem
                )
            }

        }
    }

}
