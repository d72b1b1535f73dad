/*
 * Builds the home screen: every click handler is wrapped by ClickUtils.doubleClick and runs
 * loadInter, and the target screen opens only inside loadInter's callback. The targets are
 * settings, ComicCameraActivity with a translation_type of 1 to 4, a photo list behind a storage
 * permission check, and a web page. initView sets the "isFirst1" flag and onResume clears it, so
 * each run of initView is followed by one native ad load.
 */
package com.weltera.ffcxz.home

import android.content.Intent
import android.graphics.Paint
import com.ads.helper.checkPermisssion
import com.ads.helper.getPermissionExternal
import com.ads.helper.loadInter
import com.ads.helper.loadNative
import com.common.utils.AppConfig
import com.common.utils.ClickUtils
import com.common.utils.StatusBarHelper
import com.app.main.base.BaseFragment
import com.welbeno.camera.ComicCameraActivity
import com.weltera.ffcxz.imageformat.PhotoListActivity
import com.app.module.page.SettingsActivity
import com.app.module.web.WebPageHelper
import com.lxzj.translate.wbfyg.R
import kotlinx.android.synthetic.main.qpja_hezo.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {

    /**
     * The views used in initView are read from this layout through Kotlin synthetic properties.
     */
    override fun setLayoutResId(): Int {
        return R.layout.qpja_hezo
    }

    override fun initView() {
        // Setting the flag here, before the next onResume, lets that resume load the native ad;
        // resumes after it see false and skip the load.
        AppConfig.set("isFirst1",true)
        StatusBarHelper.setPaddingSmart(requireActivity(), jxvbtag_sslk)
        StatusBarHelper.darkMode(requireActivity(), true)
        // Nothing navigates directly from the click; each target is started only if loadInter
        // invokes its callback.
        ClickUtils.doubleClick(gwdcad_llcos_ggtou,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    startActivity<SettingsActivity>()
                }
            }
        })
        ClickUtils.doubleClick(ovedm_lexkhto_qbzs,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    // The four camera tiles differ only in translation_type, passing 1, 2, 3 and 4
                    // to the same activity.
                    startActivity<ComicCameraActivity>("translation_type" to 1)
                }
            }
        })
        ClickUtils.doubleClick(yxch_kpwlxsz,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    startActivity<ComicCameraActivity>("translation_type" to 2)
                }
            }
        })
        ClickUtils.doubleClick(nvpct_ikxpqen_dhrzq,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    startActivity<ComicCameraActivity>("translation_type" to 3)
                }
            }
        })
        ClickUtils.doubleClick(tqnvs_vvxmi,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    startActivity<ComicCameraActivity>("translation_type" to 4)
                }
            }
        })
        ClickUtils.doubleClick(wkzqo_earzvh,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()){
                    // PhotoListActivity opens only after two callbacks, first loadInter's and then
                    // checkPermisssion's; the 1 and false are passed through unchanged.
                    checkPermisssion(requireActivity(), getPermissionExternal(),1,false) {
                    val intent = Intent(requireContext(), PhotoListActivity::class.java)
                    startActivity(intent)
                }
                }
            }
        })

        // underline the filing-record link
        fmgktpk_gykcz_sjsvxz.paint.apply { flags = flags or Paint.UNDERLINE_TEXT_FLAG }
        ClickUtils.doubleClick(fmgktpk_gykcz_sjsvxz,object : ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    WebPageHelper.showWeb1(
                        requireActivity(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery","备案"
                    )
                }
            }
        })

    }

    /**
     * Left empty because all setup is done in initView.
     */
    override fun initData() {

    }


    override fun onResume() {
        super.onResume()
        // the native ad is loaded only on the first resume after initView
        if(AppConfig.getBoolean("isFirst1")){
            // The flag is cleared before loadNative is called, so the next resume skips the load.
            AppConfig.set("isFirst1",false)
            loadNative(requireActivity(),zfawu_wkpnc)
        }
    }
}
