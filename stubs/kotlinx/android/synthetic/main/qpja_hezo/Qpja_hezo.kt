/*
 * Replacement for the Kotlin Android Extensions synthetic views of layout qpja_hezo (the
 * plugin no longer exists): each property looks its view up in the fragment's view.
 */
@file:JvmName("QpjaHezoViews")
package kotlinx.android.synthetic.main.qpja_hezo

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lxzj.translate.wbfyg.R

val Fragment.jxvbtag_sslk: View get() = requireView().findViewById(R.id.jxvbtag_sslk)
val Fragment.gwdcad_llcos_ggtou: View get() = requireView().findViewById(R.id.gwdcad_llcos_ggtou)
val Fragment.ovedm_lexkhto_qbzs: View get() = requireView().findViewById(R.id.ovedm_lexkhto_qbzs)
val Fragment.yxch_kpwlxsz: View get() = requireView().findViewById(R.id.yxch_kpwlxsz)
val Fragment.nvpct_ikxpqen_dhrzq: View get() = requireView().findViewById(R.id.nvpct_ikxpqen_dhrzq)
val Fragment.tqnvs_vvxmi: View get() = requireView().findViewById(R.id.tqnvs_vvxmi)
val Fragment.wkzqo_earzvh: View get() = requireView().findViewById(R.id.wkzqo_earzvh)
val Fragment.fmgktpk_gykcz_sjsvxz: TextView get() = requireView().findViewById(R.id.fmgktpk_gykcz_sjsvxz)
val Fragment.zfawu_wkpnc: FrameLayout get() = requireView().findViewById(R.id.zfawu_wkpnc)
