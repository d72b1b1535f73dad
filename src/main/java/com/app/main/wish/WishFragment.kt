/*
 * Fragment that shows how many wishes WishStore holds and offers two double-click entries, each
 * shown after an interstitial: one opens the wish list, the other opens the editor with a new
 * blank WishItem. The isFirstWish flag controls the native ad. initView sets the flag, and the
 * next onResume clears it and loads the ad. WishListActivity sets the flag again on pause, so the
 * ad reloads after returning from that screen.
 */
package com.app.main.wish

import android.widget.TextView

import com.common.utils.AppConfig
import com.common.utils.ClickUtils
import com.common.utils.StatusBarHelper
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.lxzj.translate.wbfyg.R
import com.app.main.base.BaseFragment

import org.jetbrains.anko.internals.AnkoInternals

class WishFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.helxg_gqlzin
    }

    override fun initView() {
        // Set here so the first onResume after the view is created loads the native ad.
        AppConfig.set("isFirstWish", true)
        StatusBarHelper.darkMode(requireActivity())
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.vbfvde_expqj_tvqhz), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        WishListActivity::class.java,
                        arrayOf()
                    )
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.cucpy_wcnlom_jafib), object :
            ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    WishEditActivity.actionStart(requireActivity(), WishItem())
                }
            }
        })
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so wishes added or removed in other screens show on return.
        requireView().findViewById<TextView>(R.id.zprxbrz_njtjlai).text =
            WishStore.wishList.size.toString()

        if (AppConfig.getBoolean("isFirstWish")) {
            AppConfig.set("isFirstWish", false)
            loadNative(requireActivity(), requireView().findViewById(R.id.usdwx_xrphgp_yhucoz))
        }
    }
}
