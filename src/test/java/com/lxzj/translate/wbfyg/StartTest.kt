package com.lxzj.translate.wbfyg

import android.os.Looper
import android.widget.TextView
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import com.lxzj.translate.wbfyg.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun agreeingOpensMainScreenWithHomeTab() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("中译英", main.findViewById<TextView>(R.id.ovedm_lexkhto_qbzs).text.toString())
    }
}
