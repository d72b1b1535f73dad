package com.lxzj.translate.wbfyg

import android.appwidget.AppWidgetManager
import android.app.PendingIntent
import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.common.utils.AppConfig
import com.data.store.AgreementStore
import com.lxzj.translate.wbfyg.ui.main.MainActivity
import com.lxzj.translate.wbfyg.ui.splash.SplashActivityZs
import com.tools.modules.widget.ACTION_CREATE_WG_ONE
import com.tools.modules.widget.AppWgBroadcastReceiver
import com.tools.modules.widget.ShortcutWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun agreeingOpensMainScreenWithHomeTabAndOffersWidget() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        idle()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        assertEquals("中译英", main.findViewById<TextView>(R.id.ovedm_lexkhto_qbzs).text.toString())
        // the widget offer registered its receiver; the launcher's callback marks the widget
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is AppWgBroadcastReceiver })
        app.sendBroadcast(Intent(ACTION_CREATE_WG_ONE))
        idle()
        assertEquals("小部件添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(AppConfig.getBoolean("isCreateWg"))
        // a second start goes straight to the main screen
        val again = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeingClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.isAgreed())
    }

    @Test
    fun widgetTapOpensLauncherAndEnabledStateIsKept() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.createWidget(ShortcutWidgetProvider::class.java, R.layout.rabfs_rtguzk)
        val tap = PendingIntent.getActivity(app, 0, Intent(app, SplashActivityZs::class.java), PendingIntent.FLAG_NO_CREATE)
        tap.send()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        ShortcutWidgetProvider().onEnabled(app)
        assertTrue(AppConfig.getBoolean("isCreateWg"))
        ShortcutWidgetProvider().onDisabled(app)
        assertFalse(AppConfig.getBoolean("isCreateWg"))
    }
}
